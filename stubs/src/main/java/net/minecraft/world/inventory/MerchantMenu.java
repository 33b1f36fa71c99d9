// Plain stand-in for the host class net.minecraft.world.inventory.MerchantMenu (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.AbstractVillager;

public class MerchantMenu extends AbstractContainerMenu {
    private final AbstractVillager trader;
    private final Component title;

    public MerchantMenu(AbstractVillager trader, Component title) {
        this.trader = trader;
        this.title = title;
    }

    /** Host: the villager trading in this menu. */
    public AbstractVillager getTrader() { return trader; }

    /** Host: the title the menu was opened with. */
    public Component getTitle() { return title; }

    @Override
    public void removed() {
        if (trader.m_7962_() != null && trader.m_7962_().f_36096_ == this) trader.m_7189_(null);
    }
}
