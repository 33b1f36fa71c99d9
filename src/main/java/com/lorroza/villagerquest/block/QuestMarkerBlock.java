/*
 * Defines the quest marker block. Its properties are copied from Blocks.f_50141_ and then
 * adjusted, including a function that returns 15 for every state and a push reaction of DESTROY.
 * The overrides return the fixed SHAPE box for one shape query and Shapes.m_83040_() for the
 * other, a MODEL render shape, and true from m_6864_ for every placement context.
 */
package com.lorroza.villagerquest.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class QuestMarkerBlock extends Block {

    /**
     * Box from (6, 0, 6) to (10, 4, 10) in the units Block.m_49796_ takes, built once and returned
     * for every state and position.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(6, 0, 6, 10, 4, 10);

    public QuestMarkerBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50141_)
                .m_60910_()
                .m_60955_()
                .m_60953_(state -> 15)
                .m_60966_()
                .m_280170_()
                .m_278166_(PushReaction.DESTROY));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return true;
    }
}
