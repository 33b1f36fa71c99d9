// Plain stand-in for the host class net.minecraft.network.chat.Component (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.network.chat;

/** Chat text. getString() gives the plain text (styles are not kept). */
public interface Component {
    String getString();

    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    /** empty() */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
