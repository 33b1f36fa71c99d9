// Plain stand-in for the host class net.minecraft.ChatFormatting (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6'), GRAY('7');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
