/*
 * Lets a player with an open trade menu ask for the quest screen of the villager they are trading
 * with, and carries no payload. The server finds that villager by searching within 16 blocks for
 * one whose m_7962_() is the sender, then sends one of three screens. An architect of an active
 * DELIVERY quest gets the delivery screen. Any other active quest is shown as an offer flagged
 * active. With no active quest, a new offer is generated, cached in PendingQuestOffer for
 * QuestResponsePacket to use on Accept, and sent flagged not active.
 */
package com.lorroza.villagerquest.network;

import com.lorroza.villagerquest.quest.ChainProgressManager;
import com.lorroza.villagerquest.quest.PendingQuestOffer;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestGenerator;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestQuestGuiPacket {

    public RequestQuestGuiPacket() {}
    public RequestQuestGuiPacket(FriendlyByteBuf buf) {}
    public void toBytes(FriendlyByteBuf buf) {}

    public boolean handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = (ServerLevel) player.m_9236_();

            // Requests made while the player's menu is not a MerchantMenu are ignored.
            if (!(player.f_36096_ instanceof MerchantMenu)) return;

            Villager trader = null;
            // Searches villagers in the player's bounding box grown by 16 blocks, and the first
            // match wins. If none match, nothing is sent.
            for (Villager v : level.m_45976_(Villager.class, player.m_20191_().m_82400_(16.0))) {
                if (v.m_7962_() == player) {
                    trader = v;
                    break;
                }
            }
            if (trader == null) return;

            UUID vUUID = trader.m_20148_();
            QuestManager qm = QuestManager.get(level);
            PlayerQuestManager pqm = PlayerQuestManager.get(level);

            if (qm.hasActiveQuest(vUUID)) {
                VillagerQuest quest = qm.getQuestForVillager(vUUID);
                // Counts the sender as architect only when PlayerQuestManager lists them on this
                // villager's quest.
                boolean isArchitect = pqm.getPlayersOnQuest(vUUID).contains(player.m_20148_());
                // The architect of a delivery gets the delivery screen, as a right-click gives it.
                if (isArchitect && quest.getQuestType() == VillagerQuest.QuestType.DELIVERY) {
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new OpenDeliveryScreenPacket(vUUID, quest.getRequiredBlocks(), quest.getReward()));
                    return;
                }
                // Sizes are inclusive. For example, min x 0 and max x 4 give w = 5. Note that w is
                // the x extent, h the y extent and l the z extent, and they are passed in the
                // order w, l, h.
                int w = quest.getMaxPos().m_123341_() - quest.getMinPos().m_123341_() + 1;
                int h = quest.getMaxPos().m_123342_() - quest.getMinPos().m_123342_() + 1;
                int l = quest.getMaxPos().m_123343_() - quest.getMinPos().m_123343_() + 1;
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestOfferPacket(vUUID, quest.getQuestTitle(), quest.getQuestType().name(), quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(), w, l, h, true, isArchitect, false, new ArrayList<>()));
            } else {
                // Uses the same reputation-scaled width cap as the fallback in
                // QuestResponsePacket, so an accepted offer matches the limits it was shown with.
                int widthCap = FactionReputationManager.get(level).scaledMaxBuildWidth(player);
                VillagerQuest quest = QuestGenerator.generateQuest(trader, level, widthCap);
                // If generation returns null, nothing is cached or sent and the client gets no
                // screen.
                if (quest != null) {
                    PendingQuestOffer.set(player.m_20148_(), vUUID, quest);
                    // Accept takes a pending chain step first, so drop it: Accept starts this offer.
                    ChainProgressManager.clearPending(player.m_20148_());
                    int w = quest.getMaxPos().m_123341_() - quest.getMinPos().m_123341_() + 1;
                    int h = quest.getMaxPos().m_123342_() - quest.getMinPos().m_123342_() + 1;
                    int l = quest.getMaxPos().m_123343_() - quest.getMinPos().m_123343_() + 1;
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new OpenQuestOfferPacket(vUUID, quest.getQuestTitle(), quest.getQuestType().name(), quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(), w, l, h, false, false, false, new ArrayList<>()));
                }
            }
        });
        ctx.get().setPacketHandled(true);
        return true;
    }
}
