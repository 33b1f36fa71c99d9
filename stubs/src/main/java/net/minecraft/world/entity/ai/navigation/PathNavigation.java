// Plain stand-in for the host class net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/** Walks a mob over the level's blocks: breadth-first search on cells with a solid floor and two free cells. */
public class PathNavigation {
    private static final int MAX_NODES = 20000;
    private static final int RANGE = 64;
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    protected final Mob mob;
    protected final Level level;
    @Nullable
    private Path path;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    @Nullable
    public Path m_7864_(BlockPos target, int accuracy) {
        // The search is breadth-first over the four sideways moves, up to 64 blocks from the
        // start, where the host uses A* with diagonal steps. An unreached target still gives a
        // path, ending at the visited cell closest to it.
        if (!level.m_46749_(target)) return null;
        BlockPos start = mob.m_20183_();
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        cameFrom.put(start, start);
        queue.add(start);
        BlockPos best = start;
        double bestDist = distSq(start, target);
        BlockPos reached = null;
        while (!queue.isEmpty() && cameFrom.size() < MAX_NODES) {
            BlockPos cur = queue.poll();
            if (manhattan(cur, target) <= accuracy) {
                reached = cur;
                break;
            }
            double d = distSq(cur, target);
            if (d < bestDist) {
                bestDist = d;
                best = cur;
            }
            for (int[] side : SIDES) {
                BlockPos next = step(cur, side[0], side[1]);
                if (next == null || cameFrom.containsKey(next)) continue;
                if (Math.abs(next.m_123341_() - start.m_123341_()) > RANGE || Math.abs(next.m_123343_() - start.m_123343_()) > RANGE) continue;
                cameFrom.put(next, cur);
                queue.add(next);
            }
        }
        BlockPos end = reached != null ? reached : best;
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos p = end; ; p = cameFrom.get(p)) {
            nodes.add(p);
            if (p.equals(start)) break;
        }
        Collections.reverse(nodes);
        return new Path(nodes, reached != null);
    }

    public boolean m_26536_(@Nullable Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        path = newPath;
        speedModifier = speed;
        return true;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), 1), speed);
    }

    public boolean m_26571_() {
        return path == null || path.isDone();
    }

    public void m_26573_() {
        path = null;
    }

    /** Host: moves the mob along the path at its movement speed times the speed modifier. */
    public void tick() {
        // A fresh path starts at the mob's own cell: pass the nodes it already stands in, so re-pathing each tick still moves it.
        while (path != null && !path.isDone() && path.getNextNode().equals(mob.m_20183_())) path.advance();
        if (path == null || path.isDone()) return;
        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        double step = Math.max(0.05, (speedAttr != null ? speedAttr.m_22135_() : 0.25) * speedModifier);
        BlockPos node = path.getNextNode();
        double tx = node.m_123341_() + 0.5, tz = node.m_123343_() + 0.5;
        double dx = tx - mob.m_20185_(), dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > 1.0E-4) mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        if (dist <= step) {
            // The mob is moved by setPos with no collision or physics, unlike the host, which
            // hands each node to the mob's move control.
            mob.setPos(tx, node.m_123342_(), tz);
            path.advance();
        } else {
            mob.setPos(mob.m_20185_() + dx / dist * step, node.m_123342_(), mob.m_20189_() + dz / dist * step);
        }
    }

    /** The cell reached by walking one block sideways from cur: level, one up, or down a drop of up to 3. */
    @Nullable
    private BlockPos step(BlockPos cur, int dx, int dz) {
        BlockPos side = cur.m_7918_(dx, 0, dz);
        if (canStand(side)) return side;
        BlockPos up = side.m_7494_();
        if (canStand(up) && passable(cur.m_7918_(0, 2, 0))) return up;
        if (!passable(side) || !passable(side.m_7494_())) return null;
        BlockPos down = side;
        for (int i = 0; i < 3; i++) {
            down = down.m_7495_();
            if (canStand(down)) return down;
            if (!passable(down)) return null;
        }
        return null;
    }

    private boolean canStand(BlockPos pos) {
        if (!level.m_46749_(pos)) return false;
        BlockPos below = pos.m_7495_();
        BlockState floor = level.m_8055_(below);
        return !floor.m_60812_(level, below).m_83281_() && passable(pos) && passable(pos.m_7494_());
    }

    private boolean passable(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Doors count as open for every mob but a Monster, whatever their state; the host decides
        // by the node evaluator's door settings.
        if (state.m_60734_() instanceof DoorBlock) return !(mob instanceof Monster);
        return state.m_60812_(level, pos).m_83281_();
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    private static double distSq(BlockPos a, BlockPos b) {
        return a.m_123331_(b);
    }
}
