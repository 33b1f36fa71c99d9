/*
 * Cancels any damage to a villager that the server level's quest manager reports as having an
 * active quest, but only while the protect-quest-villagers config option is on, and tells a player
 * who caused the damage why it was blocked.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.quest.QuestManager;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class QuestVillagerProtectionHandler {

    @SubscribeEvent
    public static void onVillagerHurt(LivingHurtEvent event) {
        if (!QuestConfig.PROTECT_QUEST_VILLAGERS.get()) return;
        if (!(event.getEntity() instanceof Villager villager)) return;
        // Client-side copies are skipped, so the cast to ServerLevel below only ever sees a server
        // level.
        if (villager.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) villager.m_9236_();
        UUID villagerUUID = villager.m_20148_();
        QuestManager questManager = QuestManager.get(level);

        if (questManager.hasActiveQuest(villagerUUID)) {
            // Cancelling the hurt event stops the damage from every source, while the chat message
            // only goes out when the source's entity is a player.
            event.setCanceled(true);

            // Feedback for players trying to hit the villager
            if (event.getSource().m_7639_() instanceof Player player) {
                player.m_213846_(Component.m_237113_("§c§lQuest Villager Protected! §rThis villager has an active quest and cannot be harmed."));
            }
        }
    }
}
