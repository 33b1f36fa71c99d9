// Plain stand-in for the host class net.minecraft.server.level.ServerPlayer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    /** Host: a player in the level; PlayerList.placeNewPlayer logs it in. */
    public ServerPlayer(ServerLevel level, UUID id, String name) {
        super(level, id, name);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Host: right-click on an entity: EntityInteract first; unless cancelled, the mob reacts (a villager opens trading). */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target))) return InteractionResult.FAIL;
        if (target instanceof Mob mob) return mob.m_6071_(this, hand);
        return InteractionResult.PASS;
    }

    /** Host: places a block: EntityPlaceEvent first; the block is set unless cancelled. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(m_9236_(), pos, state))) return false;
        return m_9236_().m_7731_(pos, state, 3);
    }

    /** Host: breaks a block: BreakEvent first; the block is removed unless cancelled. */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, this))) return false;
        return m_9236_().m_7471_(pos, false);
    }

    /** Host: right-click on a block face with the main hand: RightClickBlock first; unless cancelled, the held item's useOn. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, InteractionHand.MAIN_HAND, pos))) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(this, InteractionHand.MAIN_HAND, pos, face));
    }

    /** Host: right-click in the air: the held item's use; the hand then holds the returned stack. */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        if (result.m_19095_() != stack) setItemInHand(hand, result.m_19095_());
        return result;
    }
}
