// Plain stand-in for the host class net.minecraft.world.level.block.state.BlockState (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.state;

import java.util.List;
import net.minecraft.world.level.block.Block;

/** One state of a block; each (block, property values) has exactly one BlockState object. */
public class BlockState extends BlockBehaviour.BlockStateBase {
    BlockState(Block owner, List<?> values) {
        super(owner, values);
    }
}
