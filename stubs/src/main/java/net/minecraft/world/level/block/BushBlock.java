// Plain stand-in for the host class net.minecraft.world.level.block.BushBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Small plants (flowers, grass, ferns, saplings, ...); where they may stand is their survival rule. */
public class BushBlock extends Block {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
