// Plain stand-in for the host class net.minecraftforge.eventbus.api.IEventBus (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its non-static ones. */
    void register(Object target);

    /** Listens to events of eventType and its subclasses; cancelled events are not delivered. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
