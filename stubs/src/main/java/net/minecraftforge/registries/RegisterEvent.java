// Plain stand-in for the host class net.minecraftforge.registries.RegisterEvent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on each mod bus once per registry; DeferredRegisters fill their registry when it is theirs. */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }
}
