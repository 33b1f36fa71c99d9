// Plain stand-in for the host class net.minecraftforge.registries.DeferredRegister (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries are added only when the RegisterEvent for this registry fires, and each RegistryObject
 * is bound straight to the value its supplier returned, unlike Forge, which fills a RegistryObject
 * by looking its id up in the registry.
 */
public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Entry<T, ?>> entries = new LinkedHashMap<>();
    private boolean busSeen;
    private boolean filled;

    private record Entry<T, I extends T>(RegistryObject<I> object, Supplier<? extends I> supplier) {
        void fill(IForgeRegistry<T> registry, ResourceLocation id) {
            I value = supplier.get();
            if (value == null) throw new NullPointerException("Supplier for " + id + " returned null");
            registry.register(id, value);
            object.bind(value);
        }
    }

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(ForgeRegistries.byName(key.m_135782_()), modid);
    }

    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot add " + name + " to " + modid + " after registration was fired");
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.containsKey(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.put(id, new Entry<>(object, supplier));
        return object;
    }

    public synchronized void register(IEventBus bus) {
        if (busSeen) throw new IllegalStateException("DeferredRegister for " + modid + " is already on an event bus");
        busSeen = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private synchronized void addEntries(RegisterEvent event) {
        if (event.getForgeRegistry() != registry || filled) return;
        filled = true;
        entries.forEach((id, entry) -> entry.fill(registry, id));
    }
}
