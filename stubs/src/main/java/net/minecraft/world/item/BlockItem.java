// Plain stand-in for the host class net.minecraft.world.item.BlockItem (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    /** getDescription(): a block's item takes the block's name */
    @Override
    public Component m_41466_() {
        return block.m_49954_();
    }

    /**
     * useOn(context): places the block in the clicked block when it is replaceable, else against the clicked face;
     * the place event can cancel it; one item is used up unless the player is in creative mode.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        BlockPos pos = replaceable(level, clicked, context) ? clicked : clicked.m_121945_(context.m_43719_());
        BlockState state = block.m_49966_();
        if (!replaceable(level, pos, context) || !state.m_60710_(level, pos)) return InteractionResult.FAIL;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        Player player = context.m_43723_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state))) return InteractionResult.FAIL;
        level.m_7731_(pos, state, 3);
        if (player == null || !player.m_7500_()) context.m_43722_().m_41774_(1);
        return InteractionResult.SUCCESS;
    }

    /** The block there says whether this placement may replace it (canBeReplaced(state, context)). */
    private static boolean replaceable(Level level, BlockPos pos, UseOnContext context) {
        BlockState there = level.m_8055_(pos);
        return there.m_60734_().m_6864_(there, new BlockPlaceContext(context));
    }
}
