// Plain stand-in for the host class net.minecraft.core.Registry (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core;

/** Only used as the type argument of registry keys (ResourceKey&lt;Registry&lt;Block&gt;&gt;). */
public interface Registry<T> {
}
