// Plain stand-in for the host class net.minecraft.world.item.context.UseOnContext (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Using an item on a block: who, with which hand and stack, which block and which face. */
public class UseOnContext {
    private final Level level;
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack itemStack;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /** Host: a player clicking face of the block at pos with the item in hand. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), pos, face);
    }

    /** Host: the full form (player may be null). */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = stack;
        this.clickedPos = pos.m_7949_();
        this.clickedFace = face;
    }

    /** getPlayer() */
    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** getLevel() */
    public Level m_43725_() {
        return level;
    }

    /** getClickedPos() */
    public BlockPos m_8083_() {
        return clickedPos;
    }

    /** getClickedFace() */
    public Direction m_43719_() {
        return clickedFace;
    }

    /** getHand() */
    public InteractionHand m_43724_() {
        return hand;
    }

    /** getItemInHand() */
    public ItemStack m_43722_() {
        return itemStack;
    }
}
