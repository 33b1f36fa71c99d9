// Plain stand-in for the host class net.minecraft.world.entity.monster.Skeleton (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
    }
}
