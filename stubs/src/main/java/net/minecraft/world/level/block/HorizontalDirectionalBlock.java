// Plain stand-in for the host class net.minecraft.world.level.block.HorizontalDirectionalBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING (north, south, west, east) */
    public static final DirectionProperty f_54117_ = DirectionProperty.m_61549_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties, f_54117_);
    }

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties, Property<?> more) {
        super(properties, f_54117_, more);
    }
}
