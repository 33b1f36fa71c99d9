// Plain stand-in for the host class net.minecraft.world.entity.ai.memory.MemoryModuleType (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.memory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.GlobalPos;

public class MemoryModuleType<U> {
    private static final Map<String, MemoryModuleType<?>> BY_NAME = new LinkedHashMap<>();

    public static final MemoryModuleType<GlobalPos> f_26359_ = new MemoryModuleType<>("home");
    public static final MemoryModuleType<GlobalPos> f_26360_ = new MemoryModuleType<>("job_site");

    private final String name;

    private MemoryModuleType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** Host: the id used when brains are saved. */
    public String name() { return name; }

    /** Host: every memory type. */
    public static Collection<MemoryModuleType<?>> values() { return BY_NAME.values(); }

    @Override
    public String toString() { return "minecraft:" + name; }
}
