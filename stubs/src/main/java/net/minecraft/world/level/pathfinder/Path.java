// Plain stand-in for the host class net.minecraft.world.level.pathfinder.Path (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<BlockPos> nodes, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.reached = reached;
    }

    public boolean m_77403_() {
        return reached;
    }

    public boolean isDone() {
        return nextNodeIndex >= nodes.size();
    }

    /**
     * Gives a BlockPos here; the host's getNextNode returns a Node instead.
     */
    public BlockPos getNextNode() {
        return nodes.get(nextNodeIndex);
    }

    public void advance() {
        nextNodeIndex++;
    }
}
