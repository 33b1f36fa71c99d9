// Plain stand-in for the host class net.minecraft.client.gui.Gui (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }
}
