// Plain stand-in for the host class net.minecraft.world.level.material.Fluid (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    /** defaultFluidState() */
    public FluidState m_76145_() {
        return defaultState;
    }
}
