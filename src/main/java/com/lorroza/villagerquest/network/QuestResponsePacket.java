/*
 * Handles the player's Accept or Decline answer to a villager's quest offer, and runs the work on
 * the server thread. On accept it tries each source in turn and stops at the first that applies: a
 * damaged building registered for repair (only when the villager has no active quest), then a
 * chain step stored for this player and villager, then a zone quest for village members, and last
 * a cached or freshly generated offer. Each path that starts a quest stores it in QuestManager,
 * assigns the player in PlayerQuestManager, plays a sound at a loaded villager and sends a
 * SyncActiveQuestPacket to the sender only. The zone path stores pending zone data instead, and
 * Decline drops the cached offer, the player's pending chain data and the villager's building
 * area.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.ChainProgressManager;
import com.lorroza.villagerquest.quest.PendingQuestOffer;
import com.lorroza.villagerquest.quest.PendingZoneQuestManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestGenerator;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.ZoneManager;
import com.lorroza.villagerquest.repair.BuildingRecord;
import com.lorroza.villagerquest.repair.RepairQuestData;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class QuestResponsePacket {
    /**
     * Identifies the villager whose offer is being answered; every lookup and registry call below
     * is keyed by it.
     */
    private final UUID villagerUUID;
    private final boolean accepted;

    public QuestResponsePacket(UUID villagerUUID, boolean accepted) {
        this.villagerUUID = villagerUUID;
        this.accepted = accepted;
    }

    /**
     * Reads the UUID and then the boolean, in the same order toBytes writes them, so a change to
     * one side must be made on the other too.
     */
    public QuestResponsePacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
        this.accepted = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
        buf.writeBoolean(accepted);
    }

    /**
     * The lambda is only queued here and runs later on the server thread, while setPacketHandled
     * and the return of true happen at once, before any quest work is done.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sending player does nothing.
            if (player == null) return;
            ServerLevel level = (ServerLevel) player.m_9236_();

            if (accepted) {
                // Repair acceptance takes priority: check the repair registry first
                // and bail out of the generic generation path.
                RepairQuestData repairData = RepairQuestData.get(level);
                BuildingRecord repairRecord = repairData.findActiveRepairForVillager(villagerUUID);
                // The repair path is taken only when no quest is already active for this villager,
                // so a villager with a running quest falls through to the chain and generation
                // paths.
                if (repairRecord != null && !QuestManager.get(level).hasActiveQuest(villagerUUID)) {
                    BlockPos min = repairRecord.getAnchor();
                    // Builds an inclusive box from the anchor and the record's sizes. For example,
                    // anchor (10,64,10) with size 5×4×3 gives max (14,67,12).
                    BlockPos max = min.m_7918_(repairRecord.getSizeX() - 1,
                                              repairRecord.getSizeY() - 1,
                                              repairRecord.getSizeZ() - 1);
                    // The required blocks are the damage histogram of the record, mapping each
                    // block type to a count, and the reward is one stack whose size comes from
                    // QuestConfig.REPAIR_REWARD_EMERALDS.
                    Map<Block, Integer> reqs = repairData.damageHistogram(repairRecord);
                    List<ItemStack> rewards = List.of(new ItemStack(Items.f_42616_,
                            QuestConfig.REPAIR_REWARD_EMERALDS.get()));

                    VillagerQuest repairQuest = new VillagerQuest(
                            villagerUUID, min, max,
                            VillagerQuest.QuestType.REPAIR,
                            "Repair Needed",
                            reqs, new ArrayList<>(), rewards);
                    QuestManager.get(level).addQuest(repairQuest);
                    PlayerQuestManager.get(level).assignQuest(player.m_20148_(), villagerUUID);

                    // The sound only plays if the UUID resolves to a loaded Villager, but the
                    // quest has already been stored either way.
                    Entity entity = level.m_8791_(villagerUUID);
                    if (entity instanceof Villager v) {
                        level.m_5594_(null, v.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0f, 1.0f);
                    }

                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(true, villagerUUID,
                                    repairQuest.getQuestTitle(), min, max, reqs, repairQuest.getReward()));
                    return;
                }

                // A chain step stored for this player and villager wins over generation, and its
                // quest is registered exactly as it was built.
                ChainProgressManager.PendingChainData pending = ChainProgressManager.takePending(player.m_20148_(), villagerUUID);
                if (pending != null) {
                    VillagerQuest chainQuest = pending.quest();
                    QuestManager.get(level).addQuest(chainQuest);
                    PlayerQuestManager.get(level).assignQuest(player.m_20148_(), villagerUUID);

                    Entity entity = level.m_8791_(villagerUUID);
                    if (entity instanceof Villager v) {
                        level.m_5594_(null, v.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0f, 1.0f);
                    }

                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(true, villagerUUID,
                                    chainQuest.getQuestTitle(), chainQuest.getMinPos(), chainQuest.getMaxPos(),
                                    chainQuest.getRequiredBlocks(), chainQuest.getReward()));
                    return;
                }

                // Village members get a zone quest whose build area the player marks
                // with the Zoning Tool; other villagers get a generated quest.
                Entity entity = level.m_8791_(villagerUUID);
                // If the UUID does not resolve to a loaded Villager, accepting does nothing
                // further: no quest, no reply, and the cached offer is left in place.
                if (entity instanceof Villager villager) {
                    if (MayorManager.get(level).isVillageMember(villagerUUID)) {
                        PendingZoneQuestManager.PendingZoneData zonePending =
                                QuestGenerator.generateQuestForZone(villager, level);
                        // Nothing is added to QuestManager here; only the pending zone data is
                        // stored under the player's UUID. Both branches return, so village members
                        // never reach the generic offer below.
                        if (zonePending != null) {
                            PendingZoneQuestManager.setPending(player.m_20148_(), zonePending);
                            level.m_5594_(null, villager.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0f, 1.0f);
                            player.m_213846_(Component.m_237113_(
                                    "§6Quest accepted! Use your §fZoning Tool§6 to mark the build area."));
                            player.m_213846_(Component.m_237113_(
                                    "§7Right-click two corners to define where to build: §e" + zonePending.title));
                        } else {
                            player.m_213846_(Component.m_237113_(
                                    "§cThis villager has no build quests available right now."));
                        }
                        return;
                    }

                    // Prefers the offer that RequestQuestGuiPacket cached when it showed the
                    // screen, so the player gets what they saw. A quest is generated with the
                    // reputation width cap only when no offer is cached.
                    VillagerQuest quest = PendingQuestOffer.get(player.m_20148_(), villagerUUID);
                    if (quest == null) {
                        int widthCap = FactionReputationManager.get(level).scaledMaxBuildWidth(player);
                        quest = QuestGenerator.generateQuest(villager, level, widthCap);
                    }
                    // The cache is cleared whether or not a quest came out, so a failed generation
                    // leaves no stale offer behind.
                    PendingQuestOffer.clear(player.m_20148_(), villagerUUID);
                    if (quest != null) {
                        QuestManager.get(level).addQuest(quest);
                        // A mayor's project placed in a zone holds that zone while it runs.
                        ZoneManager zones = ZoneManager.get(level);
                        ZoneManager.Zone zone = zones.getZoneAt(quest.getMinPos());
                        // The zone is claimed only when its corners exactly equal the quest's min
                        // and max. A quest that merely starts inside a larger zone does not claim
                        // it.
                        if (zone != null && zone.getMin().equals(quest.getMinPos()) && zone.getMax().equals(quest.getMaxPos())) {
                            zones.assignZoneToQuest(zone.getName(), villagerUUID);
                        }
                        PlayerQuestManager.get(level).assignQuest(player.m_20148_(), villagerUUID);
                        level.m_5594_(null, villager.m_20183_(), SoundEvents.f_12509_, SoundSource.NEUTRAL, 1.0f, 1.0f);
                        NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(true, villagerUUID,
                                quest.getQuestTitle(), quest.getMinPos(), quest.getMaxPos(),
                                quest.getRequiredBlocks(), quest.getReward()));
                        if (quest.getQuestType() == VillagerQuest.QuestType.BUILDING_UPGRADE) {
                            // Flag the building being upgraded as pending-upgrade.
                            BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
                            // Upgrade targets travel as an amenity tag, and only the first such
                            // tag is used. For example, "UPGRADE_OF:house_3" yields the id
                            // "house_3".
                            quest.getAmenities().stream()
                                .filter(a -> a.startsWith("UPGRADE_OF:"))
                                .map(a -> a.substring("UPGRADE_OF:".length()))
                                .findFirst()
                                .ifPresent(id -> {
                                    BuildingOwnershipManager.Building b = bom.getBuilding(id);
                                    // An id with no matching building is ignored.
                                    if (b != null) { b.setPendingUpgrade(true); bom.m_77762_(); }
                                });
                        }
                    }
                }
            } else {
                // Decline clears all of this player's pending chain data, since clearPending takes
                // only the player UUID. It also clears this villager's offer cache and building
                // area.
                PendingQuestOffer.clear(player.m_20148_(), villagerUUID);
                ChainProgressManager.clearPending(player.m_20148_());
                BuildingAreaManager.get(level).removeAreaForVillager(villagerUUID);
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
