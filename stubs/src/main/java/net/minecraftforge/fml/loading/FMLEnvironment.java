// Plain stand-in for the host class net.minecraftforge.fml.loading.FMLEnvironment (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in plays single player, so CLIENT unless ModLoader.load says otherwise. */
    public static Dist dist = Dist.CLIENT;
}
