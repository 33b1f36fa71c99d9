/*
 * Every 40 ticks, for each server player, scans villagers inside a box derived from the player's
 * bounds with 32.0 and sends that player two packets. The first packet splits villagers into those
 * with an active quest and those able to offer one; the second lists which villagers are mayors.
 * Quest state comes from QuestManager, cooldown from VillagerQuestStatus and mayor status from
 * MayorManager. All sets are rebuilt on every cycle, so a villager that leaves the box is dropped
 * on the next sync.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.network.MayorSyncPacket;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncQuestMarkersPacket;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerNeedsEvaluator;
import com.lorroza.villagerquest.quest.VillagerQuestStatus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * onPlayerTick is an instance method and the class carries no subscriber annotation, so an
 * instance must be registered on the event bus for it to run.
 */
public class QuestMarkerSyncHandler {

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;

        ServerPlayer player = (ServerPlayer) event.player;

        // The modulo uses the level's time, so every player in the same level syncs on the same
        // tick, each receiving their own packets.
        if (player.m_9236_().m_46467_() % 40L != 0) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        QuestManager qm = QuestManager.get(level);
        VillagerQuestStatus status = VillagerQuestStatus.get(level);
        MayorManager mayorManager = MayorManager.get(level);

        Set<UUID> availableQuests = new HashSet<>();
        Set<UUID> activeQuests = new HashSet<>();
        Set<UUID> mayors = new HashSet<>();

        AABB box = player.m_20191_().m_82400_(32.0);

        for (Villager villager : level.m_45976_(Villager.class, box)) {
            UUID id = villager.m_20148_();
            VillagerProfession prof = villager.m_7141_().m_35571_();

            // Mayor membership is recorded regardless of quest state, so a mayor with an active
            // quest appears in both mayors and activeQuests.
            if (mayorManager.isMayor(id)) mayors.add(id);

            // An active quest takes precedence, which keeps activeQuests and availableQuests
            // disjoint.
            if (qm.hasActiveQuest(id)) {
                activeQuests.add(id);
            } else {
                boolean canOffer = false;

                // A mayor with profession f_35594_ qualifies without cooldown or needs checks. Any
                // villager with f_35585_ or f_35596_, mayors included, must pass both checks.
                if (mayorManager.isMayor(id) && prof == VillagerProfession.f_35594_) {
                    canOffer = true;
                } else if ((prof == VillagerProfession.f_35585_ || prof == VillagerProfession.f_35596_)) {
                    // Only villagers off cooldown who have an actual need can offer a quest
                    if (status.canOfferQuest(id, level)
                            && VillagerNeedsEvaluator.evaluate(villager, level)
                                != VillagerNeedsEvaluator.Need.NONE) {
                        canOffer = true;
                    }
                }
                if (canOffer) availableQuests.add(id);
            }
        }

        // Send both packets to the player
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncQuestMarkersPacket(availableQuests, activeQuests));

        // The mayor packet is sent every cycle, even when the set is empty, just like the marker
        // packet.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new MayorSyncPacket(mayors));
    }
}
