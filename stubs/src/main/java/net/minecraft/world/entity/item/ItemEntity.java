// Plain stand-in for the host class net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level, double x, double y, double z) {
        super(EntityType.f_20461_, level);
        m_7678_(x, y, z, 0, 0);
    }
}
