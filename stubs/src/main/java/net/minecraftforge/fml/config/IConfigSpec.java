// Plain stand-in for the host class net.minecraftforge.fml.config.IConfigSpec (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Host: reads the values from the file, writing it with the defaults (or corrected values) when needed. */
    void load(Path file);
}
