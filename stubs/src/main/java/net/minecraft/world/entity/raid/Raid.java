// Plain stand-in for the host class net.minecraft.world.entity.raid.Raid (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.raid;

import net.minecraft.core.BlockPos;

public class Raid {
    private final BlockPos center;
    private boolean active = true;

    /** Host: a raid centred on center, started by ServerLevel.startRaid. */
    public Raid(BlockPos center) {
        this.center = center.m_7949_();
    }

    public boolean m_37782_() { return active; }

    public BlockPos m_37780_() { return center; }

    /** Host: ends the raid. */
    public void stop() { active = false; }
}
