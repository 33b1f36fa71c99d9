// Plain stand-in for the host class net.minecraft.world.entity.AgeableMob (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }
}
