/*
 * Completes a delivery quest when a player on it submits from the delivery screen. The server
 * requires an active DELIVERY quest for the villager with the sender assigned to it, and checks
 * that the inventory holds every required item before removing any. It then pays rewards scaled by
 * the reputation multiplier, grants flat villager reputation and may decorate the villager's
 * residence. Finally it records the completion, removes the quest, sends a clearing sync to each
 * online participant, and releases player assignments and the building area. The participant list
 * is read before completeQuestForVillager runs, so that order must be kept.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.VillagerQuestStatus;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SubmitDeliveryPacket {
    private final UUID villagerUUID;

    public SubmitDeliveryPacket(UUID villagerUUID) {
        this.villagerUUID = villagerUUID;
    }

    public SubmitDeliveryPacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
    }

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();
            QuestManager qm = QuestManager.get(level);
            VillagerQuest quest = qm.getQuestForVillager(villagerUUID);

            // Submissions for a missing or non-delivery quest are dropped silently.
            if (quest == null || quest.getQuestType() != VillagerQuest.QuestType.DELIVERY) return;

            PlayerQuestManager pqm = PlayerQuestManager.get(level);
            // Only players assigned to this villager's quest may submit.
            if (!pqm.getPlayersOnQuest(villagerUUID).contains(player.m_20148_())) return;

            // Validate all items are present
            Map<Block, Integer> required = quest.getRequiredBlocks();
            Inventory inv = player.m_150109_();

            for (Map.Entry<Block, Integer> entry : required.entrySet()) {
                Item item = entry.getKey().m_5456_();
                int needed = entry.getValue();
                // A block whose m_5456_() item equals Items.f_41852_ always fails this check, so a
                // quest requiring it can never be submitted. The whole check runs before anything
                // is taken, so a failure leaves the inventory untouched.
                if (item != Items.f_41852_ && inv.m_18947_(item) >= needed) continue;
                player.m_213846_(Component.m_237113_("§cYou don't have all the required items yet!"));
                return;
            }

            // Consume items
            for (Map.Entry<Block, Integer> entry : required.entrySet()) {
                // Relies on the check above, so every requested count is present when it is
                // consumed.
                consumeItems(inv, entry.getKey().m_5456_(), entry.getValue());
            }

            // Pay reward scaled by the villager faction's standing. Reputation gain is flat per quest type.
            FactionReputationManager repManager =
                    FactionReputationManager.get(level);
            double mult = repManager.rewardMultiplier(player);
            List<ItemStack> rewards = quest.getRewards();
            for (ItemStack reward : rewards) {
                ItemStack copy = reward.m_41777_();
                // Scales each reward count and rounds, with a floor of 1. For example, 10 × 1.25 =
                // 12.5 rounds to 13, and 3 × 0.1 = 0.3 rounds to 0, which is raised to 1.
                copy.m_41764_(Math.max(1, (int) Math.round(reward.m_41613_() * mult)));
                if (!inv.m_36054_(copy)) player.m_36176_(copy, false);
            }
            int repGain = FactionReputationManager
                    .repGainFor(VillagerQuest.QuestType.DELIVERY);
            int before = repManager.getRep(player, Faction.VILLAGER);
            int after = repManager.changeRep(player, Faction.VILLAGER,
                    repGain, "Completed a DELIVERY quest");
            // Reports the gain actually applied, after minus before, so a capped or zero change
            // prints nothing.
            if (after - before > 0) {
                player.m_213846_(Component.m_237113_("§a+" + (after - before) + " reputation with the §f"
                        + Faction.VILLAGER.getDisplayName()));
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0f, 1.0f);
            player.m_213846_(Component.m_237113_("§aDelivery complete! Thanks for the supplies!"));

            // If this delivery included DECORATION items, place them in the villager's home
            if (quest.getAmenities().contains("DECORATION")) {
                VillagerQuestStatus.get(level).incrementDecorationCount(villagerUUID);
                Entity entity = level.m_8791_(villagerUUID);
                if (entity instanceof Villager villagerEntity) {
                    decorateHome(level, villagerEntity, required);
                }
            }

            VillagerQuestStatus.get(level).recordQuestCompletion(villagerUUID, level);
            // The quest is removed before participants are notified; their IDs remain available
            // from PlayerQuestManager until completeQuestForVillager runs.
            qm.removeQuest(villagerUUID);

            // Notify all players who were on the quest
            for (UUID participantId : pqm.getPlayersOnQuest(villagerUUID)) {
                ServerPlayer ap = level.m_7654_().m_6846_().m_11259_(participantId);
                // Offline participants are skipped and get no clearing sync.
                if (ap == null) continue;
                NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> ap),
                    new SyncActiveQuestPacket(false, villagerUUID, "", BlockPos.f_121853_, BlockPos.f_121853_, new HashMap<>(), ItemStack.f_41583_));
                // Everyone but the submitter is told who completed the shared quest.
                if (!ap.m_20148_().equals(player.m_20148_())) {
                    ap.m_213846_(Component.m_237113_(
                        "§7A delivery quest you shared was completed by " + player.m_7755_().getString() + "."));
                }
            }
            pqm.completeQuestForVillager(villagerUUID);
            BuildingAreaManager.get(level).removeAreaForVillager(villagerUUID);
        });
        ctx.get().setPacketHandled(true);
        return true;
    }

    /**
     * Decorates the first residence among the villager's buildings, and does nothing if there is
     * none. It collects up to 128 spots inside the building box where the position and the one
     * above pass m_60795_, and the block below passes m_60783_ for its upward face. It then
     * shuffles the spots and places block default states on them.
     */
    private static void decorateHome(ServerLevel level, Villager villager, Map<Block, Integer> decor) {
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
        BuildingOwnershipManager.Building home = null;
        for (BuildingOwnershipManager.Building b : bom.getVillagerBuildings(villager.m_20148_())) {
            if (b.isResidence()) {
                home = b;
                break;
            }
        }
        if (home == null) return;

        List<BlockPos> spots = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(home.getMin(), home.getMax())) {
            if (spots.size() >= 128) break;
            if (!level.m_8055_(p).m_60795_()) continue;
            if (!level.m_8055_(p.m_7494_()).m_60795_()) continue;
            if (!level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) continue;
            spots.add(p.m_7949_());
        }
        if (spots.isEmpty()) return;
        Collections.shuffle(spots);

        int placed = 0;
        int spotIdx = 0;
        int maxPlace = 6;
        // Each block type gets at most two spot attempts, and at most 6 blocks are placed in all.
        // A spot is used up even when m_60710_ rejects the state. For example, with 5 types and 10
        // spots, the first three types fill 6 spots and the loop stops placing.
        for (Block block : decor.keySet()) {
            for (int k = 0; k < 2 && placed < maxPlace && spotIdx < spots.size(); k++) {
                BlockPos sp = spots.get(spotIdx++);
                BlockState state = block.m_49966_();
                if (state.m_60710_(level, sp)) {
                    level.m_7731_(sp, state, 3);
                    placed++;
                }
            }
        }
    }

    /**
     * Walks slots in index order, shrinking matching stacks until the count is taken. For example,
     * needing 10 with stacks of 4 and 64 takes 4, then 6. If the items run out, it stops short
     * without error.
     */
    private static void consumeItems(Inventory inv, Item item, int count) {
        int remaining = count;
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack slot = inv.m_8020_(i);
            if (slot.m_41619_() || !slot.m_150930_(item)) continue;
            int take = Math.min(remaining, slot.m_41613_());
            slot.m_41774_(take);
            remaining -= take;
        }
    }
}
