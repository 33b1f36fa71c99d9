package com.lorroza.villagerquest.combat;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.repair.RepairQuestData;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/** When no ground path reaches the hunted target, digs through blocks at foot or head height toward the
 *  target's last-known position. The number of mobs digging toward the same position is capped by config;
 *  the goal gives up after a configured time. */
public class DigGoal extends Goal {

    /** Ids of the mobs digging toward each last-known position, keyed by the packed position. */
    private static final Map<Long, Set<Integer>> DIGGERS = new ConcurrentHashMap<>();

    private final PathfinderMob mob;
    private final HuntingMemoryGoal hunt;

    private BlockPos digTarget;
    private int breakTicksTotal;
    private int breakProgress;
    private int lastSentStage = -1;

    private int giveUpTimer;
    private int repathCooldown;
    private long registeredKey;
    private boolean registered;

    public DigGoal(PathfinderMob mob, HuntingMemoryGoal hunt) {
        this.mob = mob;
        this.hunt = hunt;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!mob.m_6084_() || !hunt.isHunting()) return false;
        // Only dig once ground pathing has failed.
        if (!hunt.isNoPathToTarget()) return false;
        BlockPos lastKnownPos = hunt.getLastKnownPos();
        if (lastKnownPos == null) return false;
        // Must have something concrete to dig first.
        if (firstDiggableToward(lastKnownPos) == null) return false;

        // Mobs already digging toward this position may continue; others join only below the cap.
        long key = lastKnownPos.m_121878_();
        // A digger that died or was unloaded mid-run never had stop() called, so its slot is freed
        // here, and a set left empty is dropped as unregister drops it.
        Set<Integer> diggers = DIGGERS.computeIfPresent(key, (k, ids) -> {
            ids.removeIf(id -> !(mob.m_9236_().m_6815_(id) instanceof PathfinderMob digger && digger.m_6084_()));
            return ids.isEmpty() ? null : ids;
        });
        // With a cap of 2 and diggers {a, b}, a and b may continue, but c is refused until one of
        // them leaves.
        boolean alreadyDigging = diggers != null && diggers.contains(mob.m_19879_());
        int count = diggers == null ? 0 : diggers.size();
        return alreadyDigging || count < QuestConfig.COMBAT_MAX_DIGGERS.get();
    }

    @Override
    public boolean m_8045_() {
        // giveUpTimer limits one run only. The start check ignores it, and each start resets it
        // from config.
        return mob.m_6084_() && hunt.isHunting() && hunt.isNoPathToTarget() && giveUpTimer > 0;
    }

    @Override
    public void m_8056_() {
        BlockPos lastKnownPos = hunt.getLastKnownPos();
        // When no position is known yet, registration is left to the tick, which registers at the
        // first known position.
        if (lastKnownPos != null) register(lastKnownPos.m_121878_());
        giveUpTimer = QuestConfig.COMBAT_DIG_GIVEUP_TIME.get();
        repathCooldown = QuestConfig.COMBAT_REPATH_INTERVAL.get();
        digTarget = null;
        breakProgress = 0;
        lastSentStage = -1;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        clearBreakProgress();
        unregister();
        digTarget = null;
        breakTicksTotal = 0;
        breakProgress = 0;
        giveUpTimer = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        hunt.updateMemory();
        if (giveUpTimer > 0) giveUpTimer--;

        BlockPos lastKnownPos = hunt.getLastKnownPos();
        if (lastKnownPos == null) return;

        // Re-register when the target's last-known position changes.
        if (!registered || lastKnownPos.m_121878_() != registeredKey) {
            unregister();
            register(lastKnownPos.m_121878_());
        }
        // A ground path may have opened up since this goal started.
        if (--repathCooldown <= 0) {
            repathCooldown = QuestConfig.COMBAT_REPATH_INTERVAL.get();
            Path path = mob.m_21573_().m_7864_(lastKnownPos, 1);
            if (path != null && path.m_77403_()) {
                // Cleared before digTarget is nulled, so the -1 stage reaches the block that
                // showed cracks.
                clearBreakProgress();
                digTarget = null;
                mob.m_21573_().m_26536_(path, 1.0);
                return;
            }
        }

        // Recomputed every tick because the mob's position, and with it the direction, can change.
        BlockPos next = firstDiggableToward(lastKnownPos);
        if (next == null) {
            // Nothing to dig toward the target: step forward if the way is clear.
            clearBreakProgress();
            digTarget = null;
            stepForward(lastKnownPos);
            return;
        }
        // Progress carries over while the same block stays first. Any other block restarts from
        // zero, and the old block's cracks are cleared before digTarget moves.
        if (!next.equals(digTarget)) {
            clearBreakProgress();
            digTarget = next;
            // isDiggable already guarantees positive ticks. The floor of 1 still keeps the stage
            // division safe.
            breakTicksTotal = Math.max(1, CombatBlocks.breakTicks(mob.m_9236_().m_8055_(digTarget),
                    mob.m_9236_(), digTarget));
            breakProgress = 0;
            lastSentStage = -1;
        }

        mob.m_21563_().m_24946_(digTarget.m_123341_() + 0.5, digTarget.m_123342_() + 0.5, digTarget.m_123343_() + 0.5);
        mob.m_21573_().m_26573_();
        breakProgress++;

        // This uses the same math as breach. With 30 total ticks and progress 15, the stage is 5.
        // Stage 10 is sent as 9.
        int stage = (int) ((float) breakProgress / breakTicksTotal * 10.0F);
        if (stage != lastSentStage) {
            mob.m_9236_().m_6801_(mob.m_19879_(), digTarget, Math.min(9, stage));
            lastSentStage = stage;
        }
        if (breakProgress >= breakTicksTotal) {
            if (mob.m_9236_() instanceof ServerLevel serverLevel) {
                // Record the damaged block for the repair quest.
                RepairQuestData.get(serverLevel).recordDamage(serverLevel, digTarget);
            }
            // Removed only after the damage is recorded, so the record call still sees the block
            // in place.
            mob.m_9236_().m_46953_(digTarget, false, mob);
            clearBreakProgress();
            // Null lets the next tick pick the following block, such as the head cell after the
            // foot cell.
            digTarget = null;
        }
    }

    /** Moves one block horizontally toward the target's last-known position when foot and head space there are clear. */
    private void stepForward(BlockPos lastKnownPos) {
        Direction dir = horizontalToward(lastKnownPos);
        BlockPos foot = mob.m_20183_().m_121945_(dir);
        Level level = mob.m_9236_();
        if (!level.m_46749_(foot)) return;
        boolean footClear = level.m_8055_(foot).m_60812_(level, foot).m_83281_();
        boolean headClear = level.m_8055_(foot.m_7494_()).m_60812_(level, foot.m_7494_()).m_83281_();
        if (footClear && headClear) {
            // x and z aim at the block center, and y at the block's bottom.
            mob.m_21573_().m_26519_(foot.m_123341_() + 0.5, foot.m_123342_(), foot.m_123343_() + 0.5, 1.0);
        }
    }

    /** The next block to break one step toward the target: foot level first, then head level; null when
     *  neither is diggable. */
    private BlockPos firstDiggableToward(BlockPos lastKnownPos) {
        Direction dir = horizontalToward(lastKnownPos);
        BlockPos foot = mob.m_20183_().m_121945_(dir);
        if (isDiggable(foot)) return foot;
        BlockPos head = foot.m_7494_();
        return isDiggable(head) ? head : null;
    }

    /** The nearest horizontal direction toward the target's last-known position. */
    private Direction horizontalToward(BlockPos lastKnownPos) {
        double dx = (lastKnownPos.m_123341_() + 0.5) - mob.m_20185_();
        double dz = (lastKnownPos.m_123343_() + 0.5) - mob.m_20189_();
        return Direction.m_122372_((float) dx, 0.0F, (float) dz);
    }

    /**
     * Unlike the breach goal, any block that breakTicks accepts qualifies here, not only openings.
     */
    private boolean isDiggable(BlockPos pos) {
        Level level = mob.m_9236_();
        if (!level.m_46749_(pos)) return false;
        BlockState state = level.m_8055_(pos);
        if (state.m_60812_(level, pos).m_83281_()) return false;
        return CombatBlocks.breakTicks(state, level, pos) > 0;
    }

    private void clearBreakProgress() {
        if (digTarget != null && lastSentStage >= 0) {
            mob.m_9236_().m_6801_(mob.m_19879_(), digTarget, -1);
        }
        lastSentStage = -1;
    }

    private void register(long key) {
        // Adding the same id again leaves the set unchanged, so re-registering at one key never
        // raises the count.
        DIGGERS.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(mob.m_19879_());
        registeredKey = key;
        registered = true;
    }

    private void unregister() {
        if (!registered) return;
        Set<Integer> diggers = DIGGERS.get(registeredKey);
        if (diggers != null) {
            diggers.remove(mob.m_19879_());
            // Empty sets are dropped, so the map keeps only positions that some mob is digging
            // toward.
            if (diggers.isEmpty()) DIGGERS.remove(registeredKey);
        }
        registered = false;
    }
}
