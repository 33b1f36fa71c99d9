// Plain stand-in for the host class net.minecraft.world.item.context.BlockPlaceContext (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.item.context;

/** Placing a block through an item use. */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_8083_(), context.m_43719_());
    }
}
