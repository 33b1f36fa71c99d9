package com.lorroza.villagerquest.combat;

import com.lorroza.villagerquest.VillagerQuestMod;
import com.lorroza.villagerquest.config.QuestConfig;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;

/**
 * Memory-based hunting AI shared by every combat-enabled mob.
 *
 * <p>The mob tracks a <em>last-known position</em> plus a short countdown instead of a
 * player it can see globally.</p>
 *
 * <ul>
 *   <li>Detection feeds the memory: player noise (sneaking, walking, sprinting, activity),
 *       players within spot range and line of sight, and moving villagers.</li>
 *   <li>While the memory is live the mob looks at and walks to the last-known position.</li>
 *   <li>A detected player the mob can attack becomes its attack target.</li>
 *   <li>Once the countdown runs out the memory is cleared and the target this goal set is
 *       dropped.</li>
 * </ul>
 */
public class HuntingMemoryGoal extends Goal {

    private final PathfinderMob mob;

    /** Where the mob remembers the stimulus was. {@code null} = no live memory. */
    private BlockPos lastKnownPos;

    /** Ticks the memory stays fresh. Refreshed on every new stimulus; counts down each step. */
    private int memoryTimer;

    /** Countdown to the next detection sweep. */
    private int checkCooldown;

    /** The player currently being tracked, so the target can be re-asserted while the memory is live. */
    private Player targetPlayer;

    /**
     * True when the pathfinder found no complete route to {@link #lastKnownPos}.
     * Refreshed on every detection sweep.
     */
    private boolean noPathToTarget;

    public HuntingMemoryGoal(PathfinderMob mob) {
        this.mob = mob;
        // Claims both movement and look control, so other goals needing either flag cannot run
        // alongside this one.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /** The position the mob is heading toward, or {@code null} when there is no memory. */
    public BlockPos getLastKnownPos() {
        return lastKnownPos;
    }

    /** {@code true} while the mob is out hunting a remembered position. */
    public boolean isHunting() {
        return lastKnownPos != null && memoryTimer > 0;
    }

    /**
     * {@code true} when the last detection sweep found no complete path to the
     * last-known position.
     */
    public boolean isNoPathToTarget() {
        return noPathToTarget;
    }

    // -------------------------------------------------------------------------
    // Goal lifecycle
    // -------------------------------------------------------------------------

    @Override
    public boolean m_8036_() {
        if (!QuestConfig.COMBAT_AI_ENABLED.get()) return false;
        if (!mob.m_6084_()) return false;
        // The memory is aged and detection runs here too, not only while the goal is running, so
        // an idle mob can notice a stimulus and start a hunt. Without this call nothing would ever
        // make isHunting() true.
        stepMemory();
        return isHunting();
    }

    @Override
    public boolean m_8045_() {
        return QuestConfig.COMBAT_AI_ENABLED.get() && mob.m_6084_() && isHunting();
    }

    @Override
    public void m_8056_() {
        navigateToTarget();
    }

    @Override
    public void m_8041_() {
        // Stop navigating; target acquisition / clearing is handled in stepMemory()/detect().
        mob.m_21573_().m_26573_();
    }

    /**
     * Refresh the alert memory without issuing any navigation.
     */
    public void updateMemory() {
        stepMemory();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        stepMemory();
        // With no memory, the mob neither looks nor moves this step.
        if (lastKnownPos == null) return;

        // Looks at the block's horizontal centre, one block above the remembered position.
        mob.m_21563_().m_24946_(
                lastKnownPos.m_123341_() + 0.5D,
                lastKnownPos.m_123342_() + 1.0D,
                lastKnownPos.m_123343_() + 0.5D);

        // Re-issue navigation whenever it finishes so the mob keeps closing on the
        // remembered position.
        if (mob.m_21573_().m_26571_()) {
            navigateToTarget();
        }
    }

    // -------------------------------------------------------------------------
    // Memory bookkeeping (runs from both canUse and tick)
    // -------------------------------------------------------------------------

    private void stepMemory() {
        // 1. Age the memory.
        if (memoryTimer > 0) {
            memoryTimer--;
            // With COMBAT_MEMORY_DURATION = 100 and no new stimulus, the memory is cleared on the
            // 100th step after the sweep that set it. A duration of 0 never starts a hunt, because
            // isHunting() needs a positive timer.
            if (memoryTimer <= 0) {
                clearMemory();
                // Returning here skips the sweep and the cooldown decrement for this step, so a
                // cleared memory is not refilled in the same step.
                return;
            }
        }

        // 1a. While the memory is live and the mob has lost its target, re-assert the
        //     tracked player as long as they are alive and attackable.
        if (memoryTimer > 0 && targetPlayer != null && targetPlayer.m_6084_()
                && mob.m_5448_() == null && mob.m_6779_(targetPlayer)) {
            mob.m_6710_(targetPlayer);
        }

        // 2. Throttled detection sweep.
        if (--checkCooldown > 0) return;
        // With an interval of 20, a sweep runs on every 20th step. Values below 1 mean a sweep on
        // every step.
        checkCooldown = Math.max(1, QuestConfig.COMBAT_CHECK_INTERVAL.get());

        detect();
    }

    private void clearMemory() {
        lastKnownPos = null;
        memoryTimer = 0;
        noPathToTarget = false;
        // Only drop a target that this goal itself handed over.
        if (targetPlayer != null && mob.m_5448_() == targetPlayer) {
            mob.m_6710_(null);
        }
        targetPlayer = null;
    }

    /**
     * Scan for the nearest stimulus (a heard or seen player, or a moving villager) and
     * refresh the memory. A fresh signal updates the last-known position and resets the
     * countdown to {@code COMBAT_MEMORY_DURATION}; an attackable player also becomes the
     * mob's target. Afterwards the path to the remembered position is checked.
     */
    private void detect() {
        Level level = mob.m_9236_();
        int hearRadius = QuestConfig.COMBAT_HEAR_RADIUS.get();
        int passiveRadius = QuestConfig.COMBAT_PASSIVE_HEAR_RADIUS.get();
        int spotRange = QuestConfig.COMBAT_SPOT_RANGE.get();
        // Players beyond this bound are skipped before noise or sight is checked. A noise
        // multiplier above 1 therefore cannot extend hearing past the largest configured radius.
        double maxRange = Math.max(Math.max(hearRadius, passiveRadius), spotRange);

        Entity best = null;
        double bestDistSq = Double.MAX_VALUE;

        // ---- Players: hearing and sight feed the memory ----
        for (Player player : level.m_6907_()) {
            if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) continue;

            double distSq = mob.m_20280_(player);
            if (distSq > maxRange * maxRange) continue;

            boolean detected = false;

            // Hearing: the player is inside their current noise radius.
            double noiseRadius = noiseRadius(player);
            // Hearing is tested first. The line-of-sight query only runs for players who were not
            // heard.
            if (noiseRadius > 0 && distSq <= noiseRadius * noiseRadius) {
                detected = true;
            }
            // Sight: the player is within spot range and in line of sight.
            else if (distSq <= (double) spotRange * spotRange && mob.m_21574_().m_148306_(player)) {
                detected = true;
            }

            // The strict comparison keeps the earlier candidate on equal distance. Villagers are
            // scanned after players, so a villager at exactly a player's distance does not replace
            // that player.
            if (detected && distSq < bestDistSq) {
                best = player;
                bestDistSq = distSq;
            }
        }

        // ---- Living villagers: moving villagers are heard within the scaled noise radius ----
        double villagerNoise = hearRadius * QuestConfig.COMBAT_VILLAGER_NOISE.get();
        if (villagerNoise > 0) {
            AABB box = mob.m_20191_().m_82400_(villagerNoise);
            // The expanded bounding box is only a coarse filter. The exact circular check against
            // villagerNoise follows below.
            List<Villager> villagers = level.m_6443_(Villager.class, box, LivingEntity::m_6084_);
            for (Villager v : villagers) {
                if (!isMoving(v)) continue;
                double distSq = mob.m_20280_(v);
                // For example, hear radius 16 with a villager noise factor of 0.5 means a moving
                // villager is heard within 8 blocks.
                if (distSq <= villagerNoise * villagerNoise && distSq < bestDistSq) {
                    best = v;
                    bestDistSq = distSq;
                }
            }
        }

        // A fresh signal refreshes the countdown and updates the last-known position.
        if (best != null) {
            // A villager stimulus moves the last-known position but leaves targetPlayer and the
            // attack target as they were.
            lastKnownPos = best.m_20183_();
            memoryTimer = QuestConfig.COMBAT_MEMORY_DURATION.get();
            // A player who cannot be attacked still refreshes the position and countdown but is
            // never made the target.
            if (best instanceof Player player && mob.m_6779_(player)) {
                targetPlayer = player;
                mob.m_6710_(player);
            }
        }

        // Path-validity check: can the mob actually walk to the remembered position? Computed
        // once per detection sweep and cached.
        if (lastKnownPos != null) {
            // This path is used only for the reachability flag. Movement is issued separately by
            // navigateToTarget().
            Path path = mob.m_21573_().m_7864_(lastKnownPos, 1);
            boolean reachable = path != null && path.m_77403_();
            boolean previouslyNoPath = noPathToTarget;
            noPathToTarget = !reachable;
            // Logs only when the flag changes from reachable to unreachable, not on every sweep.
            if (noPathToTarget && !previouslyNoPath) {
                VillagerQuestMod.LOGGER.debug("[CombatAI] {} is hunting {} but has no path to it (sealed target).",
                        mob.m_6095_().m_20675_(), lastKnownPos);
            }
        }
    }

    private void navigateToTarget() {
        if (lastKnownPos == null) return;
        mob.m_21573_().m_26519_(
                lastKnownPos.m_123341_() + 0.5D,
                lastKnownPos.m_123342_(),
                lastKnownPos.m_123343_() + 0.5D,
                1.0D);
    }

    // -------------------------------------------------------------------------
    // Static helpers
    // -------------------------------------------------------------------------

    /**
     * The player's current noise radius. Sneaking scales the hear radius by the sneak
     * multiplier; sprinting scales it by the sprint multiplier; walking uses the walk
     * multiplier with the passive radius as a floor. Deliberate activity raises the radius
     * to at least the passive radius. A still, idle player makes no noise.
     */
    private static double noiseRadius(Player player) {
        // Sneaking returns before the activity check, so a sneaking player's activity adds no
        // noise.
        if (player.m_6144_()) {
            // Stealth: noise radius is HEAR_RADIUS scaled by COMBAT_SNEAK_NOISE.
            return QuestConfig.COMBAT_HEAR_RADIUS.get() * QuestConfig.COMBAT_SNEAK_NOISE.get();
        }
        // Movement sets the radius; activity can only extend it up to the passive radius.
        double radius = 0.0;
        double passive = QuestConfig.COMBAT_PASSIVE_HEAR_RADIUS.get();
        // Sprinting takes precedence over walking, and its radius gets no passive floor from this
        // branch.
        if (player.m_20142_()) {
            radius = QuestConfig.COMBAT_HEAR_RADIUS.get() * QuestConfig.COMBAT_SPRINT_NOISE.get();
        } else if (isMoving(player)) {
            // Walking uses the walk multiplier, never below the passive radius.
            radius = Math.max(passive, QuestConfig.COMBAT_HEAR_RADIUS.get() * QuestConfig.COMBAT_WALK_NOISE.get());
        }
        // A still player who is swinging gets the passive radius. A sprint radius below the
        // passive radius is also raised to it.
        if (isMakingActivityNoise(player)) {
            radius = Math.max(radius, passive);
        }
        return radius;
    }

    /**
     * Deliberate activity noise: swinging, using an item, or having a container menu open.
     */
    private static boolean isMakingActivityNoise(Player player) {
        // Reference comparison of the two menu fields.
        return player.f_20911_ || player.m_6117_() || player.f_36096_ != player.f_36095_;
    }

    private static boolean isMoving(Entity entity) {
        double dx = entity.m_20185_() - entity.f_19854_;
        double dz = entity.m_20189_() - entity.f_19856_;
        // Horizontal movement of more than ~0.03 blocks per tick; vertical motion is ignored.
        return dx * dx + dz * dz > 0.0009D;
    }
}
