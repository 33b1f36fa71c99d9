// Plain stand-in for the host class net.minecraft.world.level.block.StandingSignBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StandingSignBlock extends SignBlock {
    public StandingSignBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** canSurvive: a solid block below */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return holdsSign(level, pos.m_7495_());
    }
}
