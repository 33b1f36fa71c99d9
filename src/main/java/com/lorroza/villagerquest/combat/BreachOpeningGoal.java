/*
 * Lets a hunting mob break through a blocking door, gate, glass or similar opening when its
 * hunting memory reports no path to the target. When the goal starts, it finds the opening in the
 * cell one step toward the target's last-known position. Each tick adds one to a progress counter
 * and sends a crack stage from 0 to 9. When progress reaches the block's break time, it records
 * the damage for the repair data, breaks the block, then searches again. The shared
 * HuntingMemoryGoal supplies the hunting state and the position, and it is refreshed on every
 * tick.
 */
package com.lorroza.villagerquest.combat;

import com.lorroza.villagerquest.repair.RepairQuestData;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** When a hunting monster has no path to its target and a breakable opening blocks the way toward the
 *  target's last-known position, break it to get through and keep chasing. */
public class BreachOpeningGoal extends Goal {

    private final PathfinderMob mob;
    private final HuntingMemoryGoal hunt;

    private BlockPos targetBlock;
    private int breakTicksTotal;
    private int breakProgress;
    /**
     * A value of -1 means no crack stage is showing, so clearBreakProgress has nothing to remove.
     */
    private int lastSentStage = -1;

    public BreachOpeningGoal(PathfinderMob mob, HuntingMemoryGoal hunt) {
        this.mob = mob;
        this.hunt = hunt;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!mob.m_6084_() || !hunt.isHunting() || !hunt.isNoPathToTarget()) return false;

        // The opening found here is kept for start(), which reads targetBlock without a null
        // check.
        targetBlock = findOpeningTowardTarget();
        return targetBlock != null;
    }

    @Override
    public boolean m_8045_() {
        if (!mob.m_6084_() || !hunt.isHunting() || !hunt.isNoPathToTarget() || targetBlock == null) return false;
        BlockState state = mob.m_9236_().m_8055_(targetBlock);
        // The block is checked again each time, so the goal ends once the block is gone or no
        // longer breakable.
        return CombatBlocks.isBreakableOpening(state)
                && CombatBlocks.breakTicks(state, mob.m_9236_(), targetBlock) > 0;
    }

    @Override
    public void m_8056_() {
        BlockState state = mob.m_9236_().m_8055_(targetBlock);
        // The minimum of 1 keeps the divisor in the stage calculation above zero.
        breakTicksTotal = Math.max(1, CombatBlocks.breakTicks(state, mob.m_9236_(), targetBlock));
        breakProgress = 0;
        lastSentStage = -1;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        clearBreakProgress();
        targetBlock = null;
        breakTicksTotal = 0;
        breakProgress = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        hunt.updateMemory();
        if (targetBlock == null) return;

        mob.m_21563_().m_24946_(
                targetBlock.m_123341_() + 0.5, targetBlock.m_123342_() + 0.5, targetBlock.m_123343_() + 0.5);
        // Navigation is stopped every tick so the mob stays in place while it breaks the block.
        mob.m_21573_().m_26573_();

        breakProgress++;

        // For example, with breakTicksTotal 20, progress 7 gives 7/20*10 = 3.5, which becomes
        // stage 3. At progress 20 the stage is 10, which is capped at 9 when sent.
        int stage = (int) ((float) breakProgress / breakTicksTotal * 10.0F);
        if (stage != lastSentStage) {
            mob.m_9236_().m_6801_(mob.m_19879_(), targetBlock, Math.min(9, stage));
            lastSentStage = stage;
        }

        if (breakProgress >= breakTicksTotal) {
            if (mob.m_9236_() instanceof ServerLevel serverLevel) {
                RepairQuestData.get(serverLevel).recordDamage(serverLevel, targetBlock);
            }
            mob.m_9236_().m_46953_(targetBlock, false, mob);
            clearBreakProgress();
            // The goal goes straight on to the next opening without restarting. If none is found,
            // targetBlock stays null, which ends the goal at its next check.
            targetBlock = findOpeningTowardTarget();
            if (targetBlock != null) {
                BlockState next = mob.m_9236_().m_8055_(targetBlock);
                breakTicksTotal = Math.max(1, CombatBlocks.breakTicks(next, mob.m_9236_(), targetBlock));
                breakProgress = 0;
                lastSentStage = -1;
            }
        }
    }

    private void clearBreakProgress() {
        // The crack overlay is removed only if a stage was actually sent for this block.
        if (targetBlock != null && lastSentStage >= 0) {
            mob.m_9236_().m_6801_(mob.m_19879_(), targetBlock, -1);
        }
        lastSentStage = -1;
    }

    /** Probes foot + head cell along the horizontal direction toward the target's last-known position; returns
     *  the breakable opening blocking the path, or null. */
    private BlockPos findOpeningTowardTarget() {
        BlockPos lastKnownPos = hunt.getLastKnownPos();
        if (lastKnownPos == null) return null;

        Level level = mob.m_9236_();
        BlockPos foot = mob.m_20183_();
        double dx = (lastKnownPos.m_123341_() + 0.5) - mob.m_20185_();
        double dz = (lastKnownPos.m_123343_() + 0.5) - mob.m_20189_();
        Direction dir = Direction.m_122372_((float) dx, 0.0F, (float) dz);

        // The cell at foot level is checked before the one at head level, so the lower opening
        // wins.
        for (BlockPos pos : new BlockPos[] { foot.m_121945_(dir), foot.m_7494_().m_121945_(dir) }) {
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (CombatBlocks.isBreakableOpening(state)
                    && !state.m_60812_(level, pos).m_83281_()
                    && CombatBlocks.breakTicks(state, level, pos) > 0) {
                return pos;
            }
        }
        return null;
    }
}
