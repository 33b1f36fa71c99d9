// Plain stand-in for the host class net.minecraft.world.level.material.Fluids (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.material;

public final class Fluids {
    /** EMPTY */
    public static final Fluid f_76191_ = new Fluid();
    /** WATER */
    public static final Fluid f_76193_ = new Fluid();
    /** LAVA */
    public static final Fluid f_76195_ = new Fluid();

    private Fluids() {
    }
}
