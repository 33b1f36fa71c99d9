// Plain stand-in for the host class net.minecraft.tags.BiomeTags (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /** IS_JUNGLE */
    public static final TagKey<Biome> f_207610_ = create("is_jungle");
    /** IS_SAVANNA */
    public static final TagKey<Biome> f_215816_ = create("is_savanna");
    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = create("is_taiga");
    /** IS_BADLANDS */
    public static final TagKey<Biome> f_207607_ = create("is_badlands");

    /** The vanilla members of each tag, by biome id (the data a datapack would give). */
    private static final Map<TagKey<Biome>, List<String>> MEMBERS = Map.of(
            f_207610_, List.of("jungle", "sparse_jungle", "bamboo_jungle"),
            f_215816_, List.of("savanna", "savanna_plateau", "windswept_savanna"),
            f_207609_, List.of("taiga", "snowy_taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga"),
            f_207607_, List.of("badlands", "eroded_badlands", "wooded_badlands"));

    private BiomeTags() {
    }

    private static TagKey<Biome> create(String id) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation("minecraft", id));
    }

    /** Host helper: the tags a biome belongs to (for building its Holder.Reference). */
    public static Set<TagKey<Biome>> tagsOf(ResourceLocation biomeId) {
        Set<TagKey<Biome>> tags = new HashSet<>();
        if (!biomeId.m_135827_().equals("minecraft")) return tags;
        MEMBERS.forEach((tag, ids) -> {
            if (ids.contains(biomeId.m_135815_())) tags.add(tag);
        });
        return tags;
    }
}
