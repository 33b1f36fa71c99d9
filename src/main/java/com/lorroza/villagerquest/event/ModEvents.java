/*
 * Adds two extra goals to each villager as it joins a level, but only when its goal selector and
 * the checked attribute are both present. The quest supervisor goal gets priority 2 and the
 * vacant-building claim gets priority 3, so the supervisor goal is preferred when both want to
 * run.
 */
package com.lorroza.villagerquest.event;

import com.lorroza.villagerquest.entity.ai.ClaimVacantBuildingGoal;
import com.lorroza.villagerquest.entity.ai.VillagerSupervisorGoal;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only villagers are handled; every other joining entity passes through unchanged.
        if (event.getEntity() instanceof Villager villager) {
            // Add behaviors with appropriate priority
            if (villager.f_21345_ != null && villager.m_21051_(Attributes.f_22279_) != null) {
                // Priority 2: Supervisor goal (checks quest state)
                villager.f_21345_.m_25352_(2, new VillagerSupervisorGoal(villager));
                
                // Priority 3: Auto-claim vacant buildings
                villager.f_21345_.m_25352_(3, new ClaimVacantBuildingGoal(villager));
            }
        }
    }
}
