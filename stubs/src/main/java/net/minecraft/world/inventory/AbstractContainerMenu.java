// Plain stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    /** Host: called when the player closes the menu. */
    public void removed() {
    }
}
