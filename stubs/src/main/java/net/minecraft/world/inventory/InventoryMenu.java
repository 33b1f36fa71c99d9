// Plain stand-in for the host class net.minecraft.world.inventory.InventoryMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
