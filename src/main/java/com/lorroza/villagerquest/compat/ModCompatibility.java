/*
 * Checks which other mods are loaded and builds reward lists from their registries. Each reward
 * getter returns a new list, which is empty when its mod is absent. The list is filled by looking
 * up fixed registry names through getModItem or getModBlock, and both helpers skip, without
 * warning, any name that does not resolve. Other helpers sort entities and blocks by their
 * registry namespace, and logCompatibility writes a startup summary. Nothing is cached, so every
 * call reads the mod list and registries afresh.
 */
package com.lorroza.villagerquest.compat;

import com.lorroza.villagerquest.VillagerQuestMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Helper class to detect and check for other mods
 */
public class ModCompatibility {
    
    // Mod IDs
    public static final String FARMERS_DELIGHT = "farmersdelight";
    /**
     * Each id serves both as the ModList key and as the registry namespace in getModItem and
     * getModBlock, so a misspelled id yields empty results rather than an error.
     */
    public static final String CREATE = "create";
    public static final String IMMERSIVE_ENGINEERING = "immersiveengineering";
    public static final String MEKANISM = "mekanism";
    public static final String THERMAL = "thermal";
    public static final String BOTANIA = "botania";
    public static final String ARS_NOUVEAU = "ars_nouveau";
    public static final String SUPPLEMENTARIES = "supplementaries";
    public static final String TERRALITH = "terralith";
    public static final String BIOMES_O_PLENTY = "biomesoplenty";
    public static final String GUARD_VILLAGERS = "guardvillagers";
    public static final String VILLAGERS_IN_A_BUCKET = "villagersinabucket";
    public static final String AQUACULTURE = "aquaculture";
    public static final String QUARK = "quark";
    public static final String ALEXS_MOBS = "alexsmobs";
    public static final String DECORATIVE_BLOCKS = "decorative_blocks";
    public static final String MACAWS_WINDOWS = "macaws_windows";
    public static final String MACAWS_DOORS = "macaws_doors";
    public static final String MACAWS_FENCES = "macaws_fences";
    public static final String MO_VILLAGERS = "movillagers";
    
    /**
     * Checks if a mod is loaded
     */
    public static boolean isModLoaded(String modId) {
        // The loaded-mod list is queried on every call, including repeated calls for the same id
        // within one getter.
        return ModList.get().isLoaded(modId);
    }

    /**
     * Returns true for entities that are not quest villagers:
     *   - Mod NPCs identified by namespace (alexsmobs)
     */
    public static boolean isNonQuestNPC(Entity entity) {
        // The entity's type is mapped to its registry key, and a type with no key is treated as a
        // quest villager candidate by returning false.
        ResourceLocation typeId =
                ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (typeId == null) return false;
        // Only the namespace is compared, so every entity type under alexsmobs returns true while
        // minecraft:villager returns false.
        String ns = typeId.m_135827_();
        if (ALEXS_MOBS.equals(ns)) return true;
        return false;
    }
    
    // ==================== Farmer's Delight Items ====================
    
    /**
     * Gets Farmer's Delight rewards (if mod is loaded)
     */
    public static List<ItemStack> getFarmersDelightFood() {
        List<ItemStack> foods = new ArrayList<>();
        
        // The early return hands callers an empty mutable list, and the loop below is skipped
        // entirely.
        if (!isModLoaded(FARMERS_DELIGHT)) return foods;
        
        String[] foodItems = {
            "beef_stew", "chicken_soup", "vegetable_soup", "fish_stew", "fried_rice",
            "pumpkin_slice", "chocolate_pie_slice", "sweet_berry_cheesecake_slice",
            "apple_pie_slice", "bacon_and_eggs"
        };
        
        for (String foodName : foodItems) {
            // Each resolved name becomes a stack of one, and unresolved names are dropped. The
            // list can therefore hold fewer than the ten names, kept in array order.
            getModItem(FARMERS_DELIGHT, foodName).ifPresent(item ->
                foods.add(new ItemStack(item, 1))
            );
        }
        
        return foods;
    }
    
    // ==================== Create Items ====================
    
    /**
     * Gets Create industrial item rewards
     */
    public static List<ItemStack> getCreateRewards() {
        List<ItemStack> rewards = new ArrayList<>();
        
        // For example, with Create loaded and all six names registered, the result is six stacks
        // of 8 in the order written below.
        if (!isModLoaded(CREATE)) return rewards;
        
        // Andesite alloy (very useful!)
        getModItem(CREATE, "andesite_alloy").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        // Brass ingots
        getModItem(CREATE, "brass_ingot").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        // Zinc ingots
        getModItem(CREATE, "zinc_ingot").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        // Cogwheels
        getModItem(CREATE, "cogwheel").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        // Large cogwheels
        getModItem(CREATE, "large_cogwheel").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        // Shafts
        getModItem(CREATE, "shaft").ifPresent(item ->
            rewards.add(new ItemStack(item, 8))
        );
        
        return rewards;
    }

    // ==================== Create Smith Quest Metals ====================

    /**
     * Returns Create-specific rewards for SMITH quests; the same set as
     * {@link #getCreateRewards()}.
     */
    public static List<ItemStack> getCreateSmithRewards() {
        // Each call builds a fresh list through getCreateRewards, so callers can change the
        // returned list without affecting later calls.
        return getCreateRewards();
    }
    
    // ==================== Other Tech Mods ====================
    
    /**
     * Gets metals from tech mods (Immersive Engineering, Mekanism, etc.)
     */
    public static List<ItemStack> getTechModMetals() {
        List<ItemStack> metals = new ArrayList<>();
        
        // The three mod blocks are independent, so any mix of loaded mods adds its own pairs. For
        // example, with only Mekanism loaded, the list is 8 osmium ingots followed by 4 refined
        // obsidian ingots.
        if (isModLoaded(IMMERSIVE_ENGINEERING)) {
            getModItem(IMMERSIVE_ENGINEERING, "ingot_steel").ifPresent(item ->
                metals.add(new ItemStack(item, 16))
            );
            getModItem(IMMERSIVE_ENGINEERING, "ingot_aluminum").ifPresent(item ->
                metals.add(new ItemStack(item, 12))
            );
        }
        
        if (isModLoaded(MEKANISM)) {
            getModItem(MEKANISM, "ingot_osmium").ifPresent(item ->
                metals.add(new ItemStack(item, 8))
            );
            getModItem(MEKANISM, "ingot_refined_obsidian").ifPresent(item ->
                metals.add(new ItemStack(item, 4))
            );
        }
        
        if (isModLoaded(THERMAL)) {
            getModItem(THERMAL, "tin_ingot").ifPresent(item ->
                metals.add(new ItemStack(item, 16))
            );
            getModItem(THERMAL, "bronze_ingot").ifPresent(item ->
                metals.add(new ItemStack(item, 12))
            );
        }
        
        return metals;
    }
    
    // ==================== Botania/Ars Nouveau ====================
    
    /**
     * Gets magical items from Botania/Ars Nouveau
     */
    public static List<ItemStack> getMagicalRewards() {
        List<ItemStack> magical = new ArrayList<>();
        
        // Botania and Ars Nouveau add entries independently. With both loaded and all names
        // present, the list is 4 mana pearls, 2 mana diamonds and 8 source gems, in that order.
        if (isModLoaded(BOTANIA)) {
            // Mana pearls
            getModItem(BOTANIA, "mana_pearl").ifPresent(item ->
                magical.add(new ItemStack(item, 4))
            );
            // Mana diamonds
            getModItem(BOTANIA, "mana_diamond").ifPresent(item ->
                magical.add(new ItemStack(item, 2))
            );
        }
        
        if (isModLoaded(ARS_NOUVEAU)) {
            // Source gems
            getModItem(ARS_NOUVEAU, "source_gem").ifPresent(item ->
                magical.add(new ItemStack(item, 8))
            );
        }
        
        return magical;
    }
    
    // ==================== Supplementaries ====================
    
    /**
     * Gets decorative blocks from Supplementaries
     */
    public static List<Block> getDecorativeBlocks() {
        List<Block> blocks = new ArrayList<>();
        
        // Unlike the reward getters, this returns Block objects rather than stacks, and it does so
        // only for Supplementaries even though Decorative Blocks appears in the log line.
        if (isModLoaded(SUPPLEMENTARIES)) {
            // Stone tile variants
            getModBlock(SUPPLEMENTARIES, "stone_tile").ifPresent(blocks::add);
            getModBlock(SUPPLEMENTARIES, "stone_tile_slab").ifPresent(blocks::add);
            getModBlock(SUPPLEMENTARIES, "stone_tile_stairs").ifPresent(blocks::add);
            
            // Daub (Supplementaries building block)
            getModBlock(SUPPLEMENTARIES, "daub").ifPresent(blocks::add);
            getModBlock(SUPPLEMENTARIES, "daub_frame").ifPresent(blocks::add);
        }
        
        return blocks;
    }
    
    // ==================== Helper Methods ====================
    
    /**
     * Gets a mod item by ID, returns empty if mod not loaded or item doesn't exist
     */
    public static Optional<Item> getModItem(String modId, String itemName) {
        // Callers usually check the mod first, but this check also covers direct calls and skips
        // the registry lookup when the mod is absent.
        if (!isModLoaded(modId)) return Optional.empty();
        
        ResourceLocation itemId = 
            new ResourceLocation(modId, itemName);
        
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        // Both a null result and the f_41852_ entry count as not found, so an unresolved name
        // produces Optional.empty() instead of a usable item.
        return (item != null && item != Items.f_41852_) ? Optional.of(item) : Optional.empty();
    }
    
    /**
     * Gets a mod block by ID, returns empty if mod not loaded or block doesn't exist
     */
    public static Optional<Block> getModBlock(String modId, String blockName) {
        if (!isModLoaded(modId)) return Optional.empty();
        
        ResourceLocation blockId = 
            new ResourceLocation(modId, blockName);
        
        Block block = ForgeRegistries.BLOCKS.getValue(blockId);
        // The block lookup follows the same rule, with null and the f_41852_ entry both mapped to
        // Optional.empty().
        return (block != null && block != Blocks.f_50016_) ? Optional.of(block) : Optional.empty();
    }
    
    /**
     * Checks if a block is from minecraft or a recognized "safe" mod.
     */
    public static boolean isSafeModBlock(Block block) {
        // A block with no registry key returns false, before any namespace check.
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
        if (blockId == null) return false;

        // Only the namespace matters, so every block a listed mod registers passes, whether or not
        // that mod is loaded.
        String namespace = blockId.m_135827_();

        // Always allow minecraft
        if (namespace.equals("minecraft")) return true;

        // Known-compatible mods
        String[] safeMods = {
            FARMERS_DELIGHT, CREATE, IMMERSIVE_ENGINEERING, MEKANISM, THERMAL,
            BOTANIA, ARS_NOUVEAU, SUPPLEMENTARIES, QUARK, DECORATIVE_BLOCKS,
            MACAWS_WINDOWS, MACAWS_DOORS, MACAWS_FENCES,
            BIOMES_O_PLENTY, AQUACULTURE, TERRALITH
        };
        
        // This is a linear scan of sixteen namespaces. Alexsmobs, guardvillagers,
        // villagersinabucket and movillagers are not in the array, so their blocks return false,
        // while create:shaft returns true.
        for (String safeMod : safeMods) {
            if (namespace.equals(safeMod)) return true;
        }
        
        return false;
    }
    
    /**
     * Logs which compatible mods are detected
     */
    public static void logCompatibility() {
        // This method only writes log lines and changes no behaviour, so its messages describe
        // features implemented elsewhere.
        VillagerQuestMod.LOGGER.info("=== Villager Quest Mod Compatibility ===");
        
        if (isModLoaded(FARMERS_DELIGHT)) {
            VillagerQuestMod.LOGGER.info("[+] Farmer's Delight - Enhanced food rewards enabled");
        }
        
        if (isModLoaded(CREATE)) {
            VillagerQuestMod.LOGGER.info("[+] Create - Industrial rewards + block equivalences enabled");
        }
        
        // Grouped checks print a single line when any one of the listed mods is loaded.
        if (isModLoaded(IMMERSIVE_ENGINEERING) || isModLoaded(MEKANISM) || isModLoaded(THERMAL)) {
            VillagerQuestMod.LOGGER.info("[+] Tech mod (IE/Mekanism/Thermal) - Metal rewards enabled");
        }
        
        if (isModLoaded(BOTANIA) || isModLoaded(ARS_NOUVEAU)) {
            VillagerQuestMod.LOGGER.info("[+] Magic mod (Botania/Ars Nouveau) - Magical rewards enabled");
        }
        
        if (isModLoaded(SUPPLEMENTARIES) || isModLoaded(DECORATIVE_BLOCKS)) {
            VillagerQuestMod.LOGGER.info("[+] Decorative mod - Extra building blocks recognised");
        }
        
        if (isModLoaded(TERRALITH)) {
            VillagerQuestMod.LOGGER.info("[+] Terralith - Biome compatibility enabled");
        }
        
        if (isModLoaded(BIOMES_O_PLENTY)) {
            VillagerQuestMod.LOGGER.info("[+] Biomes O' Plenty - BOP biome palettes + wood equivalences enabled");
        }
        
        if (isModLoaded(GUARD_VILLAGERS)) {
            VillagerQuestMod.LOGGER.info("[+] Guard Villagers - Guards can request residence + military structures (Guardhouse, Armory, Gatehouse, Castle)");
        }
        
        if (isModLoaded(VILLAGERS_IN_A_BUCKET)) {
            VillagerQuestMod.LOGGER.info("[+] Villager in a Bucket - Orphaned quest protection active");
        }
        
        if (isModLoaded(AQUACULTURE)) {
            VillagerQuestMod.LOGGER.info("[+] Aquaculture 2 - Fish rewards for Fisherman quests enabled");
        }
        
        if (isModLoaded(QUARK)) {
            VillagerQuestMod.LOGGER.info("[+] Quark - Stone and wood variants recognised");
        }
        
        // The three Macaw's mods share one line, printed if at least one of them is loaded.
        if (isModLoaded(MACAWS_WINDOWS) || isModLoaded(MACAWS_DOORS) || isModLoaded(MACAWS_FENCES)) {
            VillagerQuestMod.LOGGER.info("[+] Macaw's mods - Decorative blocks recognised");
        }
        
        if (isModLoaded(MO_VILLAGERS)) {
            VillagerQuestMod.LOGGER.info("[+] Mo'Villagers - New professions recognised, profession-specific workplaces and rewards enabled");
        }
        
        VillagerQuestMod.LOGGER.info("========================================");
    }

    /**
     * Gets fish drops from Aquaculture mod
     * @return List of fish items from Aquaculture
     */
    public static List<ItemStack> getAquacultureFish() {
        List<ItemStack> fish = new ArrayList<>();
        // This follows the same pattern, returning an empty mutable list when Aquaculture is not
        // loaded.
        if (!isModLoaded(AQUACULTURE)) return fish;

        // Twenty names are listed, and any that Aquaculture does not register are skipped without
        // a warning.
        String[] fishNames = {
            "perch", "bass", "catfish", "pike", "trout", "gar", "muskellunge",
            "brown_trout", "carp", "bluegill", "tuna", "pacific_halibut", "pollock",
            "atlantic_cod", "bayad", "boulti", "capitaine", "tilapia", "salmon", "tropical_fish"
        };

        for (String name : fishNames) {
            // Each fish is a stack of one, so the list length equals the number of names that
            // resolve.
            getModItem(AQUACULTURE, name).ifPresent(item ->
                fish.add(new ItemStack(item, 1))
            );
        }

        return fish;
    }
}
