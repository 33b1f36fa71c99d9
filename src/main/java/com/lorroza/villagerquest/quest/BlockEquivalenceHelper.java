package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.compat.ModCompatibility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds groups of blocks that count as interchangeable for a quest requirement. EQUIVALENTS maps a
 * base block to its group, and MEMBER_INDEX maps every member of every group to that same Set
 * instance.
 */
public class BlockEquivalenceHelper {
    private static final Map<Block, Set<Block>> EQUIVALENTS = new HashMap<>();
    /**
     * This index is derived from EQUIVALENTS and goes stale whenever a group changes. Every path
     * that edits groups ends with rebuildIndex().
     */
    private static final Map<Block, Set<Block>> MEMBER_INDEX = new HashMap<>(); // block → its group

    static {
        // ==================== VANILLA EQUIVALENCES ====================
        
        // Torches
        Set<Block> torches = new HashSet<>();
        torches.add(Blocks.f_50081_);        // TORCH
        torches.add(Blocks.f_50082_);        // WALL_TORCH
        torches.add(Blocks.f_50139_);        // SOUL_TORCH
        torches.add(Blocks.f_50140_);        // SOUL_WALL_TORCH
        // The map key is the group's first member, and the key is always also in the set, so a
        // lookup by any member finds the whole group.
        EQUIVALENTS.put(Blocks.f_50081_, torches);
        
        // Lanterns
        Set<Block> lanterns = new HashSet<>();
        lanterns.add(Blocks.f_50681_);       // LANTERN
        lanterns.add(Blocks.f_50682_);       // SOUL_LANTERN
        EQUIVALENTS.put(Blocks.f_50681_, lanterns);
        
        // Campfires
        Set<Block> campfires = new HashSet<>();
        campfires.add(Blocks.f_50683_);      // CAMPFIRE
        campfires.add(Blocks.f_50684_);      // SOUL_CAMPFIRE
        EQUIVALENTS.put(Blocks.f_50683_, campfires);
        
        // Signs (all wood types)
        Set<Block> signs = new HashSet<>();
        signs.add(Blocks.f_50095_);          // OAK_SIGN
        signs.add(Blocks.f_50158_);          // OAK_WALL_SIGN
        signs.add(Blocks.f_50149_);          // SPRUCE_SIGN
        signs.add(Blocks.f_50159_);          // SPRUCE_WALL_SIGN
        signs.add(Blocks.f_50150_);          // BIRCH_SIGN
        signs.add(Blocks.f_50160_);          // BIRCH_WALL_SIGN
        signs.add(Blocks.f_50152_);          // JUNGLE_SIGN
        signs.add(Blocks.f_50162_);          // JUNGLE_WALL_SIGN
        signs.add(Blocks.f_50151_);          // ACACIA_SIGN
        signs.add(Blocks.f_50161_);          // ACACIA_WALL_SIGN
        signs.add(Blocks.f_50153_);          // DARK_OAK_SIGN
        signs.add(Blocks.f_50163_);          // DARK_OAK_WALL_SIGN
        signs.add(Blocks.f_220841_);         // MANGROVE_SIGN
        signs.add(Blocks.f_220839_);         // MANGROVE_WALL_SIGN
        signs.add(Blocks.f_271516_);         // CHERRY_SIGN
        signs.add(Blocks.f_271107_);         // CHERRY_WALL_SIGN
        signs.add(Blocks.f_244433_);         // BAMBOO_SIGN
        signs.add(Blocks.f_244608_);         // BAMBOO_WALL_SIGN
        signs.add(Blocks.f_50673_);          // CRIMSON_SIGN
        signs.add(Blocks.f_50675_);          // CRIMSON_WALL_SIGN
        signs.add(Blocks.f_50674_);          // WARPED_SIGN
        signs.add(Blocks.f_50676_);          // WARPED_WALL_SIGN
        EQUIVALENTS.put(Blocks.f_50095_, signs);
        
        // Banners (all colors)
        Set<Block> banners = new HashSet<>();
        // White
        banners.add(Blocks.f_50414_); // WHITE_BANNER
        banners.add(Blocks.f_50430_); // WHITE_WALL_BANNER
        // Orange
        banners.add(Blocks.f_50415_); // ORANGE_BANNER
        banners.add(Blocks.f_50431_); // ORANGE_WALL_BANNER
        // Magenta
        banners.add(Blocks.f_50416_); // MAGENTA_BANNER
        banners.add(Blocks.f_50432_); // MAGENTA_WALL_BANNER
        // Light Blue
        banners.add(Blocks.f_50417_); // LIGHT_BLUE_BANNER
        banners.add(Blocks.f_50433_); // LIGHT_BLUE_WALL_BANNER
        // Yellow
        banners.add(Blocks.f_50418_); // YELLOW_BANNER
        banners.add(Blocks.f_50434_); // YELLOW_WALL_BANNER
        // Lime
        banners.add(Blocks.f_50419_); // LIME_BANNER
        banners.add(Blocks.f_50435_); // LIME_WALL_BANNER
        // Pink
        banners.add(Blocks.f_50420_); // PINK_BANNER
        banners.add(Blocks.f_50436_); // PINK_WALL_BANNER
        // Gray
        banners.add(Blocks.f_50421_); // GRAY_BANNER
        banners.add(Blocks.f_50437_); // GRAY_WALL_BANNER
        // Light Gray
        banners.add(Blocks.f_50422_); // LIGHT_GRAY_BANNER
        banners.add(Blocks.f_50438_); // LIGHT_GRAY_WALL_BANNER
        // Cyan
        banners.add(Blocks.f_50423_); // CYAN_BANNER
        banners.add(Blocks.f_50439_); // CYAN_WALL_BANNER
        // Purple
        banners.add(Blocks.f_50424_); // PURPLE_BANNER
        banners.add(Blocks.f_50388_); // PURPLE_WALL_BANNER
        // Blue
        banners.add(Blocks.f_50425_); // BLUE_BANNER
        banners.add(Blocks.f_50389_); // BLUE_WALL_BANNER
        // Brown
        banners.add(Blocks.f_50426_); // BROWN_BANNER
        banners.add(Blocks.f_50390_); // BROWN_WALL_BANNER
        // Green
        banners.add(Blocks.f_50427_); // GREEN_BANNER
        banners.add(Blocks.f_50391_); // GREEN_WALL_BANNER
        // Red
        banners.add(Blocks.f_50428_); // RED_BANNER
        banners.add(Blocks.f_50392_); // RED_WALL_BANNER
        // Black
        banners.add(Blocks.f_50429_); // BLACK_BANNER
        banners.add(Blocks.f_50393_); // BLACK_WALL_BANNER
        EQUIVALENTS.put(Blocks.f_50414_, banners);
        
        // Without this call areEquivalent would find no groups, because it only reads
        // MEMBER_INDEX.
        rebuildIndex();
    }
    
    /**
     * Register compatibility equivalences from mods that are loaded.
     */
    public static void registerModEquivalences() {
        // Biomes O' Plenty
        if (ModCompatibility.isModLoaded("biomesoplenty")) {
            // No static group uses this base, so getOrCreate starts a new group holding the base
            // block, and the mod blocks join it.
            Set<Block> planks = getOrCreate(Blocks.f_50705_); // OAK_PLANKS as base
            addModBlock(planks, "biomesoplenty", "fir_planks");
            addModBlock(planks, "biomesoplenty", "redwood_planks");
            addModBlock(planks, "biomesoplenty", "mahogany_planks");
            addModBlock(planks, "biomesoplenty", "jacaranda_planks");
            addModBlock(planks, "biomesoplenty", "magic_planks");
            addModBlock(planks, "biomesoplenty", "umbran_planks");
            addModBlock(planks, "biomesoplenty", "hellbark_planks");
            addModBlock(planks, "biomesoplenty", "willow_planks");

            Set<Block> logs = getOrCreate(Blocks.f_49999_); // OAK_LOG as base
            addModBlock(logs, "biomesoplenty", "fir_log");
            addModBlock(logs, "biomesoplenty", "redwood_log");
            addModBlock(logs, "biomesoplenty", "mahogany_log");
            addModBlock(logs, "biomesoplenty", "jacaranda_log");
            addModBlock(logs, "biomesoplenty", "magic_log");
            addModBlock(logs, "biomesoplenty", "umbran_log");
            addModBlock(logs, "biomesoplenty", "hellbark_log");
            addModBlock(logs, "biomesoplenty", "willow_log");

            Set<Block> stairs = getOrCreate(Blocks.f_50086_); // OAK_STAIRS as base
            addModBlock(stairs, "biomesoplenty", "fir_stairs");
            addModBlock(stairs, "biomesoplenty", "redwood_stairs");
            addModBlock(stairs, "biomesoplenty", "mahogany_stairs");
            addModBlock(stairs, "biomesoplenty", "jacaranda_stairs");
            addModBlock(stairs, "biomesoplenty", "magic_stairs");
            addModBlock(stairs, "biomesoplenty", "umbran_stairs");
            addModBlock(stairs, "biomesoplenty", "willow_stairs");
        }

        // Create
        if (ModCompatibility.isModLoaded("create")) {
            Set<Block> smoothStone = getOrCreate(Blocks.f_50470_); // SMOOTH_STONE as base
            addModBlock(smoothStone, "create", "andesite_casing");
            addModBlock(smoothStone, "create", "copper_casing");

            Set<Block> goldBlock = getOrCreate(Blocks.f_50074_); // GOLD_BLOCK as base
            addModBlock(goldBlock, "create", "brass_block");

            Set<Block> ironBlock = getOrCreate(Blocks.f_50075_); // IRON_BLOCK as base
            addModBlock(ironBlock, "create", "zinc_block");
        }

        // Aquaculture
        if (ModCompatibility.isModLoaded("aquaculture")) {
            // Barrel and Tackle Box
            Set<Block> barrels = getOrCreate(Blocks.f_50618_); // BARREL as base
            addModBlock(barrels, "aquaculture", "tackle_box");

            // Smoker and Fishery
            Set<Block> smokers = getOrCreate(Blocks.f_50619_); // SMOKER as base
            addModBlock(smokers, "aquaculture", "fishery");
        }

        // Quark
        if (ModCompatibility.isModLoaded("quark")) {
            Set<Block> cobble = getOrCreate(Blocks.f_50652_); // COBBLESTONE as base
            addModBlock(cobble, "quark", "jasper_cobblestone");
            addModBlock(cobble, "quark", "limestone_cobblestone");
            addModBlock(cobble, "quark", "slate_cobblestone");

            Set<Block> stone = getOrCreate(Blocks.f_50222_); // STONE_BRICKS as base
            addModBlock(stone, "quark", "jasper_bricks");
            addModBlock(stone, "quark", "limestone_bricks");
            addModBlock(stone, "quark", "slate_bricks");
        }

        // Mod blocks added above are not visible to areEquivalent until the index is rebuilt.
        rebuildIndex();
    }
    
    /**
     * Rebuild the member index after equivalences are modified.
     */
    private static void rebuildIndex() {
        // The index is cleared first so it reflects only the current groups. A block placed in two
        // groups ends up indexed to whichever group is iterated last.
        MEMBER_INDEX.clear();
        for (Set<Block> group : EQUIVALENTS.values()) {
            for (Block member : group) {
                MEMBER_INDEX.put(member, group);
            }
        }
    }
    
    /**
     * Get or create an equivalence set for a base block.
     */
    private static Set<Block> getOrCreate(Block base) {
        // The new set is seeded with the base so the base is equivalent to every mod block added
        // later.
        return EQUIVALENTS.computeIfAbsent(base, k -> {
            Set<Block> s = new HashSet<>();
            s.add(base);
            return s;
        });
    }
    
    /**
     * Add a mod block to an equivalence set if present.
     */
    private static void addModBlock(Set<Block> set, String modId, String blockName) {
        // A block missing from the registry leaves the set unchanged.
        ModCompatibility.getModBlock(modId, blockName).ifPresent(set::add);
    }
    
    /**
     * Check if two blocks are equivalent (same block or in same equivalence group).
     * Uses the member index for a fast lookup.
     */
    public static boolean areEquivalent(Block required, Block placed) {
        // This identity check covers blocks that belong to no group.
        if (required == placed) {
            return true;
        }
        
        // Matching is symmetric within a group. For example, required WALL_TORCH with placed
        // SOUL_TORCH is true because both map to the torches set.
        Set<Block> group = MEMBER_INDEX.get(required);
        return group != null && group.contains(placed);
    }
    
    /**
     * Get all equivalent blocks for a given required block.
     * 
     * @param required the required block
     * @return set containing the block and all its equivalents
     */
    public static Set<Block> getEquivalentBlocks(Block required) {
        // A new set is returned, so callers can change it without altering the shared groups. A
        // block in no group yields a set holding only itself.
        Set<Block> result = new HashSet<>();
        result.add(required); // Always include the block itself
        
        Set<Block> equivalents = EQUIVALENTS.get(required);
        if (equivalents != null) {
            result.addAll(equivalents);
        }
        
        // Also check if required is a variant of another base block
        for (Map.Entry<Block, Set<Block>> entry : EQUIVALENTS.entrySet()) {
            if (entry.getValue().contains(required)) {
                result.addAll(entry.getValue());
                break;
            }
        }
        
        return result;
    }
}
