/*
 * Static helpers that turn a villager's profession into the titles, block requirements and reward
 * items for the workplace, supply and decoration quests. Callers resolve a profession with
 * isMoVillagersProfession and getProfessionName, then pass the resulting name string to the other
 * methods, whose switches pick a branch by exact string match. The requirement methods write into
 * a callback or map that the caller supplies, while getProfessionRewards builds and returns a new
 * list. All random choices draw from one shared, unseeded Random, so two calls with the same
 * arguments can give different flowers and item counts.
 */
package com.lorroza.villagerquest.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compatibility layer for the MoVillagers mod.
 *
 * The workplace, supply, and decoration quest types look up the villager's
 * profession and adjust their requirements, titles and rewards to match
 * the profession's theme.
 */
public class MoVillagersCompat {

    /**
     * Single generator shared by the decoration flower pick and every reward count, so its
     * sequence moves on with each call to either method.
     */
    private static final Random RANDOM = new Random();

    /**
     * Check if a villager's profession belongs to MoVillagers.
     * Matches against the MoVillagers namespace.
     */
    public static boolean isMoVillagersProfession(VillagerProfession profession) {
        // Checks that the mod is loaded before touching the registry, so the method returns false
        // whenever the mod is absent, whatever the profession's key.
        if (!isActive()) return false;
        // The registry may have no key for the profession; the null check on the next line turns
        // that case into false instead of an exception.
        ResourceLocation key = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(profession);
        return key != null && "movillagers".equals(key.m_135827_());
    }

    /**
     * Get the profession name from a villager profession.
     * Returns the path portion of the registry name (e.g., "beekeeper", "miner").
     */
    public static String getProfessionName(VillagerProfession profession) {
        // When the profession is not registered, the fallback "unknown" matches no case in any
        // switch below, so every method takes its default branch for it.
        ResourceLocation key = ForgeRegistries.VILLAGER_PROFESSIONS.getKey(profession);
        return key != null ? key.m_135815_() : "unknown";
    }

    // =========== Workplace Quest Block Requirements ===========

    /**
     * Get profession-specific workplace title, replacing "Workshop" with profession-appropriate names.
     */
    public static String getWorkplaceTitle(String professionName, boolean isMansion,
                                            String styleSuffix) {
        // Only some branches use this prefix: for example, "beekeeper" with isMansion gives "Grand
        // Apiary", while "miner" gives "Mining Outpost" either way.
        String grand = isMansion ? "Grand " : "";
        // The switch matches the exact lower-case name, so any other spelling falls to the default
        // "Workshop" title; a null name throws NullPointerException, because a String switch
        // without a null case does.
        String title = switch (professionName) {
            case "beekeeper"     -> grand + "Apiary";
            case "miner"         -> "Mining Outpost";
            case "hunter"        -> "Hunter's Lodge";
            case "bounty_hunter" -> "Bounty Office";
            case "carpenter"     -> grand + "Carpenter's Shop";
            case "tinkerer"      -> grand + "Tinkerer's Workshop";
            case "lumberjack"    -> grand + "Lumber Mill";
            case "baker"         -> grand + "Bakery";
            // These grouped cases swap the whole title instead of adding the prefix: a mansion
            // gives "Grand Arcanum", and any other building gives "Enchanter's Tower".
            case "enchanter", "sage" -> isMansion ? "Grand Arcanum" : "Enchanter's Tower";
            case "scribe"        -> grand + "Scriptorium";
            case "priest", "monk" -> isMansion ? "Monastery" : "Shrine";
            case "geologist"     -> "Geology Lab";
            case "jeweler"       -> grand + "Jeweler's Studio";
            case "naturalist"    -> "Naturalist's Cabin";
            case "soldier", "guard" -> isMansion ? "Fortress" : "Barracks";
            default              -> grand + "Workshop";
        };
        // The suffix is appended with no separator, so the caller must include any leading space;
        // for example, "Bakery" with suffix " (Stone)" gives "Bakery (Stone)".
        return title + styleSuffix;
    }

    /**
     * Add profession-specific workplace block requirements.
     */
    public static void addWorkplaceRequirements(BiConsumer<Block, Integer> addReq,
                                                 String professionName,
                                                 List<String> amenities,
                                                 boolean largeBuilding,
                                                 boolean hasLargeFloor,
                                                 int areaBonus) {
        // Each named branch passes exactly three block counts to addReq and appends one amenity
        // name to the caller's list. What addReq does with a count of zero, which small areaBonus
        // values produce, depends on the caller.
        switch (professionName) {
            case "beekeeper" -> {
                addReq.accept(Blocks.f_50718_, largeBuilding ? 3 : 2);
                // Counts use integer division and then a cap. For example, areaBonus 12 gives
                // min(6, 2 + 3) = 5 here and min(8, 12 / 3) = 4 on the next line, while areaBonus
                // 2 gives 2 and 0.
                addReq.accept(Blocks.f_50276_, Math.min(6, 2 + areaBonus / 4));
                addReq.accept(Blocks.f_50132_, Math.min(8, areaBonus / 3));
                amenities.add("Apiary");
            }
            case "miner" -> {
                // A term such as 4 + areaBonus / 2 reaches its cap of 16 once areaBonus is 24 or
                // more; for example, areaBonus 30 gives min(16, 19) = 16.
                addReq.accept(Blocks.f_50069_, Math.min(16, 4 + areaBonus / 2));
                addReq.accept(Blocks.f_50353_, 1);
                addReq.accept(Blocks.f_50681_, 2);
                amenities.add("Mine Shaft");
            }
            case "hunter" -> {
                addReq.accept(Blocks.f_50683_, 1);
                addReq.accept(Blocks.f_50132_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50618_, 1);
                amenities.add("Trophy Room");
            }
            case "bounty_hunter" -> {
                addReq.accept(Blocks.f_50683_, 1);
                addReq.accept(Blocks.f_50184_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50183_, Math.min(10, areaBonus / 2));
                amenities.add("Bounty Board");
            }
            case "carpenter" -> {
                addReq.accept(Blocks.f_50091_, 1);
                addReq.accept(Blocks.f_50705_, Math.min(16, 4 + areaBonus / 2));
                addReq.accept(Blocks.f_50398_, Math.min(12, areaBonus / 2));
                amenities.add("Carpentry Bench");
            }
            case "tinkerer" -> {
                addReq.accept(Blocks.f_50091_, 1);
                addReq.accept(Blocks.f_50087_, 1);
                addReq.accept(Blocks.f_50183_, Math.min(6, areaBonus / 3));
                amenities.add("Workshop");
            }
            case "lumberjack" -> {
                addReq.accept(Blocks.f_50010_, Math.min(12, areaBonus / 2));
                addReq.accept(Blocks.f_49999_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50618_, 1);
                amenities.add("Sawmill");
            }
            case "baker" -> {
                addReq.accept(Blocks.f_50094_, largeBuilding ? 2 : 1);
                addReq.accept(Blocks.f_50256_, 1);
                addReq.accept(Blocks.f_50335_, Math.min(8, 2 + areaBonus / 4));
                amenities.add("Bakery Oven");
            }
            case "enchanter", "sage" -> {
                addReq.accept(Blocks.f_50201_, 1);
                // largeBuilding and hasLargeFloor are read independently, so an enchanter in a
                // large building with a small floor needs 8 of the first block but only 1 of the
                // next.
                addReq.accept(Blocks.f_50078_, largeBuilding ? 8 : 4);
                addReq.accept(Blocks.f_50074_, hasLargeFloor ? 2 : 1);
                amenities.add("Enchanting Chamber");
            }
            case "scribe" -> {
                addReq.accept(Blocks.f_50078_, largeBuilding ? 6 : 3);
                addReq.accept(Blocks.f_50091_, 1);
                addReq.accept(Blocks.f_50624_, 1);
                amenities.add("Writing Desk");
            }
            case "priest", "monk" -> {
                addReq.accept(Blocks.f_50074_, hasLargeFloor ? 2 : 1);
                addReq.accept(Blocks.f_152482_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50060_, 1);
                amenities.add("Altar");
            }
            case "geologist" -> {
                addReq.accept(Blocks.f_50069_, Math.min(16, 4 + areaBonus / 2));
                addReq.accept(Blocks.f_49994_, Math.min(12, areaBonus / 3));
                addReq.accept(Blocks.f_50334_, Math.min(8, areaBonus / 4));
                amenities.add("Sample Collection");
            }
            case "jeweler" -> {
                addReq.accept(Blocks.f_50074_, hasLargeFloor ? 2 : 1);
                addReq.accept(Blocks.f_50183_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50141_, 2);
                amenities.add("Gem Counter");
            }
            case "naturalist" -> {
                addReq.accept(Blocks.f_49999_, Math.min(8, areaBonus / 3));
                addReq.accept(Blocks.f_50276_, Math.min(6, 2 + areaBonus / 4));
                addReq.accept(Blocks.f_50715_, 1);
                amenities.add("Nature Study");
            }
            case "soldier", "guard" -> {
                addReq.accept(Blocks.f_50183_, Math.min(10, areaBonus / 2));
                addReq.accept(Blocks.f_50652_, Math.min(12, areaBonus / 2));
                addReq.accept(Blocks.f_50222_, Math.min(8, areaBonus / 3));
                amenities.add("Barracks");
            }
            // Unlike the named branches, this branch ignores areaBonus and both size flags and
            // always asks for one of each of two blocks.
            default -> {
                // Generic tools/utilities for unknown or non-compatible professions
                addReq.accept(Blocks.f_50091_, 1);
                addReq.accept(Blocks.f_50087_, 1);
                amenities.add("Workshop");
            }
        }
    }

    // =========== Supply Quest Block Requirements ===========

    /**
     * Build supply requirement map based on profession.
     */
    public static void buildSupplyRequirements(Map<Block, Integer> reqs, String professionName, int villagerLevel) {
        // Supply amounts scale with villager level from this base. For example, level 2 gives base
        // 16, so a carpenter needs min(32, 16) = 16 of the first block and, at that level, min(16,
        // 8) = 8 of the second; from level 6 on, the base of 32 or more hits the cap.
        int base = 8 + villagerLevel * 4;
        // put replaces any count the caller's map already holds for the same block. The map is
        // never cleared here, so entries added before the call stay.
        switch (professionName) {
            case "baker" -> {
                reqs.put(Blocks.f_50335_, Math.min(12, 2 + villagerLevel * 2));
            }
            case "beekeeper" -> {
                // Grows by one block every two levels: level 1 gives 1, level 3 gives 2, and from
                // level 6 on the count stays at 4.
                reqs.put(Blocks.f_50718_, Math.min(4, 1 + villagerLevel / 2));
            }
            case "carpenter", "lumberjack" -> {
                reqs.put(Blocks.f_50705_, Math.min(32, base));
                if (villagerLevel >= 2) reqs.put(Blocks.f_49999_, Math.min(16, base / 2));
            }
            case "miner", "geologist" -> {
                reqs.put(Blocks.f_50069_, Math.min(32, base));
                // Below level 2 this block is not required at all; at level 2 or above it equals
                // the level, capped at 4.
                if (villagerLevel >= 2) reqs.put(Blocks.f_50353_, Math.min(4, villagerLevel));
            }
            case "soldier", "bounty_hunter", "guard" -> {
                reqs.put(Blocks.f_50075_, Math.min(8, 1 + villagerLevel));
            }
            // These professions share one block requirement, but getSupplyTitle splits them into
            // two titles, with scribe placed next to priest and monk.
            case "enchanter", "sage", "priest", "monk", "scribe" -> {
                reqs.put(Blocks.f_50078_, Math.min(12, 2 + villagerLevel * 2));
            }
            // Professions not listed, such as hunter, tinkerer, jeweler, naturalist and "unknown",
            // land here with the base capped lower, at 24.
            default -> {
                reqs.put(Blocks.f_50705_, Math.min(24, base));
            }
        }
    }

    /**
     * Get supply quest title for a profession.
     */
    public static String getSupplyTitle(String professionName) {
        // Must stay aligned with the groups in buildSupplyRequirements, so that a title describes
        // the blocks that branch requests.
        return switch (professionName) {
            case "baker"         -> "Flour Delivery";
            case "beekeeper"     -> "Apiary Supplies";
            case "carpenter", "lumberjack" -> "Timber Order";
            case "miner", "geologist" -> "Mining Supplies";
            case "soldier", "bounty_hunter", "guard" -> "Arms Shipment";
            case "enchanter", "sage" -> "Arcane Components";
            case "priest", "monk", "scribe" -> "Sacred Texts";
            default              -> "Supply Run";
        };
    }

    // =========== Decoration Quest Block Requirements ===========

    /**
     * Build decoration requirement map for a workplace building.
     */
    public static void buildDecorationRequirements(Map<Block, Integer> reqs, String professionName,
                                                    int villagerLevel) {
        // Two decoration sizes from the level. For example, level 3 gives small = 7 and med = 12,
        // so a soldier needs min(16, 12) = 12 of one block and min(6, 7) = 6 of the other.
        int small = 4 + villagerLevel;
        int med = 6 + villagerLevel * 2;
        // Candidate blocks for the flower requirement; beekeeper and naturalist each pick one
        // entry at random.
        Block[] flowers = {Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50114_, Blocks.f_50121_};

        switch (professionName) {
            case "baker" -> {
                reqs.put(Blocks.f_152482_, Math.min(8, small));
                reqs.put(Blocks.f_50276_, Math.min(6, small));
            }
            case "beekeeper" -> {
                // The flower block is chosen fresh on each call, so repeated calls for the same
                // villager can ask for different flowers.
                reqs.put(flowers[RANDOM.nextInt(flowers.length)], Math.min(12, med));
                reqs.put(Blocks.f_50276_, Math.min(8, small));
            }
            case "soldier", "bounty_hunter", "guard" -> {
                reqs.put(Blocks.f_50183_, Math.min(16, med));
                reqs.put(Blocks.f_50681_, Math.min(6, small));
            }
            case "enchanter", "sage" -> {
                reqs.put(Blocks.f_152482_, Math.min(10, med));
                // max(1, …) keeps the count at least 1; with small = 4 + level, it only matters
                // for levels below -3. Level 3 gives min(4, 6) = 4.
                reqs.put(Blocks.f_50682_, Math.min(4, Math.max(1, small - 1)));
            }
            case "priest", "monk" -> {
                reqs.put(Blocks.f_152482_, Math.min(12, med));
                // A fixed count of 1, independent of level.
                reqs.put(Blocks.f_50074_, 1);
            }
            case "naturalist" -> {
                reqs.put(flowers[RANDOM.nextInt(flowers.length)], Math.min(12, med));
                reqs.put(Blocks.f_50276_, Math.min(6, small));
            }
            default -> {
                reqs.put(Blocks.f_152482_, Math.min(8, small));
            }
        }
    }

    /**
     * Get decoration quest title for a profession.
     */
    public static String getDecorationTitle(String professionName) {
        // Groups match buildDecorationRequirements; professions without a themed branch there fall
        // to "Home Decorations" here as well.
        return switch (professionName) {
            case "baker"              -> "Bakery Warmth";
            case "beekeeper"          -> "Flower Garden";
            case "soldier", "bounty_hunter", "guard" -> "Armory Display";
            case "enchanter", "sage" -> "Arcane Atmosphere";
            case "priest", "monk"     -> "Sacred Decorations";
            case "naturalist"         -> "Garden Study";
            default                   -> "Home Decorations";
        };
    }

    // =========== Profession-specific Reward Items ===========

    /**
     * Get profession-specific reward items for quest completion.
     */
    public static List<ItemStack> getProfessionRewards(String professionName, int floorArea,
                                                        int villagerLevel) {
        // A new list on each call. Every branch adds at least one stack, so the result is never
        // empty.
        List<ItemStack> items = new ArrayList<>();
        // 225 blocks, compared with a strict greater-than, so a floor of exactly 15 by 15 does not
        // earn the extra items.
        int largeArea = 15 * 15;

        switch (professionName) {
            case "baker" -> {
                // nextInt(n) + k gives a count from k to k + n - 1; for example, this stack holds
                // 16 to 47 items.
                items.add(new ItemStack(Items.f_42406_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42572_, RANDOM.nextInt(16) + 8));
                // Level gates add up: a miner at level 4 receives all four stacks, because both
                // the level-3 and level-4 checks pass.
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42502_, RANDOM.nextInt(3) + 1));
            }
            case "beekeeper" -> {
                items.add(new ItemStack(Items.f_42787_, RANDOM.nextInt(8) + 4));
                items.add(new ItemStack(Items.f_42784_, RANDOM.nextInt(16) + 8));
                // Added as a single item, because the one-argument constructor is used.
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42786_));
            }
            case "miner" -> {
                items.add(new ItemStack(Items.f_42413_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(12) + 6));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42417_, RANDOM.nextInt(6) + 3));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(2) + 1));
            }
            case "hunter" -> {
                items.add(new ItemStack(Items.f_42580_, RANDOM.nextInt(16) + 8));
                items.add(new ItemStack(Items.f_42454_, RANDOM.nextInt(16) + 8));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42649_, RANDOM.nextInt(12) + 6));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_42411_));
            }
            case "bounty_hunter" -> {
                items.add(new ItemStack(Items.f_42412_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(8) + 4));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_42717_));
            }
            case "tinkerer" -> {
                items.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(8) + 4));
                items.add(new ItemStack(Items.f_42451_, RANDOM.nextInt(16) + 8));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_41869_, RANDOM.nextInt(4) + 2));
            }
            case "carpenter" -> {
                items.add(new ItemStack(Items.f_42647_, RANDOM.nextInt(48) + 24));
                items.add(new ItemStack(Items.f_42398_, RANDOM.nextInt(32) + 16));
                // For carpenter, lumberjack, soldier and guard, building size rather than villager
                // level unlocks the extra reward.
                if (floorArea > largeArea) items.add(new ItemStack(Items.f_41837_, RANDOM.nextInt(16) + 8));
            }
            case "lumberjack" -> {
                items.add(new ItemStack(Items.f_41837_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42398_, RANDOM.nextInt(48) + 24));
                if (floorArea > largeArea) items.add(new ItemStack(Items.f_42647_, RANDOM.nextInt(32) + 16));
            }
            case "enchanter", "sage" -> {
                items.add(new ItemStack(Items.f_42534_, RANDOM.nextInt(16) + 8));
                items.add(new ItemStack(Items.f_42517_, RANDOM.nextInt(8) + 4));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42690_));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_42612_, RANDOM.nextInt(6) + 3));
            }
            case "scribe" -> {
                items.add(new ItemStack(Items.f_42516_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42517_, RANDOM.nextInt(12) + 6));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_42690_));
            }
            case "priest", "monk" -> {
                items.add(new ItemStack(Items.f_42612_, RANDOM.nextInt(8) + 4));
                items.add(new ItemStack(Items.f_42417_, RANDOM.nextInt(8) + 4));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42586_, RANDOM.nextInt(3) + 1));
            }
            case "geologist" -> {
                items.add(new ItemStack(Items.f_42692_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_41832_, RANDOM.nextInt(24) + 12));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_151049_, RANDOM.nextInt(12) + 6));
            }
            case "jeweler" -> {
                items.add(new ItemStack(Items.f_42417_, RANDOM.nextInt(12) + 6));
                items.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(6) + 3));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42415_, RANDOM.nextInt(3) + 1));
                if (villagerLevel >= 4) items.add(new ItemStack(Items.f_151049_, RANDOM.nextInt(8) + 4));
            }
            case "naturalist" -> {
                items.add(new ItemStack(Items.f_42499_, RANDOM.nextInt(32) + 16));
                items.add(new ItemStack(Items.f_42404_, RANDOM.nextInt(24) + 12));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42577_, RANDOM.nextInt(16) + 8));
            }
            case "soldier", "guard" -> {
                items.add(new ItemStack(Items.f_42416_, RANDOM.nextInt(12) + 6));
                items.add(new ItemStack(Items.f_42412_, RANDOM.nextInt(32) + 16));
                if (villagerLevel >= 3) items.add(new ItemStack(Items.f_42740_));
                // The two extras are gated independently, so a soldier at level 3 with a large
                // floor receives both, and a level-1 soldier with a large floor receives only this
                // one.
                if (floorArea > largeArea) items.add(new ItemStack(Items.f_42383_));
            }
            default -> {
                // Generic profession-appropriate items
                items.add(new ItemStack(Items.f_42616_, RANDOM.nextInt(8) + 4));
            }
        }
        // Each branch decides the order of the stacks: the two base items come first, then any
        // level- or area-gated extras.
        return items;
    }

    /**
     * Delegates to ModCompatibility with the same "movillagers" string that
     * isMoVillagersProfession compares against the profession's key.
     */
    private static boolean isActive() {
        return ModCompatibility.isModLoaded("movillagers");
    }
}
