/*
 * Sets up a deferred block register under the "villagerquest" namespace with one entry,
 * "quest_marker", whose block is built by QuestMarkerBlock::new when the register resolves it.
 */
package com.lorroza.villagerquest;

import com.lorroza.villagerquest.block.QuestMarkerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "villagerquest");

    public static final RegistryObject<Block> QUEST_MARKER = BLOCKS.register("quest_marker", QuestMarkerBlock::new);
}
