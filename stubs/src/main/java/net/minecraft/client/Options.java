// Plain stand-in for the host class net.minecraft.client.Options (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
}
