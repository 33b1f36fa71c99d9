// Plain stand-in for the host class net.minecraft.client.gui.components.events.GuiEventListener (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked(x, y, button): true when handled */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }
}
