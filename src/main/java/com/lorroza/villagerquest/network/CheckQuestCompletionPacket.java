/*
 * Handles a client's request to turn in the active quest tied to a villager. On the server thread,
 * handle looks up the quest; missing or inactive quests get only a chat notice. REPAIR quests go
 * to handleRepairTurnIn, which re-counts damaged blocks. At zero it rewards every online
 * participant and tears the quest down. Every other type is checked by StructureValidator. A pass
 * marks the quest completed with the current game time and sends the villager toward the
 * structure; a failure lists each reason to the sender.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.StructureValidator;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.repair.BuildingRecord;
import com.lorroza.villagerquest.repair.RepairQuestData;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class CheckQuestCompletionPacket {

    /**
     * The villager's UUID is the only field, and it keys every lookup in both handlers.
     */
    private final UUID villagerUUID;

    public CheckQuestCompletionPacket(UUID villagerUUID) {
        this.villagerUUID = villagerUUID;
    }

    /**
     * This constructor reads the one UUID that toBytes writes.
     */
    public CheckQuestCompletionPacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = (ServerLevel) player.m_9236_();
            QuestManager qm = QuestManager.get(level);
            VillagerQuest quest = qm.getQuestForVillager(villagerUUID);

            // A quest that still exists but is not active gets the same no-longer-active message
            // as a missing one.
            if (quest != null && quest.isActive()) {
                // REPAIR quests are resolved by re-checking damage and pay out immediately.
                if (quest.getQuestType() == VillagerQuest.QuestType.REPAIR) {
                    handleRepairTurnIn(player, level, quest, qm);
                    // The return keeps REPAIR quests from ever reaching structure validation.
                    return;
                }

                StructureValidator.ValidationResult result = StructureValidator.validateStructureWithReasons(quest, level);
                if (result.isValid()) {
                    player.m_213846_(Component.m_237113_("§eThe villager is inspecting your work..."));
                    // Mark the quest as completed and send the villager to the structure.
                    quest.setCompleted(true);
                    quest.setCompletionGameTime(level.m_46467_());
                    // If the lookup returns nothing or a non-Villager, the quest is still marked
                    // completed, but no movement is ordered.
                    Entity entity = level.m_8791_(villagerUUID);
                    if (entity instanceof Villager villager) {
                        // The target is minPos shifted by 3 on X and Z with the same Y. For
                        // example, minPos (100, 64, 200) gives (103, 64, 203).
                        BlockPos center = quest.getMinPos().m_7918_(3, 0, 3);
                        villager.m_21573_().m_26519_(center.m_123341_(), center.m_123342_(), center.m_123343_(), 0.6D);
                    }
                } else {
                    player.m_213846_(Component.m_237113_("§cStructure Incomplete:"));
                    for (String reason : result.getFailureReasons()) {
                        player.m_213846_(Component.m_237113_("§7- " + reason));
                    }
                }
            } else {
                player.m_213846_(Component.m_237113_("§cThis quest is no longer active."));
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }

    /** Handle turn-in of a REPAIR building quest: re-check damage, pay out, grant rep. */
    private void handleRepairTurnIn(ServerPlayer player, ServerLevel level,
                                    VillagerQuest quest, QuestManager qm) {
        RepairQuestData data = RepairQuestData.get(level);
        BuildingRecord record = data.findActiveRepairForVillager(villagerUUID);
        PlayerQuestManager pqm = PlayerQuestManager.get(level);

        // With no tracked record, the quest and player links are dropped with no reward or
        // reputation.
        if (record == null) {
            qm.removeQuest(villagerUUID);
            pqm.completeQuestForVillager(villagerUUID);
            player.m_213846_(Component.m_237113_("§cThis repair job is no longer tracked."));
            return;
        }
        // This returns before any state changes, so the player can come closer and turn in again.
        if (!data.isLoaded(level, record)) {
            player.m_213846_(Component.m_237113_(
                    "§cThe building's chunks aren't loaded — get closer before turning in."));
            return;
        }

        // Any count above zero aborts without changing anything. For example, 4 produces the
        // message "4 block(s) remaining".
        int remaining = data.recheckDamage(level, record);
        if (remaining > 0) {
            player.m_213846_(Component.m_237113_(
                    "§eThe building still needs work: §c" + remaining + "§e block(s) remaining."));
            return;
        }

        FactionReputationManager repManager = FactionReputationManager.get(level);
        // The gain is looked up once and is the same base amount for every participant.
        int repGain = FactionReputationManager.repGainFor(VillagerQuest.QuestType.REPAIR);
        for (UUID pUUID : pqm.getPlayersOnQuest(villagerUUID)) {
            ServerPlayer arch = level.m_7654_().m_6846_().m_11259_(pUUID);
            // Offline participants get no items or reputation, but the quest is still closed after
            // the loop.
            if (arch == null) continue;

            double mult = repManager.rewardMultiplier(arch);
            arch.m_213846_(Component.m_237113_("§a§l✓ Repair Complete!"));
            for (ItemStack reward : quest.getRewards()) {
                ItemStack copy = reward.m_41777_();
                // Each reward count is scaled by this player's multiplier, rounded to the nearest
                // whole number and floored at 1. For example, 10 items at 1.25 gives 12.5, which
                // becomes 13; 1 item at 0.4 rounds to 0, which becomes 1.
                copy.m_41764_(Math.max(1, (int) Math.round(reward.m_41613_() * mult)));
                arch.m_213846_(Component.m_237113_("§7  • §f" + copy.m_41613_() + "x " + copy.m_41786_().getString()));
                // When the inventory call returns false, the copy is passed to m_36176_ instead.
                if (!arch.m_150109_().m_36054_(copy)) arch.m_36176_(copy, false);
            }

            // The shown gain is after minus before, so it can be smaller than repGain; no message
            // is sent when it is zero or less.
            int before = repManager.getRep(arch, Faction.VILLAGER);
            int after = repManager.changeRep(arch, Faction.VILLAGER, repGain, "Completed a REPAIR quest");
            if (after - before > 0) {
                arch.m_213846_(Component.m_237113_("§a+" + (after - before)
                        + " reputation with the §f" + Faction.VILLAGER.getDisplayName()));
            }
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> arch),
                    new SyncActiveQuestPacket(false, villagerUUID, "", BlockPos.f_121853_, BlockPos.f_121853_,
                            new HashMap<>(), ItemStack.f_41583_));
        }

        // Teardown runs once after the loop, whatever the number of online participants. The
        // repair record is closed before the quest and player links are removed.
        data.completeRepair(level, record);
        qm.removeQuest(villagerUUID);
        pqm.completeQuestForVillager(villagerUUID);
    }
}
