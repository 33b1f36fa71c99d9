/*
 * Defines the mod's common settings as one Forge config spec. A static initializer walks a single
 * shared builder through named sections, giving each typed value its key, default and allowed
 * range, and then freezes the result into SPEC. Each public constant is a handle whose get()
 * returns the loaded value, corrected into range, so other code reads the handle rather than
 * keeping copies of numbers. The section push and pop calls must stay balanced and in their order,
 * because they fix each key's path in the file. register() hands SPEC to the mod loading context
 * under a fixed file name.
 */
package com.lorroza.villagerquest.config;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Has no instance members. All of its state is static and is set once, during class
 * initialization, by the static block below.
 */
public class QuestConfig {
    
    /**
     * The one builder that every define below records into. It tracks the current section path
     * between push and pop, so a value defined between a push and its matching pop is stored under
     * that section. It is declared before the static block so that it is initialized first in
     * textual order.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only at the end of the static block from BUILDER.build(). It therefore covers
     * exactly the values defined before that call; anything defined on the builder afterwards
     * would not be part of it.
     */
    public static final ForgeConfigSpec SPEC;
    
    // Build size requirements
    public static final ForgeConfigSpec.IntValue MIN_BUILD_WIDTH;
    /**
     * Paired with the minimum above. The two ranges (3–20 and 5–50) overlap, and each key is
     * range-checked on its own, so a loaded file can hold a minimum width larger than this
     * maximum.
     */
    public static final ForgeConfigSpec.IntValue MAX_BUILD_WIDTH;
    /**
     * The same pairing applies to height: the minimum accepts 3–20 and the maximum accepts 5–100,
     * and neither check looks at the other value.
     */
    public static final ForgeConfigSpec.IntValue MIN_BUILD_HEIGHT;
    public static final ForgeConfigSpec.IntValue MAX_BUILD_HEIGHT;
    
    // Block requirements for quests
    public static final ForgeConfigSpec.IntValue MIN_REQUIRED_BLOCKS;
    /**
     * Pairs with the minimum above, whose range is 10–100 against 20–200 here. A file value such
     * as minRequiredBlocks = 80 with maxRequiredBlocks = 30 passes both checks.
     */
    public static final ForgeConfigSpec.IntValue MAX_REQUIRED_BLOCKS;
    
    // Reward configuration
    public static final ForgeConfigSpec.IntValue MIN_EMERALD_REWARD;
    /**
     * The minimum accepts 1–64 and this maximum accepts 10–128. The default maximum of 64 equals
     * the top of the minimum's range, so the defaults stay ordered even if the minimum is raised
     * to its cap.
     */
    public static final ForgeConfigSpec.IntValue MAX_EMERALD_REWARD;
    /**
     * Counted in real-world seconds. The upgrade cooldown and the build time limit further down
     * are counted in in-game days instead.
     */
    public static final ForgeConfigSpec.IntValue QUEST_COOLDOWN_SECONDS;
    /**
     * A probability stored as a double in [0.0, 1.0]. It is grouped here, but the static block
     * defines it under the "Quest Types" section, so the field grouping does not match the file
     * layout.
     */
    public static final ForgeConfigSpec.DoubleValue DELIVERY_QUEST_CHANCE;
    
    // Quest type toggles
    public static final ForgeConfigSpec.BooleanValue ENABLE_BUILDING_QUESTS;
    /**
     * Defaults to false, while building quests default to true, so a fresh config file starts with
     * delivery quests switched off.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_DELIVERY_QUESTS;
    /**
     * A probability rather than a toggle, although it is declared among the toggles. The static
     * block defines it next to deliveryQuestChance in the "Quest Types" section.
     */
    public static final ForgeConfigSpec.DoubleValue WORKPLACE_QUEST_CHANCE;
    
    // Building requirements
    public static final ForgeConfigSpec.IntValue BUILDING_BUFFER_ZONE;
    /**
     * Boolean handle. A file value that is not a boolean is replaced by the default true when the
     * config is corrected on load.
     */
    public static final ForgeConfigSpec.BooleanValue REQUIRE_FULL_ENCLOSURE;
    /**
     * One of three per-type caps that rise with build size: the defaults are 10, 50 and 100, and
     * the range floors are 5, 10 and 20. The size boundaries appear only in the comment text; this
     * class stores no floor-area thresholds.
     */
    public static final ForgeConfigSpec.IntValue SMALL_BUILD_MAX_BLOCKS_PER_TYPE;
    public static final ForgeConfigSpec.IntValue MEDIUM_BUILD_MAX_BLOCKS_PER_TYPE;
    public static final ForgeConfigSpec.IntValue LARGE_BUILD_MAX_BLOCKS_PER_TYPE;
    /**
     * One of three type-count caps with defaults 4, 7 and 12 and range floors 3, 5 and 8. Like the
     * per-type caps, each is validated separately, so nothing keeps small at or below large.
     */
    public static final ForgeConfigSpec.IntValue MAX_BLOCK_TYPES_SMALL;
    public static final ForgeConfigSpec.IntValue MAX_BLOCK_TYPES_MEDIUM;
    public static final ForgeConfigSpec.IntValue MAX_BLOCK_TYPES_LARGE;
    
    // Block blacklist
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCK_BLACKLIST;
    
    // Site clearing
    public static final ForgeConfigSpec.BooleanValue ENABLE_SITE_CLEARING;
    /**
     * This and the three toggles below are separate keys from enableSiteClearing, and all four
     * default to true.
     */
    public static final ForgeConfigSpec.BooleanValue CLEAR_LEAVES;
    public static final ForgeConfigSpec.BooleanValue CLEAR_LOGS;
    public static final ForgeConfigSpec.BooleanValue CLEAR_PLANTS;
    public static final ForgeConfigSpec.BooleanValue CLEAR_CACTUS;
    
    // Quest availability
    public static final ForgeConfigSpec.DoubleValue QUEST_AVAILABILITY_CHANCE;

    // Quest villager protection
    public static final ForgeConfigSpec.BooleanValue PROTECT_QUEST_VILLAGERS;

    // Building upgrades
    public static final ForgeConfigSpec.BooleanValue ENABLE_BUILDING_UPGRADES;
    /**
     * Integer from 1 to 5. The lower bound of 1 means a file cannot set zero tiers; switching
     * upgrades off goes through enableBuildingUpgrades instead.
     */
    public static final ForgeConfigSpec.IntValue MAX_UPGRADE_TIER;
    /**
     * Integer from 1 to 10. At the upper bounds (tier 5, 10 per tier) the stated growth per side
     * adds up to 50 blocks.
     */
    public static final ForgeConfigSpec.IntValue UPGRADE_EXPANSION_PER_TIER;
    public static final ForgeConfigSpec.IntValue UPGRADE_HEIGHT_BONUS_PER_TIER;
    /**
     * Stored in days, not ticks. At the stated 24000 ticks per day, the default of 3 is 72,000
     * ticks and the cap of 30 is 720,000 ticks, which fits easily in an int.
     */
    public static final ForgeConfigSpec.IntValue UPGRADE_COOLDOWN_DAYS;
    /**
     * Per the power rule in its comment, the default of 1.5 gives 3.375× at tier 3. The extremes
     * of 5.0 and tier 5 would give 5^5 = 3125×. The floor of 1.0 rules out a shrinking reward.
     */
    public static final ForgeConfigSpec.DoubleValue UPGRADE_REWARD_MULTIPLIER;
    /**
     * Ranges from 1.0, which leaves block counts as they are, up to 3.0.
     */
    public static final ForgeConfigSpec.DoubleValue UPGRADE_BLOCK_COUNT_MULTIPLIER;
    /**
     * Probability in [0.0, 1.0], default 0.15. Its key is defined in the "Building Upgrades"
     * section with the other upgrade values.
     */
    public static final ForgeConfigSpec.DoubleValue UPGRADE_REQUEST_CHANCE;
    /**
     * Integer from 0 to 20. Zero is accepted, unlike most counts in this class, whose floors are
     * 1.
     */
    public static final ForgeConfigSpec.IntValue    MAX_HOME_DECORATIONS;

    // Chain quests (profession narrative chains: Farmer, Armorer, etc.)
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHAIN_QUESTS;

    // Build-site validation (stops builds landing on cliffs / ravines / caves)
    public static final ForgeConfigSpec.IntValue SITE_FLATNESS_TOLERANCE;
    /**
     * Range 1–64, so at least one block above the ground is always part of the clearance setting.
     */
    public static final ForgeConfigSpec.IntValue SITE_BUILD_CLEARANCE_HEIGHT;
    /**
     * Range 1–64, default 4, the same default as the clearance height above.
     */
    public static final ForgeConfigSpec.IntValue SITE_VOID_CHECK_DEPTH;
    /**
     * Range 1–100. The floor of 1 means a file cannot configure zero attempts.
     */
    public static final ForgeConfigSpec.IntValue SITE_MAX_ATTEMPTS;
    /**
     * Range 0–8, default 2. Zero is a valid value with its own stated meaning, so readers should
     * not treat it as unset.
     */
    public static final ForgeConfigSpec.IntValue SITE_CORNER_REROLL;

    // Repair quests (damaged building -> restore to snapshot)
    public static final ForgeConfigSpec.IntValue REPAIR_REWARD_EMERALDS;
    /**
     * Range 1–10000. A value of 1 counts any single changed block.
     */
    public static final ForgeConfigSpec.IntValue REPAIR_MIN_DAMAGE_POINTS;
    /**
     * In ticks. At the standard 20 ticks per second, the default 100 is 5 seconds, the floor 20 is
     * 1 second and the cap 12000 is 10 minutes.
     */
    public static final ForgeConfigSpec.IntValue REPAIR_SCAN_INTERVAL_TICKS;

    // Combat AI (smart noise-based hunting).
    public static final ForgeConfigSpec.BooleanValue COMBAT_AI_ENABLED;
    /**
     * Integer blocks, 1–128, default 24. The noise multipliers below are scaled against this
     * radius.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_HEAR_RADIUS;
    /**
     * May be 0, unlike hearRadius, whose floor is 1. The default of 16 is larger than the 12
     * blocks that walking reaches under the defaults (0.5 × 24).
     */
    public static final ForgeConfigSpec.IntValue COMBAT_PASSIVE_HEAR_RADIUS;
    /**
     * Default 256 and cap 512. Both are well above the hearing radii, so sight reaches much
     * farther than hearing with the shipped values.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_SPOT_RANGE;
    /**
     * Ticks between checks, 1–100. With the default of 8 a mob checks about 2.5 times per second
     * at 20 ticks per second.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_CHECK_INTERVAL;
    /**
     * Ticks, 20–12000. The default 200 ticks is 10 seconds; the cap is 10 minutes.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_MEMORY_DURATION;
    /**
     * Multipliers share the range 0.0–4.0, so at 4.0 a sprinting target would carry 4 × 24 = 96
     * blocks with the default radius.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_SPRINT_NOISE;
    /**
     * With the defaults, walking carries 0.5 × 24 = 12 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_WALK_NOISE;
    /**
     * The default is 0.0, so a sneaking target produces no hearing range under the stated scaling.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_SNEAK_NOISE;
    /**
     * With the defaults, a moving villager carries 0.4 × 24 = 9.6 blocks, a little less than a
     * walking player.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_VILLAGER_NOISE;
    // Combat AI (breach / block breaking).
    public static final ForgeConfigSpec.DoubleValue COMBAT_BREAK_SPEED_FACTOR;
    /**
     * Multiplies the break time from breakSpeedFactor. Under the stated formula, a hardness-2
     * block takes 2 × 15.0 × 1.0 = 30 ticks, and setting this to 0.5 halves that to 15 ticks.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_GLOBAL_MULTIPLIER;
    /**
     * Double, 1.0–1000.0. The default of 50.0 equals obsidian's hardness, so under the "at or
     * above" rule obsidian is excluded at the default.
     */
    public static final ForgeConfigSpec.DoubleValue COMBAT_HARDNESS_CEILING;
    // Combat AI (digging path + stability).
    public static final ForgeConfigSpec.IntValue COMBAT_REPATH_INTERVAL;
    /**
     * Integer 1–64. Its key is maxSimultaneousDiggers, which differs from the field name.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_MAX_DIGGERS;
    /**
     * Ticks, 0–24000. The default 1200 is six times the default memoryDuration of 200.
     */
    public static final ForgeConfigSpec.IntValue COMBAT_DIG_GIVEUP_TIME;

    // Reputation (faction reputation backbone)
    public static final ForgeConfigSpec.DoubleValue CROSS_FACTION_FACTOR;

    // Reputation (tier ladder thresholds + feature unlock gates)
    public static final ForgeConfigSpec.IntValue TIER_NEWCOMER;
    /**
     * Each tier threshold accepts 1–100000 independently. The ascending order of the defaults
     * (100, 300, 600, 1000, 1600, 2500) is kept only by those default values, not by the spec.
     */
    public static final ForgeConfigSpec.IntValue TIER_FAMILIAR;
    public static final ForgeConfigSpec.IntValue TIER_TRUSTED;
    public static final ForgeConfigSpec.IntValue TIER_FRIEND;
    public static final ForgeConfigSpec.IntValue TIER_HONORED;
    public static final ForgeConfigSpec.IntValue TIER_GUARDIAN;
    /**
     * The unlock gates are separate keys whose defaults copy tier defaults: mayor 600
     * (tierTrustedHand), zoning 1600 (tierHonoredBuilder), defense 1000 (tierVillageFriend).
     * Editing a tier threshold does not move these.
     */
    public static final ForgeConfigSpec.IntValue MAYOR_UNLOCK_REP;
    /**
     * Unlike the tier thresholds, whose floor is 1, the unlock gates accept 0 as a lower bound.
     */
    public static final ForgeConfigSpec.IntValue ZONING_UNLOCK_REP;
    public static final ForgeConfigSpec.IntValue DEFENSE_UNLOCK_REP;

    // Reputation (losses + anti-yoyo + reward scaling)
    public static final ForgeConfigSpec.IntValue BUILD_TIME_LIMIT_DAYS;
    /**
     * In-game days, 1–60, default 2.
     */
    public static final ForgeConfigSpec.IntValue REPAIR_GRACE_DAYS;
    /**
     * Loss amounts accept 0–100000, and 0 is the documented value for switching a loss off.
     */
    public static final ForgeConfigSpec.IntValue REP_LOSS_VILLAGER_DEATH;
    public static final ForgeConfigSpec.IntValue REP_LOSS_BUILD_TIMEOUT;
    public static final ForgeConfigSpec.IntValue REP_LOSS_BUILDING_DESTROYED;
    /**
     * Points, 0–100000, default 25. Zero is the documented way to switch it off.
     */
    public static final ForgeConfigSpec.IntValue TIER_DEMOTION_BUFFER;
    /**
     * Double, 0.0–5.0. At the cap, the stated formula gives the top tier (index 6) 1.0 + 6 × 5.0 =
     * 31× the base quantity.
     */
    public static final ForgeConfigSpec.DoubleValue REWARD_TIER_SCALE;

    // Custom rewards
    public static final ForgeConfigSpec.BooleanValue CUSTOM_REWARDS_ENABLED;
    /**
     * Only meaningful together with customRewardsEnabled; both default to false.
     */
    public static final ForgeConfigSpec.BooleanValue CUSTOM_REWARDS_REPLACE;
    /**
     * A list of raw strings. This class checks only that each element is a String; the type
     * prefix, item id and count inside each entry are parsed elsewhere.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_REWARD_LIST;

    static {
        // push opens a section named "Quest Generation". Every define until the matching pop is
        // stored under that path, so the section name is part of each key's location in the file.
        // Because the name has spaces, TOML writes it as a quoted table name.
        BUILDER.push("Quest Generation");
        
        // defineInRange records the key, the default and the inclusive range [3, 20]. When a file
        // value falls outside that range, Forge corrects it on load, so 25 becomes 20. Renaming
        // the key string changes where the value is read from, and existing files then fall back
        // to the default.
        MIN_BUILD_WIDTH = BUILDER
            .comment("Minimum width/length for building quests (in blocks)")
            .defineInRange("minBuildWidth", 7, 3, 20);
        
        MAX_BUILD_WIDTH = BUILDER
            .comment("Maximum width/length for building quests (in blocks)")
            .defineInRange("maxBuildWidth", 50, 5, 50);
        
        MIN_BUILD_HEIGHT = BUILDER
            .comment("Minimum height for building quests (in blocks)")
            .defineInRange("minBuildHeight", 10, 3, 20);
        
        MAX_BUILD_HEIGHT = BUILDER
            .comment("Maximum height for building quests (in blocks)")
            .defineInRange("maxBuildHeight", 64, 5, 100);
        
        MIN_REQUIRED_BLOCKS = BUILDER
            .comment("Minimum number of blocks required for quests")
            .defineInRange("minRequiredBlocks", 20, 10, 100);
        
        MAX_REQUIRED_BLOCKS = BUILDER
            .comment("Maximum number of blocks required for quests")
            .defineInRange("maxRequiredBlocks", 50, 20, 200);
        
        // Closes "Quest Generation". Each push needs its matching pop before the next section
        // opens; otherwise later sections would nest inside this one and their keys would move.
        BUILDER.pop();
        
        // "Quest Rewards" holds only the two emerald bounds. The cooldown gets its own section
        // right after.
        BUILDER.push("Quest Rewards");
        
        MIN_EMERALD_REWARD = BUILDER
            .comment("Minimum emerald reward for completing quests")
            .defineInRange("minEmeraldReward", 5, 1, 64);
        
        MAX_EMERALD_REWARD = BUILDER
            .comment("Maximum emerald reward for completing quests")
            .defineInRange("maxEmeraldReward", 64, 10, 128);
        
        BUILDER.pop();

        BUILDER.push("Quest Cooldown");

        // The upper bound of 86400 is one full day in real seconds. Zero is the documented off
        // value, so the range deliberately starts at 0.
        QUEST_COOLDOWN_SECONDS = BUILDER
            .comment("Real-world seconds before a villager can offer another quest after completion.",
                     "300 = 5 minutes, 1200 = 20 minutes (~1 Minecraft day). Set low (e.g. 10) for testing,",
                     "or 0 to disable the cooldown entirely.")
            .defineInRange("questCooldownSeconds", 300, 0, 86400);

        BUILDER.pop();
        
        // Keys in a section appear in the order they are defined. The two chances come first here,
        // then the two toggles.
        BUILDER.push("Quest Types");
        
        DELIVERY_QUEST_CHANCE = BUILDER
            .comment("Chance (0.0 to 1.0) for a quest to be a delivery quest instead of building")
            .defineInRange("deliveryQuestChance", 0.3, 0.0, 1.0);
        
        WORKPLACE_QUEST_CHANCE = BUILDER
            .comment("Chance (0.0 to 1.0) for a building quest to be a workplace instead of residence",
                     "0.0 = Always residence, 0.5 = 50/50 split, 1.0 = Always workplace")
            .defineInRange("workplaceQuestChance", 0.5, 0.0, 1.0);
        
        // define with a boolean default produces a BooleanValue, with no range to check.
        ENABLE_BUILDING_QUESTS = BUILDER
            .comment("Enable building quests")
            .define("enableBuildingQuests", true);
        
        ENABLE_DELIVERY_QUESTS = BUILDER
            .comment("Enable delivery quests")
            .define("enableDeliveryQuests", false);
        
        BUILDER.pop();
        
        // This section runs until the pop after the blacklist, so blockBlacklist also lives under
        // "Building Requirements".
        BUILDER.push("Building Requirements");
        
        // Range 0–10. Zero is allowed, so readers must handle a buffer of no blocks.
        BUILDING_BUFFER_ZONE = BUILDER
            .comment("Buffer zone (in blocks) between quest buildings to prevent overlap")
            .defineInRange("buildingBufferZone", 3, 0, 10);
        
        REQUIRE_FULL_ENCLOSURE = BUILDER
            .comment("Require buildings to be fully enclosed (floor, walls, ceiling)")
            .define("requireFullEnclosure", true);
        
        // The three per-type caps have ranges 5–500, 10–1000 and 20–2000. The floor-area bands in
        // their comments are text only.
        SMALL_BUILD_MAX_BLOCKS_PER_TYPE = BUILDER
            .comment("Maximum blocks per type for small builds (<150 floor area)")
            .defineInRange("smallBuildMaxBlocksPerType", 10, 5, 500);
        
        MEDIUM_BUILD_MAX_BLOCKS_PER_TYPE = BUILDER
            .comment("Maximum blocks per type for medium builds (150-300 floor area)")
            .defineInRange("mediumBuildMaxBlocksPerType", 50, 10, 1000);
        
        LARGE_BUILD_MAX_BLOCKS_PER_TYPE = BUILDER
            .comment("Maximum blocks per type for large builds (>300 floor area)")
            .defineInRange("largeBuildMaxBlocksPerType", 100, 20, 2000);
        
        // The default of 4 sits one above this range's floor of 3.
        MAX_BLOCK_TYPES_SMALL = BUILDER
            .comment("Maximum number of different block types in small builds (<150 floor area)",
                     "This limits quest complexity - fewer types = simpler quests")
            .defineInRange("maxBlockTypesSmall", 4, 3, 20);
        
        MAX_BLOCK_TYPES_MEDIUM = BUILDER
            .comment("Maximum number of different block types in medium builds (150-300 floor area)")
            .defineInRange("maxBlockTypesMedium", 7, 5, 30);
        
        MAX_BLOCK_TYPES_LARGE = BUILDER
            .comment("Maximum number of different block types in large builds (>300 floor area)")
            .defineInRange("maxBlockTypesLarge", 12, 8, 50);
        
        // defineList takes the default list and an element validator. The validator here accepts
        // any String, so an id with the wrong format or an unknown block still loads and is left
        // to the code that uses the list.
        BLOCK_BLACKLIST = BUILDER
            .comment("Blocks that will NEVER be requested in quests",
                     "Use format: 'minecraft:block_name' (e.g., 'minecraft:netherite_block')",
                     "Separate multiple blocks with commas",
                     "Example: ['minecraft:netherite_block', 'minecraft:diamond_block', 'minecraft:beacon']")
            .defineList("blockBlacklist", Arrays.asList(
                "minecraft:netherite_block",
                "minecraft:beacon",
                "minecraft:end_portal_frame",
                "minecraft:spawner",
                "minecraft:command_block",
                "minecraft:structure_block",
                "minecraft:jigsaw",
                "minecraft:barrier"
            ), obj -> obj instanceof String);
        
        BUILDER.pop();
        
        // Groups the master clearing switch with its four category switches. All five keys live
        // under "Site Preparation".
        BUILDER.push("Site Preparation");
        
        ENABLE_SITE_CLEARING = BUILDER
            .comment("Enable automatic site clearing before quest starts",
                     "If disabled, area will be completely untouched")
            .define("enableSiteClearing", true);
        
        CLEAR_LEAVES = BUILDER
            .comment("Clear leaves from the build area")
            .define("clearLeaves", true);
        
        CLEAR_LOGS = BUILDER
            .comment("Clear logs/wood from the build area")
            .define("clearLogs", true);
        
        CLEAR_PLANTS = BUILDER
            .comment("Clear plants (flowers, grass, bushes) from the build area")
            .define("clearPlants", true);
        
        CLEAR_CACTUS = BUILDER
            .comment("Clear cactus, bamboo, and desert plants from the build area")
            .define("clearCactus", true);
        
        BUILDER.pop();
        
        BUILDER.push("Quest Availability");
        
        // Probability in [0.0, 1.0] with a default of 0.2.
        QUEST_AVAILABILITY_CHANCE = BUILDER
            .comment("Chance (0.0 to 1.0) for a villager to have a quest available",
                     "0.2 = 20% chance, 0.5 = 50% chance, 1.0 = always has quest")
            .defineInRange("questAvailabilityChance", 0.2, 0.0, 1.0);
        
        BUILDER.pop();
        
        BUILDER.push("Quest Villager Protection");
        
        // A single boolean, default true, alone in its section.
        PROTECT_QUEST_VILLAGERS = BUILDER
            .comment("Prevent quest-giving villagers from being killed while they have an active quest",
                     "This prevents quest failure due to accidental villager death",
                     "Villagers with active quests will become invulnerable until quest is completed or cancelled")
            .define("protectQuestVillagers", true);
        
        BUILDER.pop();

        // The upgrade section runs through maxHomeDecorations, so that key is stored under
        // "Building Upgrades" even though its comment speaks of decoration deliveries.
        BUILDER.push("Building Upgrades");

        ENABLE_BUILDING_UPGRADES = BUILDER
            .comment("Allow villagers to request upgrades to their existing buildings.",
                     "When enabled, a villager with a completed residence or workplace can",
                     "request an expansion once the upgrade cooldown has elapsed.")
            .define("enableBuildingUpgrades", true);

        // Range 1–5, default 2. With the default expansion of 4, two tiers add 8 blocks to each
        // side.
        MAX_UPGRADE_TIER = BUILDER
            .comment("Maximum number of upgrade tiers per building (1 = one upgrade only, 5 = five).",
                     "Once a building reaches this tier the villager will never ask for another upgrade.")
            .defineInRange("maxUpgradeTier", 2, 1, 5);

        UPGRADE_EXPANSION_PER_TIER = BUILDER
            .comment("How many blocks each side of the build zone expands per tier.",
                     "e.g. 4 → the zone grows 4 blocks wider and 4 blocks longer on every side.",
                     "A tier-2 upgrade on a 9×9 footprint with expansion=4 produces a 17×17 footprint.")
            .defineInRange("upgradeExpansionPerTier", 4, 1, 10);

        // Range 0–10, default 3, so the two default tiers add 6 blocks of height in total.
        UPGRADE_HEIGHT_BONUS_PER_TIER = BUILDER
            .comment("Extra height (blocks) added to the build zone ceiling per upgrade tier.",
                     "Set to 0 to keep the same height as the original building.")
            .defineInRange("upgradeHeightBonusPerTier", 3, 0, 10);

        // 0–30 days, where 0 is the documented off value.
        UPGRADE_COOLDOWN_DAYS = BUILDER
            .comment("Minecraft in-game days the villager waits before requesting another upgrade.",
                     "1 day = 24000 game ticks.  Set to 0 to disable the cooldown entirely.")
            .defineInRange("upgradeCooldownDays", 3, 0, 30);

        UPGRADE_REWARD_MULTIPLIER = BUILDER
            .comment("Reward multiplier applied per upgrade tier.",
                     "e.g. 1.5 → tier-1 upgrade gives 1.5× the base reward,",
                     "      tier-2 upgrade gives 1.5² = 2.25× the base reward, and so on.")
            .defineInRange("upgradeRewardMultiplier", 1.5, 1.0, 5.0);

        UPGRADE_BLOCK_COUNT_MULTIPLIER = BUILDER
            .comment("Multiplier applied to required block counts per upgrade tier.",
                     "e.g. 1.3 → each tier requires ~30% more blocks than a fresh build of the same size.")
            .defineInRange("upgradeBlockCountMultiplier", 1.3, 1.0, 3.0);

        // Double, 0.0–1.0. At the default of 0.15 a qualifying villager asks, on average, about
        // once every 6–7 in-game days.
        UPGRADE_REQUEST_CHANCE = BUILDER
            .comment("Chance a fully-settled villager (home + workplace + all decorations done, no",
                     "repairs needed) asks to upgrade a building. Rolled once per villager per in-game",
                     "day, so it stays consistent within a day. 0.0 = never ask for upgrades.")
            .defineInRange("upgradeRequestChance", 0.15, 0.0, 1.0);

        // Range 0–20, default 3.
        MAX_HOME_DECORATIONS = BUILDER
            .comment("How many times a settled villager will ask the player for home decorations",
                     "(repeatable delivery quests) before considering their home fully decorated.",
                     "Each completed decoration delivery makes the villager place décor in their home.")
            .defineInRange("maxHomeDecorations", 3, 0, 20);

        BUILDER.pop();

        BUILDER.push("Chain Quests");

        // A single boolean, default true, in its own "Chain Quests" section.
        ENABLE_CHAIN_QUESTS = BUILDER
            .comment("Enable the chain quest system for employed villagers (Farmer, Armorer, etc.).",
                     "When true, right-clicking an employed villager offers the next step in their",
                     "profession's narrative chain (e.g. Barn → Granary → Market Stall for Farmers).",
                     "When false, employed villagers revert to normal vanilla trading behaviour.")
            .define("enableChainQuests", true);

        BUILDER.pop();

        BUILDER.push("Build Site Validation");

        BUILDER.comment(
            "Before a build quest marks its zone, the site is validated so quests stop",
            "landing on cliffs, ravines, caves, and dungeons. Each column of the footprint must",
            "rest on solid ground (no floating/void), have clear air above it, and no hollow below.",
            "Slopes and hills are allowed — the ground does NOT need to be flat."
        );

        // Range 0–64. By the rule in its comment, 0 would require every surface column in the
        // footprint to be at the same height, while 64 accepts almost any relief.
        SITE_FLATNESS_TOLERANCE = BUILDER
            .comment("Soft cap on terrain unevenness: the maximum allowed difference (in blocks) between",
                     "the highest and lowest surface column across the footprint. Slopes and hills are fine",
                     "(every column is checked against its own ground), so this only rejects genuinely",
                     "extreme terrain like sheer cliff faces and ravine walls. Higher = more permissive.")
            .defineInRange("siteFlatnessTolerance", 8, 0, 64);

        // Range 1–64, default 4.
        SITE_BUILD_CLEARANCE_HEIGHT = BUILDER
            .comment("How many blocks above the ground must be air or replaceable (grass, snow layer)",
                     "for the site to be buildable. Rejects sites under tree trunks, overhangs, or",
                     "floating blocks.")
            .defineInRange("siteBuildClearanceHeight", 4, 1, 64);

        // Range 1–64. Its default of 4 matches the clearance height, so with the defaults four
        // blocks are checked above the ground and four below.
        SITE_VOID_CHECK_DEPTH = BUILDER
            .comment("How many blocks directly below the ground are sampled for hollows. If any sampled",
                     "block is air/cave/water the site sits over a void (ravine, cave, dungeon) and is",
                     "rejected.")
            .defineInRange("siteVoidCheckDepth", 4, 1, 64);

        // Range 1–100, default 15.
        SITE_MAX_ATTEMPTS = BUILDER
            .comment("How many random candidate sites near the villager are tried before giving up.",
                     "If none pass validation, no build quest is offered this time (try again later).")
            .defineInRange("siteMaxAttempts", 15, 1, 100);

        // Range 0–8, default 2. Under its stated meaning, the footprint can be shifted by up to
        // two blocks along X and Z before the candidate is dropped.
        SITE_CORNER_REROLL = BUILDER
            .comment("When a candidate site fails validation (e.g. a ravine clips one corner), the",
                     "footprint is nudged up to this many blocks in X/Z to slide off the bad spot",
                     "before the candidate is discarded. 0 disables nudging (reject-whole-zone behaviour).")
            .defineInRange("siteCornerReroll", 2, 0, 8);

        BUILDER.pop();

        // Holds the three repair settings: the reward, the damage threshold and the poll interval.
        BUILDER.push("Repair Quests");

        // Range 0–256. A value of 0 passes validation.
        REPAIR_REWARD_EMERALDS = BUILDER
            .comment("Emeralds awarded for completing a repair quest (restoring a damaged building",
                     "to its original snapshot). Scales with the player's Villager reward multiplier.")
            .defineInRange("repairRewardEmeralds", 12, 0, 256);

        REPAIR_MIN_DAMAGE_POINTS = BUILDER
            .comment("Minimum number of changed blocks before a damaged building generates a repair",
                     "quest. Set higher than 1 to ignore trivial single-block damage.")
            .defineInRange("repairMinDamagePoints", 1, 1, 10000);

        // Ticks, 20–12000. The default 100 is 5 seconds at 20 ticks per second.
        REPAIR_SCAN_INTERVAL_TICKS = BUILDER
            .comment("How often (in ticks) the raid-end watcher polls tracked buildings. The full",
                     "damage scan only runs at dawn and when a nearby raid ends, never per-tick.")
            .defineInRange("repairScanIntervalTicks", 100, 20, 12000);

        BUILDER.pop();

        // Every key from combatAiEnabled through digGiveUpTime lives under "Combat AI". Keys only
        // need to be unique within their section, which is why short names such as hearRadius work
        // here.
        BUILDER.push("Combat AI");

        // Boolean master switch, default true.
        COMBAT_AI_ENABLED = BUILDER
            .comment("Master switch for the smarter hostile-mob combat AI (hearing, persistent",
                     "hunting with decaying memory). Disable to restore fully vanilla mob behaviour.")
            .define("combatAiEnabled", true);

        COMBAT_HEAR_RADIUS = BUILDER
            .comment("Maximum distance (blocks) at which a sprinting target can be heard. Walking and",
                     "villager noise scale this down. Hearing works through walls (no line of sight needed).")
            .defineInRange("hearRadius", 24, 1, 128);

        // Range 0–128. Its floor of 0 is lower than hearRadius's floor of 1.
        COMBAT_PASSIVE_HEAR_RADIUS = BUILDER
            .comment("Guaranteed hearing radius (blocks) for ANY audible activity — walking, mining,",
                     "attacking, using/eating items, or having a crafting/container screen open. If the",
                     "player makes noise within this distance, nearby mobs hear it (through walls) and",
                     "come hunting, even when walkNoise would otherwise carry less far. Sprinting can be",
                     "heard further (hearRadius); sneaking and standing idle stay silent.")
            .defineInRange("passiveHearRadius", 16, 0, 128);

        COMBAT_SPOT_RANGE = BUILDER
            .comment("Maximum distance (blocks) at which a mob can spot a player with clear line of sight.")
            .defineInRange("spotRange", 256, 1, 512);

        COMBAT_CHECK_INTERVAL = BUILDER
            .comment("How often (ticks) a hunting mob runs its (throttled) hearing + sight checks.",
                     "Lower = more responsive but more expensive.")
            .defineInRange("checkInterval", 8, 1, 100);

        // The default of 200 ticks is below the default digGiveUpTime of 1200, so under the
        // defaults memory decay comes before the give-up cap.
        COMBAT_MEMORY_DURATION = BUILDER
            .comment("How long (ticks) a mob remembers a last-known target position after the last",
                     "refresh. When it expires the mob gives up and returns to idle. 200 = 10 seconds.")
            .defineInRange("memoryDuration", 200, 20, 12000);

        COMBAT_SPRINT_NOISE = BUILDER
            .comment("Noise multiplier for a sprinting target (× hearRadius).")
            .defineInRange("sprintNoise", 1.0, 0.0, 4.0);

        COMBAT_WALK_NOISE = BUILDER
            .comment("Noise multiplier for a walking target (× hearRadius).")
            .defineInRange("walkNoise", 0.5, 0.0, 4.0);

        COMBAT_SNEAK_NOISE = BUILDER
            .comment("Noise multiplier for a sneaking target (× hearRadius). 0 = totally silent.")
            .defineInRange("sneakNoise", 0.0, 0.0, 4.0);

        COMBAT_VILLAGER_NOISE = BUILDER
            .comment("Noise multiplier for a moving villager (× hearRadius). Draws mobs toward villages.")
            .defineInRange("villagerNoise", 0.4, 0.0, 4.0);

        // Double, 0.1–1000.0. At the default of 15.0 and a global multiplier of 1.0, a
        // hardness-1.5 block takes 1.5 × 15 = 22.5 ticks by the stated formula.
        COMBAT_BREAK_SPEED_FACTOR = BUILDER
            .comment("Block-break dial (shared by breaching openings and digging walls). Time to break a",
                     "block = hardness × this factor × globalMultiplier ticks. Higher = slower breaking.",
                     "At 15.0 a typical wood door (hardness 3) takes ~45 ticks (~2.25s).")
            .defineInRange("breakSpeedFactor", 15.0, 0.1, 1000.0);

        // Range 0.1–10.0. The lower bound keeps the combined product above zero for any hardness
        // above zero.
        COMBAT_GLOBAL_MULTIPLIER = BUILDER
            .comment("Global multiplier applied on top of breakSpeedFactor. A quick way to make ALL mob",
                     "block-breaking faster (<1) or slower (>1) without retuning per-material times.")
            .defineInRange("globalMultiplier", 1.0, 0.1, 10.0);

        COMBAT_HARDNESS_CEILING = BUILDER
            .comment("Mobs will never break a block whose hardness is at or above this value (or that is",
                     "unbreakable, hardness < 0). Keeps obsidian (50), bedrock, etc. safe. Default 50.")
            .defineInRange("hardnessCeiling", 50.0, 1.0, 1000.0);

        // Ticks, 5–400, default 50, which is 2.5 seconds at 20 ticks per second.
        COMBAT_REPATH_INTERVAL = BUILDER
            .comment("How often (ticks) a digging mob re-checks whether a normal path to its target has",
                     "opened up, so it can stop digging and walk in. Throttled hard — re-pathing against a",
                     "sealed base is the main performance cost. Default 50.")
            .defineInRange("repathInterval", 50, 5, 400);

        // The key string is maxSimultaneousDiggers while the field is COMBAT_MAX_DIGGERS, so
        // search by key when tracing file values.
        COMBAT_MAX_DIGGERS = BUILDER
            .comment("Maximum number of mobs that may dig toward the same target position at once. Extra",
                     "mobs wait/wander until a slot frees up. Protects performance against swarms. Default 8.")
            .defineInRange("maxSimultaneousDiggers", 8, 1, 64);

        // Ticks, 0–24000. The cap is 20 minutes at 20 ticks per second.
        COMBAT_DIG_GIVEUP_TIME = BUILDER
            .comment("Hard cap (ticks) on how long a single mob will keep digging one hunt before giving",
                     "up, even if it still hears the target. A safety valve on top of memory decay. 1200 = 60s.")
            .defineInRange("digGiveUpTime", 1200, 0, 24000);

        BUILDER.pop();

        // This section stays open until the pop after rewardTierScale, so the tier, unlock and
        // loss keys all share its path.
        BUILDER.push("Faction Reputation");

        CROSS_FACTION_FACTOR = BUILDER
            .comment("How strongly a reputation change with one faction spills over to allied/hostile factions.",
                     "When you gain rep with a faction, its allies gain (and its enemies lose) this fraction of that amount.",
                     "0.0 = no cross-faction effect, 0.5 = half, 1.0 = full.",
                     "Only matters once a second faction exists; harmless with Villagers alone.")
            .defineInRange("crossFactionFactor", 0.5, 0.0, 1.0);

        BUILDER.comment("Reputation thresholds for the Villager tier ladder (Stranger = 0).",
                        "Each must be >= the previous tier for the ladder to make sense.");
        // Tier key strings differ from the field names, for example TIER_FAMILIAR reads the key
        // tierFamiliarFace.
        TIER_NEWCOMER = BUILDER.comment("Rep needed to reach 'Newcomer'.")
            .defineInRange("tierNewcomer", 100, 1, 100000);
        TIER_FAMILIAR = BUILDER.comment("Rep needed to reach 'Familiar Face'.")
            .defineInRange("tierFamiliarFace", 300, 1, 100000);
        TIER_TRUSTED = BUILDER.comment("Rep needed to reach 'Trusted Hand'.")
            .defineInRange("tierTrustedHand", 600, 1, 100000);
        TIER_FRIEND = BUILDER.comment("Rep needed to reach 'Village Friend'.")
            .defineInRange("tierVillageFriend", 1000, 1, 100000);
        TIER_HONORED = BUILDER.comment("Rep needed to reach 'Honored Builder'.")
            .defineInRange("tierHonoredBuilder", 1600, 1, 100000);
        // The cap tier's default of 2500 is 900 above the previous tier's default of 1600.
        TIER_GUARDIAN = BUILDER.comment("Rep needed to reach 'Guardian of the Village' (the cap tier).")
            .defineInRange("tierGuardian", 2500, 1, 100000);

        BUILDER.comment("Reputation needed to unlock features (rep with the Villager faction).");
        // Range 0–100000, default 600, which matches the default tierTrustedHand.
        MAYOR_UNLOCK_REP = BUILDER.comment("Rep before villages will appoint a Mayor near you (default = Trusted Hand).")
            .defineInRange("mayorUnlockRep", 600, 0, 100000);
        // Default 1600, which matches the default tierHonoredBuilder.
        ZONING_UNLOCK_REP = BUILDER.comment("Rep before the Zoning Tool can be used (default = Honored Builder).")
            .defineInRange("zoningToolUnlockRep", 1600, 0, 100000);
        // Default 1000, which matches the default tierVillageFriend.
        DEFENSE_UNLOCK_REP = BUILDER.comment("Rep before guard / defensive build quests are offered (default = Village Friend).")
            .defineInRange("defenseQuestUnlockRep", 1000, 0, 100000);

        BUILDER.comment("Reputation LOSS conditions (Phase 3). Loss is meant to be rare and severe;",
                        "every loss is explained to the player on-screen. Set a loss amount to 0 to disable it.");
        // In-game days, 1–60. At the stated 24000 ticks per day, the default of 3 is 72,000 ticks.
        BUILD_TIME_LIMIT_DAYS = BUILDER
            .comment("In-game days a player has to finish a build quest before it times out and fails.",
                     "1 day = 24000 game ticks. Delivery quests are never timed.")
            .defineInRange("buildTimeLimitDays", 3, 1, 60);
        REPAIR_GRACE_DAYS = BUILDER
            .comment("In-game days a damaged building may be left unrepaired before rep is lost.",
                     "Requires the repair system (not yet implemented) — has no effect until then.")
            .defineInRange("repairGraceDays", 2, 1, 60);
        // Default 25, the same as the default tierDemotionBuffer.
        REP_LOSS_VILLAGER_DEATH = BUILDER
            .comment("Rep lost when a quest-giver villager dies while their quest is still active.")
            .defineInRange("repLossVillagerDeath", 25, 0, 100000);
        REP_LOSS_BUILD_TIMEOUT = BUILDER
            .comment("Rep lost when a build quest is not finished within buildTimeLimitDays.")
            .defineInRange("repLossBuildTimeout", 20, 0, 100000);
        REP_LOSS_BUILDING_DESTROYED = BUILDER
            .comment("Rep lost when a damaged building is left unrepaired past repairGraceDays.",
                     "Requires the repair system (not yet implemented) — has no effect until then.")
            .defineInRange("repLossBuildingDestroyed", 15, 0, 100000);

        // By its stated rule with a 600 threshold and the default 25, a loss ending at 580 (20
        // below) keeps the tier, while one ending at 570 (30 below) drops it.
        TIER_DEMOTION_BUFFER = BUILDER
            .comment("Anti-yo-yo buffer. A rep loss that lands you less than this many points below a",
                     "tier threshold will NOT demote you — you stay floored at the threshold. Only a",
                     "decisive loss (more than this far below) actually drops a named tier. Set 0 to disable.")
            .defineInRange("tierDemotionBuffer", 25, 0, 100000);

        // Double, 0.0–5.0, default 0.15.
        REWARD_TIER_SCALE = BUILDER
            .comment("Per-tier bonus to quest reward quantity. The reward multiplier is",
                     "1.0 + (tierIndex * this), where Stranger = tier 0. e.g. 0.15 means the top",
                     "Villager tier (index 6) gives 1.0 + 6*0.15 = 1.9x the base reward quantity.",
                     "Set to 0.0 to keep rewards flat regardless of standing.")
            .defineInRange("rewardTierScale", 0.15, 0.0, 5.0);

        // Closes "Faction Reputation". The custom rewards section that follows opens at the top
        // level.
        BUILDER.pop();

        // -----------------------------------------------------------------
        // CUSTOM REWARDS
        // -----------------------------------------------------------------
        // This section lets you define your own reward items that are
        // given when a player completes any quest. Any item from any mod
        // can be listed here — including mod currencies such as Numismatics
        // coins — as long as the mod is loaded. If a mod is not present
        // its entries are simply skipped, making the config safe to share
        // across different modpack setups.
        // -----------------------------------------------------------------
        BUILDER.comment(
            "=======================================================",
            "  CUSTOM REWARDS",
            "=======================================================",
            "Lets you define exactly what items players receive when",
            "they complete a quest. Works with ANY mod's items,",
            "including mod currencies (e.g. Numismatics coins,",
            "Iron's Spells gems, etc.).",
            "",
            "Quick setup:",
            "  1. Set customRewardsEnabled = true",
            "  2. Add entries to customRewardList (see format below)",
            "  3. Set customRewardsReplace = true if you want ONLY",
            "     your items, or leave it false to add them on top",
            "     of the built-in profession rewards.",
            "  4. Save the file — changes take effect on next world load.",
            "======================================================="
        );

        BUILDER.push("Custom Rewards");

        // Boolean, default false.
        CUSTOM_REWARDS_ENABLED = BUILDER
            .comment("Set to true to enable the custom reward entries below.",
                     "When false, this entire section is ignored and only the",
                     "built-in profession/size rewards are given.")
            .define("customRewardsEnabled", false);

        // Boolean, default false. It only has meaning once customRewardsEnabled is true.
        CUSTOM_REWARDS_REPLACE = BUILDER
            .comment("Controls how custom rewards interact with the default rewards.",
                     "  false (default) -- custom rewards are ADDED on top of the",
                     "                     normal profession/size-based rewards.",
                     "  true            -- custom rewards REPLACE the defaults entirely.",
                     "                     Use this if you want full control over",
                     "                     every item the player receives.")
            .define("customRewardsReplace", false);

        // The element validator checks only that each entry is a String. The optional quest type,
        // the item id and the 1–64 count limit described in the comment are not checked here. The
        // default list has a single entry.
        CUSTOM_REWARD_LIST = BUILDER
            .comment("-------------------------------------------------------",
                     "  ENTRY FORMAT",
                     "-------------------------------------------------------",
                     "Each entry is a string with this format:",
                     "",
                     "  \"[QUEST_TYPE:]namespace:item_id:count\"",
                     "",
                     "  QUEST_TYPE  (optional)",
                     "    Limits the reward to one quest type.",
                     "    Valid values: PERSONAL_RESIDENCE  WORKPLACE  DELIVERY",
                     "    Leave it out to give the reward for ALL quest types.",
                     "",
                     "  namespace:item_id",
                     "    The item's registry name, same format used everywhere",
                     "    in Minecraft datapacks / commands.",
                     "    Examples: minecraft:diamond  minecraft:emerald",
                     "              numismatics:coin   ironsmagic:gem",
                     "",
                     "    HOW TO FIND AN ITEM'S ID:",
                     "      - Press F3+H in-game to enable advanced tooltips,",
                     "        then hover over the item — the ID appears at the",
                     "        bottom of the tooltip.",
                     "      - Or use JEI/REI: hover the item and press R.",
                     "      - Or check the mod's wiki / CurseForge page.",
                     "",
                     "  count",
                     "    Stack size to award. Must be between 1 and 64.",
                     "",
                     "-------------------------------------------------------",
                     "  EXAMPLES",
                     "-------------------------------------------------------",
                     "  \"minecraft:diamond:2\"",
                     "      Give 2 diamonds for completing ANY quest.",
                     "",
                     "  \"PERSONAL_RESIDENCE:minecraft:emerald:10\"",
                     "      Give 10 emeralds only when a RESIDENCE quest is done.",
                     "",
                     "  \"WORKPLACE:minecraft:iron_ingot:16\"",
                     "      Give 16 iron ingots only for WORKPLACE quests.",
                     "",
                     "  \"DELIVERY:numismatics:coin:5\"",
                     "      Give 5 Numismatics coins only for DELIVERY quests.",
                     "",
                     "  \"ironsmagic:arcane_gem:1\"",
                     "      Give 1 arcane gem (from Iron's Spells) for any quest.",
                     "",
                     "-------------------------------------------------------",
                     "  MULTIPLE REWARDS — HOW TO SET THEM",
                     "-------------------------------------------------------",
                     "  Add one entry per line inside the list brackets.",
                     "  Every entry becomes a separate item stack given to",
                     "  the player on quest completion.",
                     "",
                     "  Example — 3 different rewards for any quest type:",
                     "    customRewardList = [",
                     "        \"minecraft:emerald:10\",",
                     "        \"minecraft:diamond:2\",",
                     "        \"minecraft:golden_apple:1\"",
                     "    ]",
                     "",
                     "  Example — different rewards per quest type:",
                     "    customRewardList = [",
                     "        \"PERSONAL_RESIDENCE:minecraft:emerald:10\",",
                     "        \"PERSONAL_RESIDENCE:minecraft:oak_planks:32\",",
                     "        \"WORKPLACE:minecraft:emerald:15\",",
                     "        \"WORKPLACE:minecraft:iron_ingot:8\",",
                     "        \"DELIVERY:minecraft:emerald:5\"",
                     "    ]",
                     "",
                     "-------------------------------------------------------",
                     "  NOTES",
                     "-------------------------------------------------------",
                     "  - You can have as many entries as you want.",
                     "  - If a mod is not installed its entries are silently",
                     "    skipped — safe to share configs across modpacks.",
                     "  - Entries with an invalid format are skipped and a",
                     "    warning is printed to the log so you can fix them.",
                     "  - Multiple entries of the same item stack additively",
                     "    (each line = one separate stack in the reward screen).",
                     "-------------------------------------------------------"
            )
            .defineList("customRewardList",
                Arrays.asList("minecraft:emerald:5"),
                obj -> obj instanceof String);

        // Closes "Custom Rewards", the last open section, so the builder is back at the top level
        // before build().
        BUILDER.pop();

        // Freezes every define above into the spec. It must come after the last define and the
        // final pop, because values defined after this call would not belong to SPEC.
        SPEC = BUILDER.build();
    }
    
    /**
     * Registering once during mod construction is enough. Calling this method also triggers the
     * class's static initialization, so SPEC is built before it is passed on.
     */
    public static void register() {
        // Registers as COMMON, which Forge loads on both the client and the dedicated server. The
        // file name is fixed, so changing it leaves existing files unread and starts a new file
        // with the defaults.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "villagerquest-common.toml");
    }
}
