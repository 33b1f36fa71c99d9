// Plain stand-in for the host class net.minecraft.world.level.border.WorldBorder (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 59999968.0;

    public double m_61955_() { return centerX - size / 2; }

    public double m_61956_() { return centerZ - size / 2; }

    public double m_61957_() { return centerX + size / 2; }

    public double m_61958_() { return centerZ + size / 2; }

    public boolean isWithinBounds(double x, double z) {
        return x >= m_61955_() && x < m_61957_() && z >= m_61956_() && z < m_61958_();
    }

    /**
     * Tests the block centre; the host accepts any block partly inside.
     */
    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.m_123341_() + 0.5, pos.m_123343_() + 0.5);
    }
}
