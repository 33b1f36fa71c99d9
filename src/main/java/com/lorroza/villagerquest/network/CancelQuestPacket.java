/*
 * Handles a client's request to abandon the active quest tied to one villager. The packet carries
 * only the villager's UUID, and handle does the work on the server thread. It first checks that
 * the sender is listed among the players on that quest. It then clears any pending-upgrade flag on
 * the building being upgraded and takes 15 Villager reputation from the sender. Finally it removes
 * the quest, sends each online participant a SyncActiveQuestPacket for this villager, and releases
 * the player-quest link and the claimed building area. If the quest is gone or the sender is not
 * listed, nothing changes.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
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
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class CancelQuestPacket {
    /**
     * The villager's UUID is the only data sent over the wire and the key used for every manager
     * lookup below.
     */
    private final UUID villagerUUID;

    public CancelQuestPacket(UUID villagerUUID) {
        this.villagerUUID = villagerUUID;
    }

    /**
     * The decoding constructor must read fields in the same order toBytes writes them; here there
     * is just one UUID.
     */
    public CancelQuestPacket(FriendlyByteBuf buf) {
        this.villagerUUID = buf.m_130259_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130077_(villagerUUID);
    }

    /**
     * The work is queued onto the main thread so the quest managers are read and changed alongside
     * the game. The packet is marked handled at once, even if the queued work later returns early.
     */
    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = (ServerLevel) player.m_9236_();

            QuestManager qm = QuestManager.get(level);
            VillagerQuest activeQuest = qm.getQuestForVillager(villagerUUID);
            PlayerQuestManager pqm = PlayerQuestManager.get(level);
            // Only a player on the villager's active quest may cancel it.
            if (activeQuest == null || !pqm.getPlayersOnQuest(villagerUUID).contains(player.m_20148_())) return;

            // Release any pending upgrade flag on the building being upgraded.
            if (activeQuest.getQuestType() == VillagerQuest.QuestType.BUILDING_UPGRADE) {
                BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
                // An upgrade quest names its target building as an amenity string prefixed with
                // UPGRADE_OF:, and only the first match is used. For example, UPGRADE_OF:house_3
                // gives the id house_3.
                activeQuest.getAmenities().stream()
                        .filter(a -> a.startsWith("UPGRADE_OF:"))
                        .map(a -> a.substring("UPGRADE_OF:".length()))
                        .findFirst()
                        .ifPresent(id -> {
                            BuildingOwnershipManager.Building b = bom.getBuilding(id);
                            // An unknown id leaves every building untouched, and m_77762_ is then
                            // not called.
                            if (b != null) {
                                b.setPendingUpgrade(false);
                                bom.m_77762_();
                            }
                        });
            }

            // Cancellation costs a bit of reputation with the Villagers faction.
            FactionReputationManager repManager = FactionReputationManager.get(level);
            // Only the sender who cancelled pays this penalty; other players sharing the quest
            // lose nothing.
            repManager.changeRep(player, Faction.VILLAGER, -15, "Abandoned a villager's project");
            player.m_213846_(Component.m_237113_("§c-15 reputation with the §f" + Faction.VILLAGER.getDisplayName()));

            // Participants are still listed after this call, because the player-quest links are
            // only cleared further down by completeQuestForVillager.
            qm.removeQuest(villagerUUID);

            // Participants who are offline are skipped and get no sync now.
            for (UUID architect : pqm.getPlayersOnQuest(villagerUUID)) {
                ServerPlayer ap = level.m_7654_().m_6846_().m_11259_(architect);
                if (ap == null) continue;
                NetworkHandler.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> ap),
                        new SyncActiveQuestPacket(false, villagerUUID, "",
                                BlockPos.f_121853_, BlockPos.f_121853_, new HashMap<>(), ItemStack.f_41583_));
                // Only the other sharers get this notice; the sender instead gets the final
                // cancellation message.
                if (!ap.m_20148_().equals(player.m_20148_())) {
                    ap.m_213846_(Component.m_237113_("§7A quest you shared was cancelled by "
                            + player.m_7755_().getString() + "."));
                }
            }
            pqm.completeQuestForVillager(villagerUUID);
            // The building area is freed last, after the quest and the player links are gone.
            BuildingAreaManager.get(level).removeAreaForVillager(villagerUUID);

            player.m_213846_(Component.m_237113_("§c Project cancelled. The land is now free."));
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
