// Plain stand-in for the host class net.minecraft.world.level.block.BedBlock (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BedBlock extends HorizontalDirectionalBlock {
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
