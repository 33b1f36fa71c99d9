// Host-only helper of the stand-in (not in the real game): level and biome keys, biome holders and registry lookups for Level.
package net.minecraft.world.level;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

final class LevelKeys {
    static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    static final ResourceKey<Biome> PLAINS = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", "plains"));
    private static final Map<ResourceKey<Biome>, Holder<Biome>> BIOMES = new ConcurrentHashMap<>();

    private LevelKeys() {
    }

    static Holder<Biome> biomeHolder(ResourceKey<Biome> key) {
        // The holder carries a blank Biome with no climate, colours or spawns, unlike the game's
        // data-driven biomes; only its key and tags tell biomes apart.
        return BIOMES.computeIfAbsent(key, k -> new Holder.Reference<>(k, new Biome(), BiomeTags.tagsOf(k.m_135782_())));
    }

    /** Blocks are looked up in ForgeRegistries.BLOCKS, biomes by key; other registries give nothing. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> HolderGetter<T> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
        if (registry == (Object) Registries.f_256747_) {
            HolderGetter<Block> blocks = key -> {
                Block block = ForgeRegistries.BLOCKS.containsKey(key.m_135782_()) ? ForgeRegistries.BLOCKS.getValue(key.m_135782_()) : null;
                return block == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, block, java.util.List.of()));
            };
            return (HolderGetter) blocks;
        }
        if (registry == (Object) Registries.f_256952_) {
            HolderGetter<Biome> biomes = key -> Optional.of((Holder.Reference<Biome>) biomeHolder(key));
            return (HolderGetter) biomes;
        }
        return key -> Optional.empty();
    }
}
