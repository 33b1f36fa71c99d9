// Plain stand-in for the host class net.minecraft.sounds.SoundSource (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
