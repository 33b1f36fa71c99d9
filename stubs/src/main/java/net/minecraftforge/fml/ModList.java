// Plain stand-in for the host class net.minecraftforge.fml.ModList (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new CopyOnWriteArraySet<>(Set.of("minecraft", "forge"));
    private volatile Set<String> others = Set.of();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId) || others.contains(modId);
    }

    /** Host: the ids of other (absent) mods that should count as loaded, e.g. for compat tests. */
    public static void setOtherMods(String... modIds) {
        INSTANCE.others = Set.of(modIds);
    }

    void addLoaded(String modId) {
        loaded.add(modId);
    }
}
