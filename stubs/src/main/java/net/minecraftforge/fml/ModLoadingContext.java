// Plain stand-in for the host class net.minecraftforge.fml.ModLoadingContext (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private volatile String activeModId = "minecraft";
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    /**
     * This stub has one shared instance, while Forge keeps a separate context per thread.
     */
    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    void setActiveModId(String modId) {
        activeModId = modId;
    }

    List<ModConfig> configs() {
        return configs;
    }
}
