// Plain stand-in for the host class net.minecraftforge.registries.ForgeRegistries (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    private static final Map<ResourceLocation, IForgeRegistry<?>> ALL = new LinkedHashMap<>();
    private static final String[] VANILLA = { "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.npc.VillagerProfession" };
    private static volatile boolean vanillaForced;

    public static final IForgeRegistry<Block> BLOCKS = byName(new ResourceLocation("minecraft", "block"));
    public static final IForgeRegistry<Item> ITEMS = byName(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = byName(new ResourceLocation("minecraft", "entity_type"));
    public static final IForgeRegistry<VillagerProfession> VILLAGER_PROFESSIONS = byName(new ResourceLocation("minecraft", "villager_profession"));

    /** The registry with this name (e.g. minecraft:creative_mode_tab), made on first use. */
    @SuppressWarnings("unchecked")
    static synchronized <V> IForgeRegistry<V> byName(ResourceLocation name) {
        return (IForgeRegistry<V>) ALL.computeIfAbsent(name, ForgeRegistry::new);
    }

    /** Host: every registry, vanilla ones first, in the order RegisterEvent is fired. */
    public static synchronized List<IForgeRegistry<?>> all() {
        return new ArrayList<>(ALL.values());
    }

    /**
     * Vanilla content registers itself from its static initialisers; force them before the first lookup so ids
     * resolve before anyone touched the constants (done lazily so Blocks/Items can start initialising in any order).
     */
    static void ensureVanilla() {
        if (vanillaForced) return;
        synchronized (ForgeRegistries.class) {
            if (vanillaForced) return;
            vanillaForced = true;
        }
        ClassLoader loader = ForgeRegistries.class.getClassLoader();
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("vanilla content class missing: " + name, e);
            }
        }
    }
}
