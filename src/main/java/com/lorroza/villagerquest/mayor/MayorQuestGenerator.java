/*
 * Builds a mayor-requested VillagerQuest for one village need. It finds the mayor's lectern
 * through MayorManager and picks a build region from ZoneManager or, failing that,
 * BuildingAreaManager. It then fills a block-count map and an amenity list through the helper
 * matching the need, and attaches rewards from generateMayorRewards. All state is local to each
 * call except the shared RANDOM, which sets reward quantities. The generate*Requirements helpers
 * write into the map and list they are handed, so the caller must create these fresh for each
 * quest.
 */
package com.lorroza.villagerquest.mayor;

import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.ZoneManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Generates village development quests requested by the mayor.
 */
public class MayorQuestGenerator {
    /**
     * One unseeded generator shared by every call, so reward amounts differ between quests and
     * between runs.
     */
    private static final Random RANDOM = new Random();

    /**
     * Generates a quest for the mayor's village need.
     */
    public static VillagerQuest generateQuestForNeed(
        Villager mayor,
        ServerLevel level,
        VillageNeedsAnalyzer.VillageNeed need,
        VillageNeedsAnalyzer.VillageAnalysis analysis) {
        
        // Find mayor's lectern as village center
        BlockPos mayorLectern = MayorManager.get(level).getMayorLectern(mayor.m_20148_());
        // The lectern is the anchor for both region searches, so without it no location can be
        // chosen.
        if (mayorLectern == null) return null;
        
        // First try to find a zone for the quest
        ZoneManager zoneManager = ZoneManager.get(level);
        // The zone search is tried first. The numeric arguments are passed to ZoneManager as they
        // stand, and their meaning is defined there.
        Optional<ZoneManager.Zone> zoneOpt = zoneManager.findZoneForQuest(
            mayorLectern, 7, 7, 10, level
        );
        
        BlockPos minPos, maxPos;
        
        // A zone supplies both corners directly. A building area needs its top corner adjusted
        // below.
        if (zoneOpt.isPresent()) {
            // Use zone boundaries
            ZoneManager.Zone zone = zoneOpt.get();
            minPos = zone.getMin();
            maxPos = zone.getMax();
        } else {
            // Fall back to a free building area
            BuildingAreaManager areaManager = BuildingAreaManager.get(level);
            // The fallback searches from the same lectern, with its own size arguments passed to
            // BuildingAreaManager.
            Optional<BuildingAreaManager.BuildingArea> areaOpt = areaManager.findFreeArea(mayorLectern, 10, 10, level);
            
            // Returns null only when both searches came up empty, so no quest is created for this
            // need.
            if (areaOpt.isEmpty()) return null; // No valid area found
            
            // Use building area boundaries
            BuildingAreaManager.BuildingArea area = areaOpt.get();
            minPos = area.getMin();
            // The max corner is derived from area.getMax() via m_175288_, using the min corner's
            // height plus 12. For example, a base at height 64 gives 76.
            maxPos = area.getMax().m_175288_(area.getMin().m_123342_() + 12); // Top is 12 blocks above the area's base
        }
        
        // A HashMap does not keep insertion order, so requirement iteration order is unrelated to
        // the order of the put calls. Each helper uses distinct keys, so no put overwrites
        // another.
        Map<Block, Integer> requirements = new HashMap<>();
        List<String> amenities = new ArrayList<>();
        // Every need except HOUSING keeps this default type. Only the HOUSING branch sets
        // PERSONAL_RESIDENCE.
        VillagerQuest.QuestType questType = VillagerQuest.QuestType.WORKPLACE;
        String title;
        
        // Generate requirements based on village need
        switch (need) {
            case HOUSING:
                title = "Village Housing Project";
                questType = VillagerQuest.QuestType.PERSONAL_RESIDENCE;
                generateHousingRequirements(requirements, amenities, analysis.getHomelessVillagers());
                break;
                
            case FARM:
                title = "Community Farm";
                generateFarmRequirements(requirements, amenities);
                break;
                
            case BAKERY:
                title = "Village Bakery";
                generateBakeryRequirements(requirements, amenities);
                break;
                
            case SMITHY:
                title = "Village Smithy";
                generateSmithyRequirements(requirements, amenities);
                break;
                
            case LIBRARY:
                title = "Village Library";
                generateLibraryRequirements(requirements, amenities);
                break;
                
            case TEMPLE:
                title = "Village Temple";
                generateTempleRequirements(requirements, amenities);
                break;
                
            case MARKET:
                title = "Village Market";
                generateMarketRequirements(requirements, amenities);
                break;
                
            case WORKSHOP:
                title = "Community Workshop";
                generateWorkshopRequirements(requirements, amenities);
                break;
                
            case FOUNTAIN:
                title = "Village Fountain";
                generateFountainRequirements(requirements, amenities);
                break;
                
            case VILLAGE_SQUARE:
                title = "Village Square";
                generateVillageSquareRequirements(requirements, amenities);
                break;
                
            case MARKETPLACE:
                title = "Open-Air Marketplace";
                generateMarketplaceRequirements(requirements, amenities);
                break;
                
            case PARK:
                title = "Village Park";
                generateParkRequirements(requirements, amenities);
                break;
                
            case STATUE:
                title = "Village Monument";
                generateStatueRequirements(requirements, amenities);
                break;
                
            default:
                title = "Village Building";
                generateGenericRequirements(requirements, amenities);
                break;
        }
        
        // Generate rewards
        List<ItemStack> rewards = generateMayorRewards(need, analysis);
        
        // The title always gets the " (Mayor's Request)" suffix. The quest's owner is the value
        // returned by mayor.m_20148_(), the same call used for the lectern lookup.
        return new VillagerQuest(
            mayor.m_20148_(),
            minPos,
            maxPos,
            questType,
            title + " (Mayor's Request)",
            requirements,
            amenities,
            rewards
        );
    }
    
    /**
     * Housing is the only helper whose quantities depend on input; all the others add fixed
     * counts.
     */
    private static void generateHousingRequirements(Map<Block, Integer> reqs, List<String> amenities, int homeless) {
        // Between 2 and 4 beds, one more than the number of homeless villagers
        int beds = Math.max(2, Math.min(homeless + 1, 4));
        // Bed count worked through: homeless 0 gives max(2, min(1, 4)) = 2; homeless 2 gives 3;
        // homeless 10 is capped at 4. Negative counts also clamp to 2.
        reqs.put(Blocks.f_50705_, 50);
        reqs.put(Blocks.f_50652_, 40);
        reqs.put(Blocks.f_50086_, 15);
        reqs.put(Blocks.f_50185_, 12);
        reqs.put(Blocks.f_50154_, 2);
        reqs.put(Blocks.f_50081_, 8);
        reqs.put(Blocks.f_50066_, beds);
        reqs.put(Blocks.f_50091_, 1);
        reqs.put(Blocks.f_50087_, 2);
        
        // The amenity label carries the same computed number, so 3 beds yields "3 Bedrooms" and
        // the label always matches the bed requirement.
        amenities.add(beds + " Bedrooms");
        amenities.add("Common Area");
        amenities.add("Storage");
    }
    
    /**
     * Each helper below only adds entries to the map and list it is given. It does not clear them,
     * so passing reused containers would mix several buildings' requirements.
     */
    private static void generateFarmRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50705_, 30);
        reqs.put(Blocks.f_50132_, 20);
        reqs.put(Blocks.f_50715_, 2);
        reqs.put(Blocks.f_50087_, 3);
        reqs.put(Blocks.f_50618_, 2);
        reqs.put(Blocks.f_50256_, 1);
        reqs.put(Blocks.f_50335_, 5);
        reqs.put(Blocks.f_50681_, 4);
        
        amenities.add("Crop Fields");
        amenities.add("Composting Area");
        amenities.add("Storage Barn");
        amenities.add("Irrigation System");
    }
    
    /**
     * Bakery requirements are fixed and do not depend on the village analysis.
     */
    private static void generateBakeryRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 40);
        reqs.put(Blocks.f_50705_, 25);
        reqs.put(Blocks.f_50094_, 2);
        reqs.put(Blocks.f_50619_, 1);
        reqs.put(Blocks.f_50618_, 3);
        reqs.put(Blocks.f_50087_, 2);
        reqs.put(Blocks.f_50091_, 1);
        reqs.put(Blocks.f_50683_, 1);
        
        amenities.add("Baking Ovens");
        amenities.add("Ingredient Storage");
        amenities.add("Display Counter");
    }
    
    /**
     * Smithy requirements are a fixed set of eight block types with fixed counts.
     */
    private static void generateSmithyRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 50);
        reqs.put(Blocks.f_50322_, 1);
        reqs.put(Blocks.f_50620_, 1);
        reqs.put(Blocks.f_50623_, 1);
        reqs.put(Blocks.f_50625_, 1);
        reqs.put(Blocks.f_50256_, 1);
        reqs.put(Blocks.f_50183_, 8);
        reqs.put(Blocks.f_50184_, 4);
        
        amenities.add("Forge");
        amenities.add("Anvil Station");
        amenities.add("Tool Sharpening");
        amenities.add("Metalworking Area");
    }
    
    /**
     * Library requirements are fixed, with four amenity labels.
     */
    private static void generateLibraryRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50705_, 40);
        reqs.put(Blocks.f_50078_, 20);
        reqs.put(Blocks.f_50624_, 3);
        reqs.put(Blocks.f_50091_, 1);
        reqs.put(Blocks.f_50201_, 1);
        reqs.put(Blocks.f_50141_, 6);
        reqs.put(Blocks.f_50350_, 10);
        
        amenities.add("Reading Room");
        amenities.add("Enchanting Area");
        amenities.add("Study Desks");
        amenities.add("Book Collection");
    }
    
    /**
     * Temple requirements are fixed, with three amenity labels.
     */
    private static void generateTempleRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 60);
        reqs.put(Blocks.f_50333_, 20);
        reqs.put(Blocks.f_50255_, 1);
        reqs.put(Blocks.f_50074_, 2);
        reqs.put(Blocks.f_50060_, 2);
        reqs.put(Blocks.f_50141_, 8);
        reqs.put(Blocks.f_50680_, 1);
        
        amenities.add("Prayer Hall");
        amenities.add("Brewing Chamber");
        amenities.add("Bell Tower");
    }
    
    /**
     * Market requirements are fixed. MARKET and MARKETPLACE are separate needs with different
     * block lists and titles.
     */
    private static void generateMarketRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50705_, 50);
        reqs.put(Blocks.f_50618_, 6);
        reqs.put(Blocks.f_50087_, 4);
        reqs.put(Blocks.f_50132_, 15);
        reqs.put(Blocks.f_50681_, 8);
        reqs.put(Blocks.f_50340_, 12);
        
        amenities.add("Trading Stalls");
        amenities.add("Storage Areas");
        amenities.add("Customer Space");
    }
    
    /**
     * Workshop requirements are fixed, with three amenity labels.
     */
    private static void generateWorkshopRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50652_, 45);
        reqs.put(Blocks.f_50705_, 35);
        reqs.put(Blocks.f_50091_, 3);
        reqs.put(Blocks.f_50087_, 4);
        reqs.put(Blocks.f_50094_, 2);
        reqs.put(Blocks.f_50081_, 10);
        
        amenities.add("Work Benches");
        amenities.add("Storage");
        amenities.add("Smelting Area");
    }
    
    /**
     * Fountain requirements are fixed. This is one of the needs that also earns an extra item
     * stack in generateMayorRewards.
     */
    private static void generateFountainRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 20);
        reqs.put(Blocks.f_50411_, 16);
        reqs.put(Blocks.f_50378_, 12);
        reqs.put(Blocks.f_50194_, 8);
        reqs.put(Blocks.f_50386_, 4);
        reqs.put(Blocks.f_50211_, 6);
        
        amenities.add("Central Basin");
        amenities.add("Decorative Lighting");
        amenities.add("Stone Surround");
    }
    
    /**
     * Village square requirements are fixed, with four amenity labels.
     */
    private static void generateVillageSquareRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 30);
        reqs.put(Blocks.f_50404_, 24);
        reqs.put(Blocks.f_50194_, 12);
        reqs.put(Blocks.f_50132_, 16);
        reqs.put(Blocks.f_50681_, 8);
        reqs.put(Blocks.f_50680_, 1);
        
        amenities.add("Central Bell");
        amenities.add("Seating Area");
        amenities.add("Stone Paving");
        amenities.add("Lamp Posts");
    }
    
    /**
     * Marketplace requirements are fixed and larger than MARKET's, with seven block types.
     */
    private static void generateMarketplaceRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50705_, 50);
        reqs.put(Blocks.f_50132_, 24);
        reqs.put(Blocks.f_50086_, 16);
        reqs.put(Blocks.f_50618_, 10);
        reqs.put(Blocks.f_50087_, 6);
        reqs.put(Blocks.f_50340_, 20);
        reqs.put(Blocks.f_50681_, 12);
        
        amenities.add("Market Stalls");
        amenities.add("Awnings");
        amenities.add("Merchant Storage");
        amenities.add("Customer Pathways");
    }
    
    /**
     * Park requirements are fixed, with four amenity labels.
     */
    private static void generateParkRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50132_, 24);
        reqs.put(Blocks.f_49999_, 6);
        reqs.put(Blocks.f_50086_, 8);
        reqs.put(Blocks.f_50746_, 6);
        reqs.put(Blocks.f_50111_, 8);
        reqs.put(Blocks.f_50112_, 8);
        reqs.put(Blocks.f_50681_, 6);
        
        amenities.add("Tree Groves");
        amenities.add("Flower Beds");
        amenities.add("Benches");
        amenities.add("Walking Paths");
    }
    
    /**
     * Statue requirements are fixed. The STATUE need also gets the largest set of extra reward
     * stacks.
     */
    private static void generateStatueRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        reqs.put(Blocks.f_50222_, 40);
        reqs.put(Blocks.f_50225_, 16);
        reqs.put(Blocks.f_50411_, 20);
        reqs.put(Blocks.f_50283_, 8);
        reqs.put(Blocks.f_50075_, 3);
        reqs.put(Blocks.f_50141_, 6);
        
        amenities.add("Stone Pedestal");
        amenities.add("Carved Detail");
        amenities.add("Decorative Lighting");
        amenities.add("Commemorative Plaque Area");
    }
    
    /**
     * Reached from the default branch, so any need without its own case gets these five block
     * types and one amenity.
     */
    private static void generateGenericRequirements(Map<Block, Integer> reqs, List<String> amenities) {
        // Fallback building
        reqs.put(Blocks.f_50705_, 40);
        reqs.put(Blocks.f_50652_, 30);
        reqs.put(Blocks.f_50185_, 10);
        reqs.put(Blocks.f_50081_, 6);
        reqs.put(Blocks.f_50154_, 1);
        
        amenities.add("General Purpose");
    }
    
    /**
     * Rewards are built in layers: a base stack, an optional critical-need bump, per-need extras,
     * then a large-village bonus. Stacks of the same item are appended separately, not merged.
     */
    private static List<ItemStack> generateMayorRewards(
        VillageNeedsAnalyzer.VillageNeed need,
        VillageNeedsAnalyzer.VillageAnalysis analysis) {
        
        // Index 0 always holds the base stack, because it is added before anything else. The
        // critical-need step depends on that position.
        List<ItemStack> rewards = new ArrayList<>();
        
        // Base emerald reward
        int emeraldCount = 32 + RANDOM.nextInt(32); // 32-63
        // nextInt(32) returns 0 to 31, so the base count falls in 32 to 63.
        rewards.add(new ItemStack(Items.f_42616_, emeraldCount));
        
        // Bonus if critical need
        if (analysis.getCriticalNeeds().contains(need)) {
            emeraldCount += 16;
            // The count at index 0 is rewritten with the raised value. For example, a base of 40
            // becomes 56.
            rewards.get(0).m_41764_(emeraldCount); // 48-79
            // nextInt(3) gives 0 to 2, so this stack holds 2 to 4 items.
            rewards.add(new ItemStack(Items.f_42415_, 2 + RANDOM.nextInt(3))); // 2-4
        }
        
        // Special rewards based on need type
        switch (need) {
            case HOUSING:
                rewards.add(new ItemStack(Items.f_42436_, 2));
                break;
            case FARM:
                rewards.add(new ItemStack(Items.f_42677_, 8));
                break;
            case SMITHY:
                rewards.add(new ItemStack(Items.f_41913_, 3));
                break;
            case LIBRARY:
                rewards.add(new ItemStack(Items.f_42690_, 1));
                break;
            case TEMPLE:
                rewards.add(new ItemStack(Items.f_42612_, 10));
                break;
            case FOUNTAIN:
                rewards.add(new ItemStack(Items.f_42696_, 8));
                // This second stack uses the same item as the base reward but stays a separate
                // list entry.
                rewards.add(new ItemStack(Items.f_42616_, 8 + RANDOM.nextInt(8))); // 8-15
                break;
            case VILLAGE_SQUARE:
                rewards.add(new ItemStack(Items.f_42777_, 1));
                // nextInt(8) gives 0 to 7, so the count is 12 to 19.
                rewards.add(new ItemStack(Items.f_42616_, 12 + RANDOM.nextInt(8))); // 12-19
                break;
            case MARKETPLACE:
                // MARKETPLACE adds two randomized stacks, one of which repeats the base item.
                rewards.add(new ItemStack(Items.f_42417_, 8 + RANDOM.nextInt(8))); // 8-15
                rewards.add(new ItemStack(Items.f_42616_, 16 + RANDOM.nextInt(16))); // 16-31
                break;
            case PARK:
                // PARK's first stack is a fixed 32, while its second stack is randomized.
                rewards.add(new ItemStack(Items.f_42499_, 32));
                rewards.add(new ItemStack(Items.f_42616_, 10 + RANDOM.nextInt(10))); // 10-19
                break;
            case STATUE:
                // STATUE adds three stacks. Two are randomized, 3 to 5 and 32 to 47, and one is
                // fixed at 1.
                rewards.add(new ItemStack(Items.f_42415_, 3 + RANDOM.nextInt(3))); // 3-5
                rewards.add(new ItemStack(Items.f_42616_, 32 + RANDOM.nextInt(16))); // 32-47
                rewards.add(new ItemStack(Items.f_42656_, 1));
                break;
        }
        
        // Extra rewards for larger villages
        if (analysis.getTotalVillagers() >= 15) {
            // The bonus is added as its own stack instead of raising the count at index 0.
            rewards.add(new ItemStack(Items.f_42616_, 10)); // Bonus emeralds
            rewards.add(new ItemStack(Items.f_42656_, 1));
        }
        
        // The list holds at least one stack. For example, a critical STATUE quest in a 20-villager
        // village holds seven stacks.
        return rewards;
    }
}
