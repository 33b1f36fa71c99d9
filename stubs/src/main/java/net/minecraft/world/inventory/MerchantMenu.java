// Plain stand-in for the host class net.minecraft.world.inventory.MerchantMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Inventory;

public class MerchantMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final AbstractVillager trader;
    private final Component title;
    private final int traderLevel;

    public MerchantMenu(int containerId, Inventory inventory, AbstractVillager trader, Component title, int traderLevel) {
        super(containerId);
        this.inventory = inventory;
        this.trader = trader;
        this.title = title;
        this.traderLevel = traderLevel;
    }

    /** Host: the villager trading in this menu. */
    public AbstractVillager getTrader() { return trader; }

    /** Host: the title the menu was opened with. */
    public Component getTitle() { return title; }

    public Inventory getInventory() { return inventory; }

    @Override
    public void removed() {
        if (trader.m_7962_() != null && trader.m_7962_().f_36096_ == this) trader.m_7189_(null);
    }
}
