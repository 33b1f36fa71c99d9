/*
 * Entry point of the mod. Its constructor wires config, deferred registries, creative tabs,
 * entities, network packets and game-event handlers. Two callbacks then do later work. Common
 * setup runs block-equivalence and compatibility setup. At the end of every server level's tick,
 * VillagerRespawnManager processes the respawns that are due.
 */
package com.lorroza.villagerquest;

import com.lorroza.villagerquest.compat.ModCompatibility;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.handler.QuestMarkerSyncHandler;
import com.lorroza.villagerquest.handler.VillagerInteractionHandler;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.quest.BlockEquivalenceHelper;
import com.lorroza.villagerquest.quest.VillagerRespawnManager;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;

@Mod("villagerquest")
public class VillagerQuestMod {
    public static final Logger LOGGER = LogUtils.getLogger();

    public VillagerQuestMod() {
        QuestConfig.register();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each deferred register must be attached to the mod bus during construction, or its
        // entries are never registered and later get() calls fail.
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModCreativeTabs.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        // FMLCommonSetupEvent fires once, after registration, so commonSetup can rely on the
        // registered blocks and items.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);

        // This assigns packet ids in a fixed order, so it must run the same way on client and
        // server.
        NetworkHandler.register();

        // These two handlers subscribe with instance methods, so they are registered as instances.
        MinecraftForge.EVENT_BUS.register(new VillagerInteractionHandler());
        MinecraftForge.EVENT_BUS.register(new QuestMarkerSyncHandler());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.LevelTickEvent.class, this::onLevelTick);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup listeners run in parallel with other mods; enqueueWork defers this work to
        // the main thread.
        event.enqueueWork(() -> {
            BlockEquivalenceHelper.registerModEquivalences();
            ModCompatibility.logCompatibility();
        });
    }

    /** Brings back villagers whose respawn time has come. */
    private void onLevelTick(TickEvent.LevelTickEvent event) {
        // The END phase fires once per tick for each level. The ServerLevel check skips client
        // levels, so respawns run only on the server, once per dimension per tick.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            VillagerRespawnManager.get(level).processDue(level);
        }
    }
}
