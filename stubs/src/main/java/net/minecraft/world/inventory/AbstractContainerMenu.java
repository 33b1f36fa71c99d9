// Plain stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int f_38840_;

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    /** Host: called when the player closes the menu. */
    public void removed() {
    }
}
