// Plain stand-in for the host class net.minecraftforge.registries.ForgeRegistry (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge, nothing here freezes or locks a registry, so register accepts entries at any time,
 * and every lookup first forces the vanilla content classes to load.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) throw new NullPointerException("null value for " + key + " in " + name);
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate key " + key + " in registry " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value of " + key + " already registered as " + byValue.get(value));
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        ForgeRegistries.ensureVanilla();
        return byKey.containsKey(key);
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation key) {
        ForgeRegistries.ensureVanilla();
        return byKey.get(key);
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        ForgeRegistries.ensureVanilla();
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        ForgeRegistries.ensureVanilla();
        return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet()));
    }
}
