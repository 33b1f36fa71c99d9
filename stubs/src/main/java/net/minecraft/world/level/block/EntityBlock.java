// Plain stand-in for the host class net.minecraft.world.level.block.EntityBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A block that has a block entity; the level creates it when the block is set. */
public interface EntityBlock {
    /** newBlockEntity(pos, state) */
    @Nullable
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
