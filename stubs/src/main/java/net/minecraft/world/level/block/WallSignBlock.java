// Plain stand-in for the host class net.minecraft.world.level.block.WallSignBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallSignBlock extends SignBlock {
    /** FACING: the side of the wall the sign faces */
    public static final DirectionProperty f_58064_ = HorizontalDirectionalBlock.f_54117_;

    public WallSignBlock(BlockBehaviour.Properties properties) {
        super(properties, f_58064_);
    }

    /** canSurvive: a solid block behind the sign */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return holdsSign(level, pos.m_121945_(state.m_61143_(f_58064_).m_122424_()));
    }
}
