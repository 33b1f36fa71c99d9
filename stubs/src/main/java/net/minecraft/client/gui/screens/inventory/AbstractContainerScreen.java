// Plain stand-in for the host class net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** menu */
    protected final T f_97732_;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** getMenu */
    public T m_6262_() {
        return f_97732_;
    }

    /** onClose: the player closes the container (single player: the server player's menu is closed) */
    @Override
    public void m_7379_() {
        LocalPlayer player = f_96541_ != null ? f_96541_.f_91074_ : null;
        if (player != null) {
            ServerPlayer server = player.serverPlayer();
            if (server.f_36096_ == f_97732_) server.closeContainer();
        }
        super.m_7379_();
    }
}
