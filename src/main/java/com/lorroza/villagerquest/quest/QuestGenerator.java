/*
 * Builds villager quests of three kinds. Building quests take their size, block list, title and
 * rewards from config ranges, the villager's rank, its profession and a biome-based block palette.
 * Delivery quests ask for supplies or decoration, and upgrade quests enlarge a building the
 * villager already has. generateQuest sends entities accepted by isGuardEntity to a compat
 * generator; everything else goes to generateStandardQuest, which picks a quest type from the
 * villager's evaluated need and its still-available types, then branches to the delivery, upgrade
 * or new-building path. Zone quests are split in two calls: generateQuestForZone fixes the type,
 * title, rewards and palette, and buildZoneRequirements fills the block list once the zone's width
 * and length are known. The building paths feed their counts through addBlockRequirement, and may
 * clear vegetation from the site with prepareSite.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.compat.GuardVillagersCompat;
import com.lorroza.villagerquest.compat.MoVillagersCompat;
import com.lorroza.villagerquest.compat.ModCompatibility;
import com.lorroza.villagerquest.config.BlockBlacklistHelper;
import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Quest generator for villagers.
 * Block requirements are based on building dimensions, profession and the local biome palette,
 * with optional compat blocks from installed mods.
 */
public class QuestGenerator {

    /**
     * One shared, unseeded generator for widths, lengths and decoration picks, so repeated calls
     * for the same villager can give different quests.
     */
    private static final Random RANDOM = new Random();

    /**
     * Adds or overwrites one block count. Blacklisted blocks are dropped without notice. A block
     * already in the map is always accepted and its count replaced, not summed, so the later call
     * for a repeated block wins. A new block is refused once the map holds maxTypes entries, so
     * requirements added earlier claim the limited type slots first.
     */
    private static void addBlockRequirement(Map<Block, Integer> reqs, Block block, int count, int maxTypes) {
        if (!BlockBlacklistHelper.isBlockAllowed(block)) return;
        // Example: with maxTypes 6 and six blocks already listed, a seventh distinct block is
        // skipped, but adding one of the six again just updates its count.
        if (!reqs.containsKey(block) && reqs.size() >= maxTypes) return;
        reqs.put(block, count);
    }

    /**
     * Same blacklist check but no type limit, so the map can end up with one entry more than
     * maxTypes; it is called only for the bed of a personal residence.
     */
    private static void addMandatoryBlock(Map<Block, Integer> reqs, Block block, int count) {
        if (!BlockBlacklistHelper.isBlockAllowed(block)) return;
        reqs.put(block, count);
    }

    /** Generate a quest for the given villager. Returns null if no quest can be generated. */
    public static VillagerQuest generateQuest(Villager villager, ServerLevel level) {
        // Integer.MAX_VALUE puts no extra cap on width: the Math.min with the configured maximum
        // then always keeps the config value.
        return generateQuest(villager, level, Integer.MAX_VALUE);
    }

    /**
     * Generate a quest whose building width is capped at maxWidthCap.
     */
    public static VillagerQuest generateQuest(Villager villager, ServerLevel level, int maxWidthCap) {
        // Guard Villagers get a specialized generator; skip all status/needs checks.
        if (GuardVillagersCompat.isGuardEntity(villager)) {
            // This branch skips the status lookup and need evaluation below entirely.
            return GuardVillagersCompat.generateGuardQuest(villager, level);
        }
        return generateStandardQuest(villager, level, maxWidthCap);
    }

    /** The generic generator, without the guard redirect; a homeless guard's residence comes from here. */
    public static VillagerQuest generateStandardQuest(Villager villager, ServerLevel level, int maxWidthCap) {

        // Types this villager may still receive, looked up by the value from m_20148_; an empty
        // list ends generation before any need evaluation or world access.
        VillagerQuestStatus status = VillagerQuestStatus.get(level);
        List<VillagerQuest.QuestType> availableTypes = status.getAvailableQuestTypes(villager.m_20148_());
        if (availableTypes.isEmpty()) {
            return null;
        }

        VillagerProfession profession = villager.m_7141_().m_35571_();
        VillagerNeedsEvaluator.Need need = VillagerNeedsEvaluator.evaluate(villager, level);

        // Villager thinks everything is fine — skip quest entirely
        if (need == VillagerNeedsEvaluator.Need.NONE) {
            return null;
        }

        // Delivery and upgrade needs are honoured even when the status list does not contain them.
        // Any other preferred type is used only if available; otherwise the first listed type is
        // taken, so the list order decides the fallback.
        VillagerQuest.QuestType preferredType = need.toQuestType();
        VillagerQuest.QuestType questType;
        if (preferredType == VillagerQuest.QuestType.DELIVERY) {
            questType = VillagerQuest.QuestType.DELIVERY;
        } else if (preferredType == VillagerQuest.QuestType.BUILDING_UPGRADE) {
            questType = VillagerQuest.QuestType.BUILDING_UPGRADE;
        } else if (availableTypes.contains(preferredType)) {
            questType = preferredType;
        } else {
            if (availableTypes.isEmpty()) return null;
            questType = availableTypes.get(0);
        }

        // Both delivery kinds share the DELIVERY type; only the need tells supplies from
        // decoration.
        if (questType == VillagerQuest.QuestType.DELIVERY) {
            boolean isDecoration = (need == VillagerNeedsEvaluator.Need.DECORATION);
            return generateDeliveryQuest(villager, profession, isDecoration);
        }

        // Upgrades take their size from an existing building, so none of the sizing below runs; a
        // null from there makes this call return null.
        if (questType == VillagerQuest.QuestType.BUILDING_UPGRADE) {
            return generateUpgradeQuest(villager, level);
        }

        // maxSize is the smaller of the config maximum and the caller's cap, but never below
        // minSize, so nextInt always gets a bound of at least 1. Example: min 7, config max 15 and
        // cap 5 give maxSize 7, and both dimensions are exactly 7.
        int minSize = QuestConfig.MIN_BUILD_WIDTH.get();
        int maxSize = Math.min(QuestConfig.MAX_BUILD_WIDTH.get(), maxWidthCap);
        if (maxSize < minSize) maxSize = minSize;
        // Width and length are drawn independently and uniformly from minSize to maxSize
        // inclusive, so the footprint may be rectangular.
        int w = minSize + RANDOM.nextInt(maxSize - minSize + 1);
        int l = minSize + RANDOM.nextInt(maxSize - minSize + 1);

        // Each step of the value from m_35576_ adds two blocks to both dimensions, clamped back to
        // maxSize, so at high ranks most draws end at the maximum.
        int rankBonus = villager.m_7141_().m_35576_() * 2;
        w = Math.min(maxSize, w + rankBonus);
        l = Math.min(maxSize, l + rankBonus);
        final int minHeight = QuestConfig.MIN_BUILD_HEIGHT.get(), maxHeight = QuestConfig.MAX_BUILD_HEIGHT.get();
        // Height grows linearly with the larger dimension between the height bounds. Example:
        // widths 7..15, heights 4..8, w 11, l 9: sizeSpan 8, maxDim 11, height = 4 + (int)(4 *
        // 4/8.0) = 6. Math.max(1, ...) keeps sizeSpan nonzero when both width bounds match, and
        // the clamp keeps odd configs inside the height bounds.
        int sizeSpan = Math.max(1, maxSize - minSize);
        int maxDim = Math.max(w, l);
        int height = minHeight + (int)((maxDim - minSize) * ((double)(maxHeight - minHeight) / sizeSpan));
        height = Math.min(maxHeight, Math.max(minHeight, height));

        // The search is given the villager's block position from m_20183_. With no room for w by l
        // the quest is abandoned, and nothing in the world has been changed yet.
        BuildingAreaManager manager = BuildingAreaManager.get(level);
        Optional<BuildingAreaManager.BuildingArea> areaOpt =
            manager.findFreeArea(villager.m_20183_(), w, l, level);
        if (areaOpt.isEmpty()) return null;

        BuildingAreaManager.BuildingArea area = areaOpt.get();
        BlockPos minPos = area.getMin();
        // The top corner is the area's max corner passed through m_175288_ with minPos's m_123342_
        // coordinate plus height, which ties the box's extent on that axis to the computed height.
        BlockPos maxPos = area.getMax().m_175288_(minPos.m_123342_() + height);

        // No kept box is given here, so matching vegetation anywhere in the new box is removed as
        // soon as the quest is generated.
        if (QuestConfig.ENABLE_SITE_CLEARING.get()) {
            prepareSite(minPos, maxPos, level, null, null);
        }

        // The palette comes from the biome at the villager's own position, not at the found area.
        BlockPalette palette = getPaletteForBiome(level, villager);

        Map<Block, Integer> reqs = new HashMap<>();
        List<String> amenities = new ArrayList<>();

        VillagerProfession prof = villager.m_7141_().m_35571_();

        // Size classes: above 150 floor blocks is a big project, with taller walls and two of one
        // fixed block; above 300 is a mansion, with three beds and two amenities. Example: 10 by
        // 12 gives 120, neither.
        int floorArea = w * l;
        boolean isBigProject = floorArea > 150;
        boolean isMansion = floorArea > 300;

        int perimeter = (w + l) * 2;
        int wallHeight = isBigProject ? 5 : 4;
        // Wall estimate: perimeter times wall height, minus half the width in integer division.
        // Example 10 by 12: perimeter 44, wallCount 44*4 - 5 = 171.
        int wallCount = (perimeter * wallHeight) - (w / 2);

        int maxBlocksPerType, maxBlockTypes;
        // The tiers use < while the flags above use >, so a floor area of exactly 150 gets the
        // medium caps while isBigProject stays false, and exactly 300 gets the large caps while
        // isMansion stays false.
        if (floorArea < 150) {
            maxBlocksPerType = QuestConfig.SMALL_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes = QuestConfig.MAX_BLOCK_TYPES_SMALL.get();
        } else if (floorArea < 300) {
            maxBlocksPerType = QuestConfig.MEDIUM_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes = QuestConfig.MAX_BLOCK_TYPES_MEDIUM.get();
        } else {
            maxBlocksPerType = QuestConfig.LARGE_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes = QuestConfig.MAX_BLOCK_TYPES_LARGE.get();
        }

        // Insertion order sets priority for type slots: palette blocks, fixed vanilla blocks, the
        // bed, then profession extras. For the 10 by 12 example: main min(cap, 85), accent
        // min(cap/2, 42), roof min(cap, 48), floor min(cap, 40), the next block min(20, 14) = 14
        // and the one after min(15, max(2, 10)) = 10.
        addBlockRequirement(reqs, palette.mainBlock, Math.min(maxBlocksPerType, wallCount / 2), maxBlockTypes);
        addBlockRequirement(reqs, palette.accentBlock, Math.min(maxBlocksPerType / 2, wallCount / 4), maxBlockTypes);
        addBlockRequirement(reqs, palette.roofBlock, Math.min(maxBlocksPerType, (int)(floorArea * 0.4)), maxBlockTypes);
        addBlockRequirement(reqs, palette.floorBlock, Math.min(maxBlocksPerType, floorArea / 3), maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50185_, Math.min(20, perimeter / 3), maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50081_, Math.min(15, Math.max(2, floorArea / 12)), maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50154_, isBigProject ? 2 : 1, maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50095_, 1, maxBlockTypes);

        // A residence always gets its bed, even past the type limit; any other type loses the bed
        // if earlier blocks have used every slot.
        int bedCount = isMansion ? 3 : 1;
        // Personal Residence: bed is mandatory
        // Otherwise: bed counts toward the block type limit
        if (questType == VillagerQuest.QuestType.PERSONAL_RESIDENCE) {
            addMandatoryBlock(reqs, palette.bedBlock, bedCount);
        } else {
            addBlockRequirement(reqs, palette.bedBlock, bedCount, maxBlockTypes);
        }

        // Amenities are display strings; mansions list two rooms instead of one.
        if (isMansion) {
            amenities.add("Master Bedroom");
            amenities.add("Guest Quarters");
        } else {
            amenities.add("Bedroom");
        }

        // Profession extras apply only to workplaces; a residence keeps just the generic blocks.
        if (questType == VillagerQuest.QuestType.WORKPLACE) {
            addProfessionRequirements(prof, reqs, amenities, isBigProject, isMansion, maxBlocksPerType, maxBlockTypes);
        }

        // Rewards get the real floor area and the rank, so larger or higher-rank projects give the
        // reward system larger inputs.
        List<ItemStack> rewards = QuestRewardSystem.generateRewards(
            questType, prof, floorArea, villager.m_7141_().m_35576_());

        return new VillagerQuest(villager.m_20148_(), minPos, maxPos, questType,
            generateTitle(prof, isMansion, palette.styleName, questType),
            reqs, amenities, rewards);
    }

    /**
     * Prepares a zone quest without choosing a site or size: it fixes type, title, rewards and
     * palette, and leaves the block list to buildZoneRequirements. Delivery is excluded both as
     * the preferred type and in the fallback, so the result always has a building-related type.
     */
    public static PendingZoneQuestManager.PendingZoneData generateQuestForZone(
            Villager villager, ServerLevel level) {

        VillagerQuestStatus status = VillagerQuestStatus.get(level);
        List<VillagerQuest.QuestType> availableTypes = status.getAvailableQuestTypes(villager.m_20148_());
        if (availableTypes.isEmpty()) return null;

        VillagerProfession prof = villager.m_7141_().m_35571_();
        VillagerNeedsEvaluator.Need need = VillagerNeedsEvaluator.evaluate(villager, level);
        VillagerQuest.QuestType preferredType = need.toQuestType();
        if (preferredType == VillagerQuest.QuestType.DELIVERY) return null;
        VillagerQuest.QuestType questType;
        if (availableTypes.contains(preferredType)) {
            questType = preferredType;
        } else {
            // The fallback takes the first available non-delivery type in list order; if only
            // DELIVERY is left, no pending data is made.
            questType = availableTypes.stream()
                .filter(t -> t != VillagerQuest.QuestType.DELIVERY)
                .findFirst().orElse(null);
            if (questType == null) return null;
        }

        int villagerLevel = villager.m_7141_().m_35576_();
        BlockPalette palette = getPaletteForBiome(level, villager);

        int minSize = QuestConfig.MIN_BUILD_WIDTH.get();
        int maxSize = QuestConfig.MAX_BUILD_WIDTH.get();
        // Rewards are sized from an estimate since the real dimensions are not chosen yet: the
        // midpoint width plus two per rank, capped at the maximum. Example: widths 7..15 at rank 2
        // give 11 + 4 = 15 and estFloor 225; rank 3 gives 17, capped to 15.
        int estSize = Math.min(maxSize, (minSize + maxSize) / 2 + villagerLevel * 2);
        int estFloor = estSize * estSize;
        List<ItemStack> rewards = QuestRewardSystem.generateRewards(
            questType, prof, estFloor, villagerLevel);

        // Always the non-mansion title, even if the zone later turns out mansion-sized.
        String title = generateTitle(prof, false, palette.styleName, questType);

        // The palette is flattened in the fixed order main, accent, roof, floor, bed;
        // buildZoneRequirements reads it back by these indices, so both must stay in step.
        return new PendingZoneQuestManager.PendingZoneData(
            villager.m_20148_(), questType, title, rewards,
            prof, villagerLevel,
            new Block[]{ palette.mainBlock, palette.accentBlock, palette.roofBlock,
                         palette.floorBlock, palette.bedBlock },
            palette.styleName
        );
    }

    /**
     * Fills the pending data's blocks and amenities for a w by l footprint with the same formulas,
     * tiers and priority order as generateStandardQuest, so zone and free-area quests of equal
     * size ask for the same blocks. It relies on the palette array, profession and quest type
     * stored by generateQuestForZone.
     */
    public static void buildZoneRequirements(PendingZoneQuestManager.PendingZoneData data, int w, int l) {
        // Clearing first makes a repeat call with new dimensions replace the earlier result;
        // without it, blocks from an earlier call would stay in the map alongside the new ones.
        data.requiredBlocks.clear();
        data.amenities.clear();

        Block mainBlock   = data.paletteBlocks[0];
        Block accentBlock = data.paletteBlocks[1];
        Block roofBlock   = data.paletteBlocks[2];
        Block floorBlock  = data.paletteBlocks[3];
        Block bedBlock    = data.paletteBlocks[4];

        // Example: 20 by 16 gives floor 320, perimeter 72, wallHeight 5 and wallCount 72*5 - 10 =
        // 350; isBig and isMansion are both true, the large caps apply and three beds are asked
        // for.
        int floorArea = w * l;
        boolean isBig     = floorArea > 150;
        boolean isMansion = floorArea > 300;

        int maxBlocksPerType, maxBlockTypes;
        if (floorArea < 150) {
            maxBlocksPerType = QuestConfig.SMALL_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_SMALL.get();
        } else if (floorArea < 300) {
            maxBlocksPerType = QuestConfig.MEDIUM_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_MEDIUM.get();
        } else {
            maxBlocksPerType = QuestConfig.LARGE_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_LARGE.get();
        }

        int perimeter  = (w + l) * 2;
        int wallHeight = isBig ? 5 : 4;
        int wallCount  = (perimeter * wallHeight) - (w / 2);

        addBlockRequirement(data.requiredBlocks, mainBlock,   Math.min(maxBlocksPerType, wallCount / 2),  maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, accentBlock, Math.min(maxBlocksPerType / 2, wallCount / 4), maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, roofBlock,   Math.min(maxBlocksPerType, (int)(floorArea * 0.4)), maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, floorBlock,  Math.min(maxBlocksPerType, floorArea / 3),  maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, Blocks.f_50185_, Math.min(20,  perimeter / 3),           maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, Blocks.f_50081_, Math.min(15,  Math.max(2, floorArea / 12)), maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, Blocks.f_50154_, isBig ? 2 : 1,                         maxBlockTypes);
        addBlockRequirement(data.requiredBlocks, Blocks.f_50095_, 1,                                 maxBlockTypes);

        int bedCount = isMansion ? 3 : 1;
        if (data.questType == VillagerQuest.QuestType.PERSONAL_RESIDENCE) {
            addMandatoryBlock(data.requiredBlocks, bedBlock, bedCount);
        } else {
            addBlockRequirement(data.requiredBlocks, bedBlock, bedCount, maxBlockTypes);
        }

        if (isMansion) {
            data.amenities.add("Master Bedroom");
            data.amenities.add("Guest Quarters");
        } else {
            data.amenities.add("Bedroom");
        }

        if (data.questType == VillagerQuest.QuestType.WORKPLACE) {
            addProfessionRequirements(data.profession, data.requiredBlocks, data.amenities,
                isBig, isMansion, maxBlocksPerType, maxBlockTypes);
        }
    }

    /**
     * A delivery has no site and no size: block counts depend only on profession and rank, and the
     * reward system gets a floor area of 0.
     */
    private static VillagerQuest generateDeliveryQuest(Villager villager,
            VillagerProfession prof, boolean isDecoration) {
        Map<Block, Integer> reqs = new HashMap<>();
        int villagerLevel = villager.m_7141_().m_35576_();

        if (isDecoration) {
            buildDecorationRequirements(reqs, prof, villagerLevel);
        } else {
            // These helpers call reqs.put directly rather than addBlockRequirement, so the
            // blacklist and type cap are not applied to delivery blocks.
            buildSupplyRequirements(reqs, prof, villagerLevel);
        }

        List<ItemStack> rewards = QuestRewardSystem.generateRewards(
            VillagerQuest.QuestType.DELIVERY, prof, 0, villagerLevel);

        String title = isDecoration
            ? "Decoration: " + getDecorationTitle(prof)
            : "Delivery: " + getSupplyTitle(prof);

        // The DECORATION marker is what tells a decoration delivery from a supply delivery inside
        // the quest, since both use the DELIVERY type.
        List<String> amenities = new ArrayList<>();
        if (isDecoration) amenities.add("DECORATION");

        // Both corners are the same BlockPos constant because the quest has no build area.
        return new VillagerQuest(villager.m_20148_(),
            BlockPos.f_121853_, BlockPos.f_121853_,
            VillagerQuest.QuestType.DELIVERY,
            title, reqs, amenities, rewards);
    }

    /**
     * Each branch asks for one or two blocks, with counts growing with rank and capped per block.
     * base = 8 + 4 per rank, so rank 1 gives 12 and rank 3 gives 20; a second block at half of
     * base appears only from rank 2.
     */
    private static void buildSupplyRequirements(Map<Block, Integer> reqs,
            VillagerProfession prof, int villagerLevel) {
        int base = 8 + villagerLevel * 4;
        if (prof == VillagerProfession.f_35590_) {
            // Example: rank 3 gives min(16, 2 + 6) = 8.
            reqs.put(Blocks.f_50335_, Math.min(16, 2 + villagerLevel * 2));
        } else if (prof == VillagerProfession.f_35595_) {
            reqs.put(Blocks.f_50069_, Math.min(32, base));
            if (villagerLevel >= 2) reqs.put(Blocks.f_50652_, Math.min(32, base / 2));
        } else if (prof == VillagerProfession.f_35594_) {
            reqs.put(Blocks.f_50078_, Math.min(16, 2 + villagerLevel * 2));
        } else if (prof == VillagerProfession.f_35597_) {
            reqs.put(Blocks.f_50041_, Math.min(32, base));
        } else if (prof == VillagerProfession.f_35586_
                || prof == VillagerProfession.f_35598_
                || prof == VillagerProfession.f_35599_) {
            // Three professions share one request: 1 + rank, capped at 8.
            reqs.put(Blocks.f_50075_, Math.min(8, 1 + villagerLevel));
        } else if (prof == VillagerProfession.f_35589_) {
            reqs.put(Blocks.f_50060_, Math.min(8, 1 + villagerLevel));
        } else if (prof == VillagerProfession.f_35587_) {
            reqs.put(Blocks.f_50353_, Math.min(8, 1 + villagerLevel));
        } else if (prof == VillagerProfession.f_35588_
                || prof == VillagerProfession.f_35592_) {
            reqs.put(Blocks.f_50705_, Math.min(32, base));
        } else if (MoVillagersCompat.isMoVillagersProfession(prof)) {
            // Compat professions fill reqs through MoVillagersCompat, keyed by profession name.
            MoVillagersCompat.buildSupplyRequirements(reqs, MoVillagersCompat.getProfessionName(prof), villagerLevel);
        } else {
            // Any profession without its own branch gets this request, plus a second block from
            // rank 2.
            reqs.put(Blocks.f_50705_, Math.min(32, base));
            if (villagerLevel >= 2) reqs.put(Blocks.f_50652_, Math.min(32, base / 2));
        }
    }

    private static void buildDecorationRequirements(Map<Block, Integer> reqs,
            VillagerProfession prof, int villagerLevel) {
        // smallCount = 4 + rank and medCount = 6 + 2 per rank, each then capped per block; rank 2
        // gives 6 and 10.
        int smallCount = 4 + villagerLevel;
        int medCount   = 6 + villagerLevel * 2;
        if (prof == VillagerProfession.f_35590_) {
            Block[] flowers = {
                Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50113_,
                Blocks.f_50114_, Blocks.f_50120_, Blocks.f_50121_
            };
            // The two random picks are independent and can hit the same block; the second put then
            // replaces the first, leaving one entry with the smaller count, e.g. 6 instead of 10
            // plus 6 at rank 2.
            reqs.put(flowers[RANDOM.nextInt(flowers.length)], Math.min(12, medCount));
            reqs.put(flowers[RANDOM.nextInt(flowers.length)], Math.min(8,  smallCount));
        } else if (prof == VillagerProfession.f_35597_) {
            Block[] carpets = {
                Blocks.f_50350_, Blocks.f_50347_, Blocks.f_50349_,
                Blocks.f_50340_, Blocks.f_50337_, Blocks.f_50342_,
                Blocks.f_50346_, Blocks.f_50345_
            };
            // The same repeated-pick case applies here, drawn from eight choices.
            reqs.put(carpets[RANDOM.nextInt(carpets.length)], Math.min(16, medCount));
            reqs.put(carpets[RANDOM.nextInt(carpets.length)], Math.min(12, smallCount));
        } else if (prof == VillagerProfession.f_35589_) {
            reqs.put(Blocks.f_152482_, Math.min(12, medCount));
            reqs.put(Blocks.f_50682_, Math.min(6, smallCount));
        } else if (prof == VillagerProfession.f_35594_) {
            reqs.put(Blocks.f_50078_, Math.min(8, 2 + villagerLevel));
            reqs.put(Blocks.f_152482_, Math.min(6, smallCount));
        } else if (prof == VillagerProfession.f_35586_
                || prof == VillagerProfession.f_35599_
                || prof == VillagerProfession.f_35598_) {
            reqs.put(Blocks.f_50183_, Math.min(16, medCount));
            reqs.put(Blocks.f_50681_, Math.min(6, smallCount));
        } else if (prof == VillagerProfession.f_35591_) {
            reqs.put(Blocks.f_50681_, Math.min(8, smallCount));
            // Integer division: ranks 1, 2 and 3 give 1, 2 and 2, capped at 4.
            reqs.put(Blocks.f_50618_, Math.min(4, 1 + villagerLevel / 2));
        } else if (prof == VillagerProfession.f_35588_) {
            reqs.put(Blocks.f_50141_, Math.min(8, smallCount));
            reqs.put(Blocks.f_152482_, Math.min(6, smallCount));
        } else if (MoVillagersCompat.isMoVillagersProfession(prof)) {
            MoVillagersCompat.buildDecorationRequirements(reqs, MoVillagersCompat.getProfessionName(prof), villagerLevel);
        } else {
            // The fixed block and the random pick never collide here, since the five-entry list
            // does not contain the fixed block.
            reqs.put(Blocks.f_152482_, Math.min(8, smallCount));
            Block[] flowers = {
                Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50121_,
                Blocks.f_50120_, Blocks.f_50114_
            };
            reqs.put(flowers[RANDOM.nextInt(flowers.length)], Math.min(8, smallCount));
        }
    }

    /**
     * Checks run in order and return on the first match; professions without an entry, including
     * ones that have a supply branch of their own, get the generic label.
     */
    private static String getSupplyTitle(VillagerProfession prof) {
        if (prof == VillagerProfession.f_35590_) return "Farm Supplies";
        if (prof == VillagerProfession.f_35595_) return "Building Materials";
        if (prof == VillagerProfession.f_35594_) return "Book Delivery";
        if (prof == VillagerProfession.f_35597_) return "Wool Order";
        if (prof == VillagerProfession.f_35586_
                || prof == VillagerProfession.f_35598_
                || prof == VillagerProfession.f_35599_) return "Metal Shipment";
        if (prof == VillagerProfession.f_35589_) return "Magical Components";
        if (prof == VillagerProfession.f_35587_) return "Fuel Delivery";
        if (MoVillagersCompat.isMoVillagersProfession(prof)) return MoVillagersCompat.getSupplyTitle(MoVillagersCompat.getProfessionName(prof));
        return "Supply Run";
    }

    /**
     * Same lookup style as getSupplyTitle, keyed to the decoration branches; unlisted professions
     * get the generic label.
     */
    private static String getDecorationTitle(VillagerProfession prof) {
        if (prof == VillagerProfession.f_35590_) return "Garden Beautification";
        if (prof == VillagerProfession.f_35597_) return "Colourful Carpets";
        if (prof == VillagerProfession.f_35589_) return "Sacred Lighting";
        if (prof == VillagerProfession.f_35594_) return "Study Improvements";
        if (prof == VillagerProfession.f_35586_
                || prof == VillagerProfession.f_35599_
                || prof == VillagerProfession.f_35598_) return "Workshop Décor";
        if (prof == VillagerProfession.f_35591_) return "Dockside Atmosphere";
        if (prof == VillagerProfession.f_35588_) return "Office Lighting";
        if (MoVillagersCompat.isMoVillagersProfession(prof)) return MoVillagersCompat.getDecorationTitle(MoVillagersCompat.getProfessionName(prof));
        return "Home Decorations";
    }

    /**
     * Residences ignore profession: a mansion is "Grand Estate", otherwise "Cozy Home". Workplaces
     * use a per-profession name, some switching on the mansion flag. The palette style is appended
     * in parentheses, e.g. "Cozy Farmstead (Birch)".
     */
    private static String generateTitle(VillagerProfession profession, boolean isMansion,
            String style, VillagerQuest.QuestType type) {
        String adj = isMansion ? "Grand " : "Cozy ";
        String suffix = " (" + style + ")";
        if (type == VillagerQuest.QuestType.PERSONAL_RESIDENCE) {
            if (isMansion) return "Grand Estate" + suffix;
            return adj + "Home" + suffix;
        }
        // Two professions get residence-style names even for a workplace.
        if (profession == VillagerProfession.f_35585_ || profession == VillagerProfession.f_35596_)
            return (isMansion ? "Grand Estate" : "Modest Shack") + suffix;
        if (profession == VillagerProfession.f_35586_) return adj + "Foundry" + suffix;
        if (profession == VillagerProfession.f_35587_) return adj + "Smokehouse" + suffix;
        if (profession == VillagerProfession.f_35588_) return (isMansion ? "Atlas Hall" : "Map Room") + suffix;
        if (profession == VillagerProfession.f_35589_) return (isMansion ? "Cathedral" : "Chapel") + suffix;
        if (profession == VillagerProfession.f_35590_) return adj + "Farmstead" + suffix;
        if (profession == VillagerProfession.f_35591_) return "Angler's Cabin" + suffix;
        if (profession == VillagerProfession.f_35592_) return "Archery Range" + suffix;
        if (profession == VillagerProfession.f_35593_) return "Tannery" + suffix;
        if (profession == VillagerProfession.f_35594_) return (isMansion ? "Archive" : "Library") + suffix;
        if (profession == VillagerProfession.f_35595_) return "Stone Workshop" + suffix;
        if (profession == VillagerProfession.f_35597_) return "Weaver's Hut" + suffix;
        if (profession == VillagerProfession.f_35598_) return "Smithy" + suffix;
        if (profession == VillagerProfession.f_35599_) return "Armory" + suffix;
        if (MoVillagersCompat.isMoVillagersProfession(profession)) return MoVillagersCompat.getWorkplaceTitle(MoVillagersCompat.getProfessionName(profession), isMansion, suffix);
        return adj + "Workshop" + suffix;
    }

    /**
     * Profession blocks are added after the generic ones, so under a tight type limit they are the
     * first to be dropped. scale is the tier's maxBlocksPerType: small = min(3, scale/3), medium =
     * min(6, scale/2), large = min(10, scale); scale 12 gives 3, 6, 10 and scale 6 gives 2, 3, 6.
     */
    private static void addProfessionRequirements(VillagerProfession profession,
            Map<Block, Integer> reqs, List<String> amenities, boolean big, boolean mansion,
            int scale, int maxTypes) {
        int small = Math.min(3, scale / 3), medium = Math.min(6, scale / 2),
            large = Math.min(10, scale);
        if (profession == VillagerProfession.f_35586_) {
            addBlockRequirement(reqs, Blocks.f_50620_, big ? 2 : 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50256_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50183_, medium, maxTypes);
            amenities.add("Molten Forge");
        } else if (profession == VillagerProfession.f_35587_) {
            addBlockRequirement(reqs, Blocks.f_50619_, big ? 2 : 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50683_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50685_, 2, maxTypes);
            amenities.add("Curing Rack");
        } else if (profession == VillagerProfession.f_35588_) {
            addBlockRequirement(reqs, Blocks.f_50621_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50078_, medium, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50141_, 2, maxTypes);
            amenities.add("Mapping Table");
        } else if (profession == VillagerProfession.f_35589_) {
            addBlockRequirement(reqs, Blocks.f_50255_, 1, maxTypes);
            if (big) addBlockRequirement(reqs, Blocks.f_50074_, mansion ? 2 : 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50060_, 1, maxTypes);
            amenities.add("Altar");
        } else if (profession == VillagerProfession.f_35590_) {
            addBlockRequirement(reqs, Blocks.f_50715_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50335_, medium, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50256_, 1, maxTypes);
            amenities.add("Silo");
        } else if (profession == VillagerProfession.f_35591_) {
            addBlockRequirement(reqs, Blocks.f_50618_, medium, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50681_, 2, maxTypes);
            amenities.add("Bait Storage");
        } else if (profession == VillagerProfession.f_35592_) {
            addBlockRequirement(reqs, Blocks.f_50622_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50716_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50266_, 2, maxTypes);
            amenities.add("Target Range");
        } else if (profession == VillagerProfession.f_35593_) {
            addBlockRequirement(reqs, Blocks.f_50256_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50132_, small, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50618_, 1, maxTypes);
            amenities.add("Wash Basin");
        } else if (profession == VillagerProfession.f_35594_) {
            addBlockRequirement(reqs, Blocks.f_50624_, 1, maxTypes);
            // For this profession a mansion asks for a flat 16 regardless of scale; otherwise it
            // gets large.
            addBlockRequirement(reqs, Blocks.f_50078_, mansion ? 16 : large, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50091_, 1, maxTypes);
            // A fixed 10, not scaled by size.
            addBlockRequirement(reqs, Blocks.f_50350_, 10, maxTypes);
            amenities.add("Reading Nook");
        } else if (profession == VillagerProfession.f_35595_) {
            addBlockRequirement(reqs, Blocks.f_50679_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50225_, medium, maxTypes);
            amenities.add("Stone Saw");
        } else if (profession == VillagerProfession.f_35597_) {
            addBlockRequirement(reqs, Blocks.f_50617_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50041_, medium, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50192_, 1, maxTypes);
            amenities.add("Weaving Station");
        } else if (profession == VillagerProfession.f_35598_) {
            addBlockRequirement(reqs, Blocks.f_50625_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50623_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50353_, 1, maxTypes);
            amenities.add("Tool Bench");
        } else if (profession == VillagerProfession.f_35599_) {
            addBlockRequirement(reqs, Blocks.f_50623_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50322_, 1, maxTypes);
            addBlockRequirement(reqs, Blocks.f_50256_, 1, maxTypes);
            amenities.add("Sharpening Stone");
        } else if (MoVillagersCompat.isMoVillagersProfession(profession)) {
            String profName = MoVillagersCompat.getProfessionName(profession);
            // The callback routes each compat block through addBlockRequirement with the same type
            // cap, so compat workplaces follow the blacklist and slot limit as the vanilla
            // branches do.
            MoVillagersCompat.addWorkplaceRequirements((b, c) -> addBlockRequirement(reqs, b, c, maxTypes), profName, amenities, big, mansion, scale);
        }
    }

    /**
     * Returns the first matching palette: Biomes keys and BiomeTags in a fixed order, then
     * biomesoplenty biomes by path when that mod is loaded, then the Plains palette. Order matters
     * wherever a biome could match several checks; each check calls m_204166_ again.
     */
    private static BlockPalette getPaletteForBiome(ServerLevel level, Villager villager) {
        BlockPos pos = villager.m_20183_();

        if (level.m_204166_(pos).m_203565_(Biomes.f_271432_))
            return new BlockPalette("Cherry",
                Blocks.f_271304_, Blocks.f_271326_,
                Blocks.f_271206_, Blocks.f_50100_, Blocks.f_50020_);
        if (level.m_204166_(pos).m_203565_(Biomes.f_220595_))
            return new BlockPalette("Mangrove",
                Blocks.f_220865_, Blocks.f_220835_,
                Blocks.f_220848_, Blocks.f_220844_, Blocks.f_50028_);
        if (level.m_204166_(pos).m_203565_(Biomes.f_48151_))
            return new BlockPalette("Dark Oak",
                Blocks.f_50745_, Blocks.f_50009_,
                Blocks.f_50373_, Blocks.f_50652_, Blocks.f_50028_);
        if (level.m_204166_(pos).m_203565_(Biomes.f_48149_)
                || level.m_204166_(pos).m_203565_(Biomes.f_186762_))
            return new BlockPalette("Birch",
                Blocks.f_50742_, Blocks.f_50006_,
                Blocks.f_50270_, Blocks.f_50222_, Blocks.f_50018_);
        if (level.m_204166_(pos).m_203656_(BiomeTags.f_207610_))
            return new BlockPalette("Jungle",
                Blocks.f_50743_, Blocks.f_50007_,
                Blocks.f_50271_, Blocks.f_50079_, Blocks.f_50027_);
        if (level.m_204166_(pos).m_203656_(BiomeTags.f_215816_))
            return new BlockPalette("Savanna",
                Blocks.f_50744_, Blocks.f_50008_,
                Blocks.f_50372_, Blocks.f_50352_, Blocks.f_50067_);
        if (level.m_204166_(pos).m_203656_(BiomeTags.f_207609_))
            return new BlockPalette("Taiga",
                Blocks.f_50741_, Blocks.f_50005_,
                Blocks.f_50269_, Blocks.f_50652_, Blocks.f_50025_);
        if (level.m_204166_(pos).m_203565_(Biomes.f_48203_))
            return new BlockPalette("Desert",
                Blocks.f_50471_, Blocks.f_50064_,
                Blocks.f_50263_, Blocks.f_50742_, Blocks.f_50018_);
        if (level.m_204166_(pos).m_203656_(BiomeTags.f_207607_))
            return new BlockPalette("Mesa",
                Blocks.f_50394_, Blocks.f_50352_,
                Blocks.f_50397_, Blocks.f_50288_, Blocks.f_50028_);

        // Only biome keys in the "biomesoplenty" namespace yield a path; any other biome, or no
        // key, gives the empty string and ends at Plains.
        if (ModCompatibility.isModLoaded("biomesoplenty")) {
            String biomePath = level.m_204166_(pos).m_203543_()
                .filter(k -> k.m_135782_().m_135827_().equals("biomesoplenty"))
                .map(k -> k.m_135782_().m_135815_())
                .orElse("");
            if (!biomePath.isEmpty()) {
                // Pre-resolve all BoP blocks once
                Block fir    = bopBlock("fir_planks",      Blocks.f_50741_);
                Block firLog = bopBlock("fir_log",          Blocks.f_50000_);
                Block firStair = bopBlock("fir_stairs",     Blocks.f_50269_);

                Block rdw    = bopBlock("redwood_planks",  Blocks.f_50705_);
                Block rdwLog = bopBlock("redwood_log",     Blocks.f_50010_);
                Block rdwStair = bopBlock("redwood_stairs",Blocks.f_50086_);

                Block mhg    = bopBlock("mahogany_planks", Blocks.f_50745_);
                Block mhgLog = bopBlock("mahogany_log",    Blocks.f_50009_);
                Block mhgStair = bopBlock("mahogany_stairs",Blocks.f_50373_);

                Block jac    = bopBlock("jacaranda_planks",Blocks.f_50742_);
                Block jacLog = bopBlock("jacaranda_log",   Blocks.f_50006_);
                Block jacStair = bopBlock("jacaranda_stairs",Blocks.f_50270_);

                Block mgc    = bopBlock("magic_planks",    Blocks.f_50656_);
                Block mgcLog = bopBlock("magic_log",       Blocks.f_50686_);
                Block mgcStair = bopBlock("magic_stairs",  Blocks.f_50668_);

                Block wlw    = bopBlock("willow_planks",   Blocks.f_50705_);
                Block wlwLog = bopBlock("willow_log",      Blocks.f_50010_);
                Block wlwStair = bopBlock("willow_stairs", Blocks.f_50086_);

                // Paths not listed here leave the switch and reach Plains. Redwood and willow
                // share their vanilla fallbacks with Plains' main, accent and roof blocks.
                switch (biomePath) {
                    // Coniferous — fir wood
                    case "coniferous_forest":
                    case "snowy_coniferous_forest":
                    case "fir_clearings":
                    case "snowy_fir_clearings":
                        return new BlockPalette("Fir", fir, firLog, firStair,
                            Blocks.f_50652_, Blocks.f_50025_);

                    // Redwoods — redwood wood
                    case "redwood_forest":
                    case "redwood_cliffs":
                        return new BlockPalette("Redwood", rdw, rdwLog, rdwStair,
                            Blocks.f_50546_, Blocks.f_50028_);

                    // Rainforest — mahogany wood
                    case "rainforest":
                    case "tropical_rainforest":
                    case "tropics":
                        return new BlockPalette("Mahogany", mhg, mhgLog, mhgStair,
                            Blocks.f_50079_, Blocks.f_50067_);

                    // Bayou / wetland — willow wood
                    case "bayou":
                    case "wetland":
                        return new BlockPalette("Bayou", wlw, wlwLog, wlwStair,
                            Blocks.f_220844_, Blocks.f_50027_);

                    // Woodland — mahogany wood
                    case "woodland":
                    case "old_growth_woodland":
                    case "maple_woods":
                        // Woodland reuses the mahogany set with a different floor and bed than the
                        // rainforest palette.
                        return new BlockPalette("Woodland", mhg, mhgLog, mhgStair,
                            Blocks.f_50652_, Blocks.f_50026_);

                    // Highland / moor — vanilla blocks only
                    case "highland":
                    case "highland_moor":
                    case "rocky_shrubland":
                        // Highland uses only vanilla blocks, so none of the lookups above affect
                        // it.
                        return new BlockPalette("Highland", Blocks.f_50222_, Blocks.f_50652_,
                            Blocks.f_50194_, Blocks.f_49994_, Blocks.f_50021_);

                    // Enchanted / mystic — magic wood
                    case "mystic_grove":
                    case "enchanted_meadow":
                        return new BlockPalette("Mystic", mgc, mgcLog, mgcStair,
                            Blocks.f_50079_, Blocks.f_50024_);

                    // Lavender / rainbow — jacaranda wood
                    case "lavender_field":
                    case "lavender_forest":
                    case "rainbow_hills":
                        return new BlockPalette("Lavender", jac, jacLog, jacStair,
                            Blocks.f_50222_, Blocks.f_50020_);
                }
            }
        }

        return new BlockPalette("Plains",
            Blocks.f_50705_, Blocks.f_50010_,
            Blocks.f_50086_, Blocks.f_50652_, Blocks.f_50066_);
    }

    /** Resolve a BoP block by path, or the fallback if it is not available. */
    private static Block bopBlock(String name, Block fallback) {
        // Looks the block up by path in the biomesoplenty namespace through ModCompatibility; an
        // empty result gives the fallback.
        return ModCompatibility.getModBlock("biomesoplenty", name).orElse(fallback);
    }

    /**
     * Fixed set of five blocks and a style name; the field order matches the array built in
     * generateQuestForZone.
     */
    private static class BlockPalette {
        final String styleName;
        final Block mainBlock, accentBlock, roofBlock, floorBlock, bedBlock;
        BlockPalette(String style, Block main, Block accent, Block roof,
                     Block floor, Block bed) {
            this.styleName = style; this.mainBlock = main; this.accentBlock = accent;
            this.roofBlock = roof; this.floorBlock = floor; this.bedBlock = bed;
        }
    }

    /**
     * Generate an upgrade quest for one of this villager's existing buildings.
     * The new area covers the expanded footprint around the existing building.
     * Returns null if no building can be upgraded or no expansion fits.
     *
     * @param villager the questing villager
     * @param level    server level
     * @return a BUILDING_UPGRADE VillagerQuest, or null
     */
    public static VillagerQuest generateUpgradeQuest(Villager villager, ServerLevel level) {
        // Picks the villager's first upgradeable building, tries shrinking expansions until one
        // fits, clears only the added land, then sizes blocks and rewards from the added floor
        // area scaled by per-tier multipliers.
        BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
        int maxTier = QuestConfig.MAX_UPGRADE_TIER.get();
        // Config days become ticks at 24000 per day, compared against the level's m_46467_ value.
        long cooldownTicks = QuestConfig.UPGRADE_COOLDOWN_DAYS.get() * 24000L;

        BuildingOwnershipManager.Building building =
            bom.getFirstUpgradeableBuilding(villager.m_20148_(), maxTier, cooldownTicks, level.m_46467_());
        if (building == null) return null;

        // Expansion and height grow linearly with the next tier: with 2 and 3 per tier, tier 0 to
        // 1 gives 2 and 3, and tier 1 to 2 gives 4 and 6.
        int nextTier = building.getTier() + 1;
        int expansionPerSide = QuestConfig.UPGRADE_EXPANSION_PER_TIER.get() * nextTier;
        int heightBonus      = QuestConfig.UPGRADE_HEIGHT_BONUS_PER_TIER.get() * nextTier;

        // Calculate the expanded area, trying progressively smaller expansions if overlapping
        BlockPos origMin = building.getMin();
        BlockPos origMax = building.getMax();

        BlockPos newMin = origMin.m_7918_(-expansionPerSide, 0, -expansionPerSide);
        BlockPos newMax = origMax.m_7918_(expansionPerSide, heightBonus, expansionPerSide);

        int buffer = QuestConfig.BUILDING_BUFFER_ZONE.get();
        BuildingAreaManager bam = BuildingAreaManager.get(level);

        // Try progressively smaller expansions (full → half → none)
        int[] fallbacks = {expansionPerSide, expansionPerSide / 2, 0};
        boolean found = false;
        for (int expansion : fallbacks) {
            BlockPos candidateMin = origMin.m_7918_(-expansion, 0, -expansion);
            BlockPos candidateMax = origMax.m_7918_(expansion,
                expansion > 0 ? heightBonus : 0, expansion);

            // Check against both active areas AND registered buildings
            BlockPos bufferedMin = candidateMin.m_7918_(-buffer, 0, -buffer);
            BlockPos bufferedMax = candidateMax.m_7918_(buffer, 0, buffer);

            boolean activeConflict = !bam.isAreaFree(bufferedMin, bufferedMax);

            boolean registeredConflict = bom.doesAreaOverlapOtherBuildings(
                building.getBuildingId(), candidateMin, candidateMax, buffer);

            if (!activeConflict && !registeredConflict) {
                expansionPerSide = expansion;
                // Recomputed from config; for any nonzero expansion this equals the value set
                // before the loop.
                heightBonus      = expansion > 0 ? QuestConfig.UPGRADE_HEIGHT_BONUS_PER_TIER.get() * nextTier : 0;
                newMin = candidateMin;
                newMax = candidateMax;
                found = true;
                break;
            }
        }
        if (!found) return null; // No valid area found

        // Clear vegetation from the land the upgrade adds; the building's own box stays as built
        if (QuestConfig.ENABLE_SITE_CLEARING.get()) {
            // The original box is the kept region, so only the new ring and the space above the
            // old roof are cleared, and the existing building is left standing.
            prepareSite(newMin, newMax, level, origMin, origMax);
        }

        // Inclusive dimensions (max - min + 1). Example: a 9 by 9 building grown by 2 becomes 13
        // by 13, so expansionFloorArea = 169 - 81 = 88, the small tier; with expansion 0 it is 0.
        int oldW = origMax.m_123341_() - origMin.m_123341_() + 1;
        int oldL = origMax.m_123343_() - origMin.m_123343_() + 1;
        int newW = newMax.m_123341_() - newMin.m_123341_() + 1;
        int newL = newMax.m_123343_() - newMin.m_123343_() + 1;
        int expansionFloorArea = (newW * newL) - (oldW * oldL);

        // blockMult grows geometrically with tier: a multiplier of 1.5 gives 1.5 at tier 1 and
        // 2.25 at tier 2.
        double blockMult = Math.pow(QuestConfig.UPGRADE_BLOCK_COUNT_MULTIPLIER.get(), nextTier);
        int maxBlocksPerType, maxBlockTypes;
        if (expansionFloorArea < 150) {
            maxBlocksPerType = QuestConfig.SMALL_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_SMALL.get();
        } else if (expansionFloorArea < 300) {
            maxBlocksPerType = QuestConfig.MEDIUM_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_MEDIUM.get();
        } else {
            maxBlocksPerType = QuestConfig.LARGE_BUILD_MAX_BLOCKS_PER_TYPE.get();
            maxBlockTypes    = QuestConfig.MAX_BLOCK_TYPES_LARGE.get();
        }

        BlockPalette palette = getPaletteForBiome(level, villager);
        Map<Block, Integer> reqs = new HashMap<>();
        List<String> amenities = new ArrayList<>();
        // Store the original building's ID in amenities
        amenities.add("UPGRADE_OF:" + building.getBuildingId());

        // Multiplies the tier cap but never beyond four times it; cap 32 with mult 2.25 gives 72.
        int scaledMax = (int)Math.min(maxBlocksPerType * 4, maxBlocksPerType * blockMult);
        int perimeter = (newW + newL) * 2;
        // Walls use the whole new perimeter at a fixed height of 4, not just the added part: 13 by
        // 13 gives perimeter 52 and wallCount 208, so main asks min(scaledMax, 104).
        int wallCount = perimeter * 4;

        addBlockRequirement(reqs, palette.mainBlock,   Math.min(scaledMax, wallCount / 2),             maxBlockTypes);
        addBlockRequirement(reqs, palette.accentBlock, Math.min(scaledMax / 2, wallCount / 4),          maxBlockTypes);
        // Roof and floor scale with the added area times blockMult: 88 at 2.25 gives roof
        // (int)59.4 = 59 and floor (int)49.5 = 49, each capped by scaledMax. A zero expansion
        // gives counts of 0, which are still stored.
        addBlockRequirement(reqs, palette.roofBlock,   Math.min(scaledMax, (int)(expansionFloorArea * 0.3 * blockMult)), maxBlockTypes);
        addBlockRequirement(reqs, palette.floorBlock,  Math.min(scaledMax, (int)(expansionFloorArea / 4.0 * blockMult)),maxBlockTypes);
        // With perimeter 52 and mult 2.25 this gives (int)29.25 = 29; the next gives max(2, 5.5) *
        // 2.25 = 12.375, stored as 12.
        addBlockRequirement(reqs, Blocks.f_50185_,     (int)Math.min(30, perimeter / 4.0 * blockMult), maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50081_,     (int)Math.min(15, Math.max(2, expansionFloorArea / 16.0) * blockMult), maxBlockTypes);
        addBlockRequirement(reqs, Blocks.f_50095_,     1, maxBlockTypes);

        // Any tier above 2 is labelled "Tier III".
        String tierLabel = nextTier == 1 ? "Tier I" : nextTier == 2 ? "Tier II" : "Tier III";
        boolean isResidence = building.getType() == VillagerQuest.QuestType.PERSONAL_RESIDENCE;
        String buildingLabel = isResidence ? "Residence" : "Workplace";

        double rewardMult = Math.pow(QuestConfig.UPGRADE_REWARD_MULTIPLIER.get(), nextTier);
        VillagerProfession prof = villager.m_7141_().m_35571_();
        // Base rewards use the building's own type and the multiplied added area. Each stack is
        // then multiplied by rewardMult and capped at 64; stacks that round to 0 are dropped, and
        // if none remain a fixed stack of 10 is given instead.
        List<ItemStack> baseRewards = QuestRewardSystem.generateRewards(
            building.getType(), prof, (int)(expansionFloorArea * blockMult),
            villager.m_7141_().m_35576_());
        List<ItemStack> rewards = new ArrayList<>();
        for (ItemStack s : baseRewards) {
            // Example: a stack of 5 with rewardMult 1.44 becomes 7; a stack of 50 with 1.69
            // becomes 84 and is capped at 64.
            int scaled = (int)Math.min(64, s.m_41613_() * rewardMult);
            if (scaled > 0) rewards.add(new ItemStack(s.m_41720_(), scaled));
        }
        if (rewards.isEmpty()) rewards.add(new ItemStack(Items.f_42616_, 10));

        return new VillagerQuest(villager.m_20148_(), newMin, newMax,
            VillagerQuest.QuestType.BUILDING_UPGRADE,
            tierLabel + " Upgrade: " + buildingLabel,
            reqs, amenities, rewards);
    }

    /**
     * Clear natural blocks (trees, leaves, plants, cactus) from the build area,
     * skipping blocks that have a block entity and, when given, the kept box keepMin..keepMax.
     */
    private static void prepareSite(BlockPos min, BlockPos max, ServerLevel level, BlockPos keepMin, BlockPos keepMax) {
        // Flags are read once before the loop, so one clearing applies one consistent setting.
        boolean clearLeaves  = QuestConfig.CLEAR_LEAVES.get();
        boolean clearLogs    = QuestConfig.CLEAR_LOGS.get();
        boolean clearPlants  = QuestConfig.CLEAR_PLANTS.get();
        boolean clearCactus  = QuestConfig.CLEAR_CACTUS.get();

        // Visits every position in the inclusive box, so cost grows with width times length times
        // height.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Positions in the kept box are skipped; keepMax is only read when keepMin is
            // non-null, so callers pass both or neither.
            if (keepMin != null && pos.m_123341_() >= keepMin.m_123341_() && pos.m_123341_() <= keepMax.m_123341_()
                    && pos.m_123342_() >= keepMin.m_123342_() && pos.m_123342_() <= keepMax.m_123342_()
                    && pos.m_123343_() >= keepMin.m_123343_() && pos.m_123343_() <= keepMax.m_123343_()) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue; // already air
            Block block = state.m_60734_();

            // Leaves, logs, plants and cactus each have their own flag; the plant test covers the
            // bush class, a fixed list of blocks and the flower and sapling tags.
            boolean shouldClear =
                (clearLeaves && block instanceof LeavesBlock)
                || (clearLogs && state.m_204336_(BlockTags.f_13106_)) // logs
                || (clearPlants && (
                       block instanceof BushBlock
                    || block == Blocks.f_50034_
                    || block == Blocks.f_50359_
                    || block == Blocks.f_50035_
                    || block == Blocks.f_50360_
                    || block == Blocks.f_50036_
                    || block == Blocks.f_50191_
                    || block == Blocks.f_50575_
                    || block == Blocks.f_50037_
                    || state.m_204336_(BlockTags.f_13041_) // flowers
                    || state.m_204336_(BlockTags.f_13104_) // saplings
                ))
                || (clearCactus && (
                       block == Blocks.f_50128_
                    || block == Blocks.f_50130_
                    || block == Blocks.f_50571_
                ));

            // Positions where m_7702_ is non-null are never removed, even when they match; removal
            // passes false to m_7471_.
            if (shouldClear && level.m_7702_(pos) == null) {
                level.m_7471_(pos, false);
            }
        }
    }
}
