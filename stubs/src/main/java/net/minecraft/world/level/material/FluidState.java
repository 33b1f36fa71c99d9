// Plain stand-in for the host class net.minecraft.world.level.material.FluidState (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    /** getType() */
    public Fluid m_76152_() {
        return type;
    }

    /** isEmpty() */
    public boolean m_76178_() {
        return type == Fluids.f_76191_;
    }
}
