// Plain stand-in for the host class net.minecraft.world.entity.ai.sensing.Sensing (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    /** True when no block with a collision shape lies between the two eyes (and within 128 blocks). */
    public boolean m_148306_(Entity other) {
        Level level = mob.m_9236_();
        if (other.m_9236_() != level) return false;
        double x0 = mob.m_20185_(), y0 = mob.m_20188_(), z0 = mob.m_20189_();
        double x1 = other.m_20185_(), y1 = other.m_20188_(), z1 = other.m_20189_();
        double dist = Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) + (z1 - z0) * (z1 - z0));
        if (dist > 128.0) return false;
        int steps = Math.max(1, (int) Math.ceil(dist / 0.1));
        Set<BlockPos> checked = new HashSet<>();
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = new BlockPos((int) Math.floor(x0 + (x1 - x0) * t), (int) Math.floor(y0 + (y1 - y0) * t),
                    (int) Math.floor(z0 + (z1 - z0) * t));
            if (!checked.add(pos)) continue;
            if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) return false;
        }
        return true;
    }
}
