// Plain stand-in for the host class net.minecraft.world.level.block.entity.BlockEntity (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockState blockState;

    protected BlockEntity(BlockState state) {
        this.blockState = state;
    }

    /** getBlockState() */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setChanged(): the stand-in keeps block entities in memory, so there is nothing to mark for saving. */
    public void m_6596_() {
    }
}
