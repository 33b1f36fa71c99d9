// Plain stand-in for the host class net.minecraft.world.inventory.InventoryMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    private final Inventory inventory;

    public InventoryMenu(Inventory inventory) {
        super(0);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
