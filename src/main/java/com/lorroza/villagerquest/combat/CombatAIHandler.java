package com.lorroza.villagerquest.combat;

import com.lorroza.villagerquest.config.QuestConfig;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Attaches the hunting, breach and dig goals to every melee monster joining a server level. */
@Mod.EventBusSubscriber
public class CombatAIHandler {

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        if (!QuestConfig.COMBAT_AI_ENABLED.get()) return;

        if (event.getEntity() instanceof Monster mob) {
            // Ranged-attack mobs get none of these goals.
            if (mob instanceof RangedAttackMob) return;

            // All three goals share one HuntingMemoryGoal, so breach and dig read the memory it
            // keeps. Breach and dig are added at priority 1, ahead of hunting at 4.
            HuntingMemoryGoal hunt = new HuntingMemoryGoal(mob);
            mob.f_21345_.m_25352_(4, hunt);
            mob.f_21345_.m_25352_(1, new BreachOpeningGoal(mob, hunt));
            mob.f_21345_.m_25352_(1, new DigGoal(mob, hunt));
        }
    }
}
