// Plain stand-in for the host class net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static volatile FMLJavaModLoadingContext active;
    private final IEventBus modEventBus;

    /** Host: ModLoader makes one per mod and sets it active while (and after) the mod is constructed. */
    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext ctx = active;
        if (ctx == null) throw new IllegalStateException("No mod is being loaded: call ModLoader.load first");
        return ctx;
    }

    /** Host: makes ctx the one get() returns. */
    public static void setActive(FMLJavaModLoadingContext ctx) {
        active = ctx;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
