// Plain stand-in for the host class net.minecraft.world.entity.projectile.FireworkRocketEntity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    private static final int LIFETIME = 30;

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(EntityType.f_20451_, level);
        m_7678_(x, y, z, 0, 0);
    }

    /** Rises for LIFETIME ticks, then is gone. */
    @Override
    public void tick() {
        super.tick();
        setPos(m_20185_(), m_20186_() + 0.5, m_20189_());
        if (f_19797_ >= LIFETIME) discard();
    }
}
