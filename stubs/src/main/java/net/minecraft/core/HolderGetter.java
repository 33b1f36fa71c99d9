// Plain stand-in for the host class net.minecraft.core.HolderGetter (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** Looks registered values up by key (Level.m_246945_ gives the block one). */
@FunctionalInterface
public interface HolderGetter<T> {
    /** get(key): the holder, empty when nothing is registered under the key */
    Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> key);
}
