// Plain stand-in for the host class net.minecraft.tags.BlockTags (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tag keys; their members are set by Blocks (Block carries the tags it is in). */
public final class BlockTags {
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = create("leaves");
    /** FLOWERS */
    public static final TagKey<Block> f_13041_ = create("flowers");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = create("saplings");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = create("logs");
    /** WOODEN_DOORS */
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    /** FENCE_GATES */
    public static final TagKey<Block> f_13055_ = create("fence_gates");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");

    private BlockTags() {
    }

    private static TagKey<Block> create(String id) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", id));
    }
}
