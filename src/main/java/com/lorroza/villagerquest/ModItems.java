/*
 * Declares the mod's items on a deferred item register under the villagerquest namespace: a block
 * item for the quest marker block, a zoning tool and a village map.
 */
package com.lorroza.villagerquest;

import com.lorroza.villagerquest.item.VillageMapItem;
import com.lorroza.villagerquest.item.ZoningToolItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Entries stay unregistered until VillagerQuestMod attaches this register to the mod event
     * bus.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "villagerquest");

    /**
     * The supplier runs only when Forge fires item registration, after blocks are registered, so
     * ModBlocks.QUEST_MARKER.get() works inside it but not when this class loads.
     */
    public static final RegistryObject<Item> QUEST_MARKER_ITEM = ITEMS.register("quest_marker",
            () -> new BlockItem(ModBlocks.QUEST_MARKER.get(), new Item.Properties()));
    public static final RegistryObject<Item> ZONING_TOOL = ITEMS.register("zoning_tool", () -> new ZoningToolItem(new Item.Properties()));
    public static final RegistryObject<Item> VILLAGE_MAP = ITEMS.register("village_map", () -> new VillageMapItem(new Item.Properties()));
}
