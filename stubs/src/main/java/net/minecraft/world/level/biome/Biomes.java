// Plain stand-in for the host class net.minecraft.world.level.biome.Biomes (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only six biome keys are declared here, while the host class declares a key for every vanilla
 * biome.
 */
public final class Biomes {
    /** BIRCH_FOREST */
    public static final ResourceKey<Biome> f_48149_ = key("birch_forest");
    /** OLD_GROWTH_BIRCH_FOREST */
    public static final ResourceKey<Biome> f_186762_ = key("old_growth_birch_forest");
    /** DARK_FOREST */
    public static final ResourceKey<Biome> f_48151_ = key("dark_forest");
    /** DESERT */
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    /** MANGROVE_SWAMP */
    public static final ResourceKey<Biome> f_220595_ = key("mangrove_swamp");
    /** CHERRY_GROVE */
    public static final ResourceKey<Biome> f_271432_ = key("cherry_grove");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String id) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", id));
    }
}
