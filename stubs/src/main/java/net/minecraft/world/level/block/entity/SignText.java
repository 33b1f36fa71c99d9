// Plain stand-in for the host class net.minecraft.world.level.block.entity.SignText (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.network.chat.Component;

/** The four lines of one side of a sign; immutable, setMessage returns a new SignText. */
public class SignText {
    private final Component[] messages;

    public SignText() {
        this(new Component[]{Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_()});
    }

    private SignText(Component[] messages) {
        this.messages = messages;
    }

    /** setMessage(line, text) */
    public SignText m_276913_(int line, Component text) {
        Component[] copy = Arrays.copyOf(messages, messages.length);
        copy[line] = text;
        return new SignText(copy);
    }
}
