// Plain stand-in for the host class net.minecraftforge.event.entity.living.LivingDeathEvent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent extends LivingEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
