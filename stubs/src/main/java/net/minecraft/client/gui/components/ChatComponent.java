// Plain stand-in for the host class net.minecraft.client.gui.components.ChatComponent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public ChatComponent(Minecraft minecraft) {
    }

    /** addMessage */
    public void m_93785_(Component message) {
        messages.add(message);
    }

    /** Host: the chat lines as plain strings (Component.getString(), formatting codes kept). */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (Component c : messages) lines.add(c.getString());
        return lines;
    }
}
