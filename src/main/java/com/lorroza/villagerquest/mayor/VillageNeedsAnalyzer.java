/*
 * Surveys the area around a lectern block and turns counts of villagers, beds, workstations and
 * food blocks into lists of building needs, plus a colored chat summary. analyzeVillage fetches
 * villagers in a box, classifies each one, then runs three separate block scans over the same
 * region. It applies population thresholds to fill a critical list and a recommended list, which
 * VillageAnalysis carries. getVillageStatusSummary reads only a finished VillageAnalysis, so it is
 * fed the result of analyzeVillage. Every method is static, nothing is cached, and each analysis
 * rescans the world.
 */
package com.lorroza.villagerquest.mayor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class VillageNeedsAnalyzer {

    /**
     * Pairs each need's display text with a profession constant. HOUSING, MARKET, WORKSHOP,
     * VILLAGE_SQUARE and MARKETPLACE all use f_35585_, which analyzeVillage also treats as one of
     * its two unemployed values.
     */
    public enum VillageNeed {
        HOUSING("Homeless villagers need housing", VillagerProfession.f_35585_),
        FARM("Village needs food production", VillagerProfession.f_35590_),
        BAKERY("Village needs a bakery", VillagerProfession.f_35590_),
        SMITHY("Village needs metal working", VillagerProfession.f_35598_),
        LIBRARY("Village needs knowledge center", VillagerProfession.f_35594_),
        TEMPLE("Village needs spiritual center", VillagerProfession.f_35589_),
        MARKET("Village needs trading post", VillagerProfession.f_35585_),
        WORKSHOP("Village needs crafting facilities", VillagerProfession.f_35585_),
        FOUNTAIN("Village needs a decorative fountain", VillagerProfession.f_35595_),
        VILLAGE_SQUARE("Village needs a central gathering place", VillagerProfession.f_35585_),
        MARKETPLACE("Village needs an open-air marketplace", VillagerProfession.f_35585_),
        PARK("Village needs a public park", VillagerProfession.f_35590_),
        STATUE("Village deserves a monument to its founders", VillagerProfession.f_35595_);

        private final String description;
        private final VillagerProfession relatedProfession;

        VillageNeed(String description, VillagerProfession profession) {
            this.description = description;
            this.relatedProfession = profession;
        }

        public String getDescription() {
            return description;
        }

        public VillagerProfession getRelatedProfession() {
            return relatedProfession;
        }
    }

    /**
     * Fields are final, but the map and both lists are stored by reference without copying, so the
     * getters hand out the same mutable collections analyzeVillage built.
     */
    public static class VillageAnalysis {
        private final int totalVillagers;
        private final int homelessVillagers;
        private final int unemployedVillagers;
        private final int availableBeds;
        private final int availableWorkstations;
        private final Map<VillagerProfession, Integer> professionCounts;
        private final List<VillageNeed> criticalNeeds;
        private final List<VillageNeed> recommendedNeeds;
        private final int foodSources;

        public VillageAnalysis(int totalVillagers, int homelessVillagers, int unemployedVillagers,
                               int availableBeds, int availableWorkstations,
                               Map<VillagerProfession, Integer> professionCounts,
                               List<VillageNeed> criticalNeeds,
                               List<VillageNeed> recommendedNeeds,
                               int foodSources) {
            this.totalVillagers = totalVillagers;
            this.homelessVillagers = homelessVillagers;
            this.unemployedVillagers = unemployedVillagers;
            this.availableBeds = availableBeds;
            this.availableWorkstations = availableWorkstations;
            this.professionCounts = professionCounts;
            this.criticalNeeds = criticalNeeds;
            this.recommendedNeeds = recommendedNeeds;
            this.foodSources = foodSources;
        }

        public int getTotalVillagers() {
            return totalVillagers;
        }

        public int getHomelessVillagers() {
            return homelessVillagers;
        }

        public int getUnemployedVillagers() {
            return unemployedVillagers;
        }

        public int getAvailableBeds() {
            return availableBeds;
        }

        public int getAvailableWorkstations() {
            return availableWorkstations;
        }

        public Map<VillagerProfession, Integer> getProfessionCounts() {
            return professionCounts;
        }

        public List<VillageNeed> getCriticalNeeds() {
            return criticalNeeds;
        }

        public List<VillageNeed> getRecommendedNeeds() {
            return recommendedNeeds;
        }

        public int getFoodSources() {
            return foodSources;
        }

        public boolean hasUrgentNeeds() {
            return !criticalNeeds.isEmpty();
        }

        /**
         * Critical needs always outrank recommended ones; within a list, insertion order from
         * analyzeVillage decides. When HOUSING applies, it is always first because it is added
         * before FARM. Returns null rather than an empty value when neither list has entries, so
         * callers must check.
         */
        public VillageNeed getTopPriority() {
            if (!criticalNeeds.isEmpty()) {
                return criticalNeeds.get(0);
            }
            if (!recommendedNeeds.isEmpty()) {
                return recommendedNeeds.get(0);
            }
            return null;
        }
    }

    /**
     * Analyzes a village area around a mayor lectern.
     */
    public static VillageAnalysis analyzeVillage(ServerLevel level, BlockPos mayorLectern, int villageRadius) {
        // The AABB starts at the lectern block and is passed through m_82400_ with villageRadius;
        // only the villager query uses this box, while the block scans build their own region from
        // center and radius.
        AABB searchArea = new AABB(mayorLectern).m_82400_(villageRadius);

        // Count villagers
        List<Villager> villagers = level.m_45976_(Villager.class, searchArea);
        int totalVillagers = villagers.size();

        int homelessCount = 0;
        int unemployedCount = 0;
        Map<VillagerProfession, Integer> professionCounts = new HashMap<>();

        // Each villager contributes to at most one bucket of professions: either unemployedCount
        // or professionCounts. So the map's values plus unemployedCount always add up to
        // totalVillagers.
        for (Villager villager : villagers) {
            // Check if villager has a claimed bed
            if (!hasClaimedBed(villager, level)) {
                homelessCount++;
            }

            // Count by profession
            VillagerProfession profession = villager.m_7141_().m_35571_();
            // Villagers holding either of these two profession constants are left out of
            // professionCounts. Checks like the smithy test therefore never see them.
            if (profession == VillagerProfession.f_35585_ || profession == VillagerProfession.f_35596_) {
                unemployedCount++;
            } else {
                professionCounts.put(profession, professionCounts.getOrDefault(profession, 0) + 1);
            }
        }

        // Count beds
        int totalBeds = countBedsInArea(level, mayorLectern, villageRadius);

        // Count workstations
        int totalWorkstations = countWorkstationsInArea(level, mayorLectern, villageRadius);

        // Count food sources
        int foodSources = countFoodSourcesInArea(level, mayorLectern, villageRadius);

        // Analyze what's needed
        List<VillageNeed> criticalNeeds = new ArrayList<>();
        List<VillageNeed> recommendedNeeds = new ArrayList<>();

        // Critical needs
        if (homelessCount > 0 || totalBeds < totalVillagers + 2) {
            // Demands two spare beds beyond the population: 6 villagers with 7 beds still triggers
            // HOUSING. With zero villagers, fewer than 2 beds also triggers it.
            criticalNeeds.add(VillageNeed.HOUSING);
        }

        if (totalVillagers > 5 && foodSources < 2) {
            // Because countFoodSourcesInArea returns at least 1, foodSources < 2 means fewer than
            // 10 matching food blocks were found. The strict > 5 means a village of exactly 5
            // never gets a critical FARM.
            criticalNeeds.add(VillageNeed.FARM);
        }

        // Recommended needs based on village size
        if (totalVillagers >= 5) {
            // Critical needs are filled first so this contains check can stop FARM appearing in
            // both lists.
            if (professionCounts.getOrDefault(VillagerProfession.f_35590_, 0) < 2 && !criticalNeeds.contains(VillageNeed.FARM)) {
                recommendedNeeds.add(VillageNeed.FARM);
            }

            // SMITHY is recommended only when neither of the two profession constants has any
            // villager.
            if (professionCounts.getOrDefault(VillagerProfession.f_35598_, 0) == 0 &&
                    professionCounts.getOrDefault(VillagerProfession.f_35599_, 0) == 0) {
                recommendedNeeds.add(VillageNeed.SMITHY);
            }

            // Up to one villager of f_35594_ still counts as lacking, so LIBRARY stays recommended
            // until there are at least two.
            if (professionCounts.getOrDefault(VillagerProfession.f_35594_, 0) <= 1) {
                recommendedNeeds.add(VillageNeed.LIBRARY);
            }
        }

        // This is the 10-villager threshold; VILLAGE_SQUARE is added later under a second check of
        // the same threshold, so it lands after FOUNTAIN in the list.
        if (totalVillagers >= 10) {
            if (professionCounts.getOrDefault(VillagerProfession.f_35589_, 0) == 0) {
                recommendedNeeds.add(VillageNeed.TEMPLE);
            }

            // foodSources < 3 means fewer than 20 matching food blocks, for example 19 blocks
            // gives 19 / 10 + 1 = 2.
            if (foodSources < 3) {
                recommendedNeeds.add(VillageNeed.BAKERY);
            }
        }

        // Needs here are added unconditionally once the population is large enough, with no check
        // of existing buildings.
        if (totalVillagers >= 15) {
            recommendedNeeds.add(VillageNeed.MARKET);
            recommendedNeeds.add(VillageNeed.PARK);
        }

        // Fountain recommendation for medium-sized villages
        if (totalVillagers >= 8) {
            // The blocks for recommended needs are not in threshold order: a 15-villager village
            // gets MARKET and PARK ahead of FOUNTAIN, which getTopPriority respects.
            recommendedNeeds.add(VillageNeed.FOUNTAIN);
        }

        // Village square for larger villages
        if (totalVillagers >= 10) {
            recommendedNeeds.add(VillageNeed.VILLAGE_SQUARE);
        }

        // Marketplace recommendation
        if (totalVillagers >= 12) {
            recommendedNeeds.add(VillageNeed.MARKETPLACE);
        }

        // Statue recommendation for established villages
        if (totalVillagers >= 18) {
            // 18 is the highest threshold. A village of 18 or more with no other gaps gets MARKET
            // first and STATUE last.
            recommendedNeeds.add(VillageNeed.STATUE);
        }

        // availableBeds receives the raw bed total from the scan, not the beds left over after
        // villagers.
        return new VillageAnalysis(
                totalVillagers,
                homelessCount,
                unemployedCount,
                totalBeds,
                totalWorkstations,
                professionCounts,
                criticalNeeds,
                recommendedNeeds,
                foodSources
        );
    }

    /**
     * A villager counts as housed when its brain holds a GlobalPos under f_26359_ whose m_122640_
     * key equals the level's m_46472_. The position is not checked for a bed block or for lying
     * inside the village radius.
     */
    private static boolean hasClaimedBed(Villager villager, ServerLevel level) {
        Optional<GlobalPos> homeGlobal = villager.m_6274_().m_21952_(MemoryModuleType.f_26359_);

        if (homeGlobal.isEmpty()) {
            return false;
        }

        GlobalPos globalPos = homeGlobal.get();

        // Check if the claimed bed is in the same dimension
        if (!globalPos.m_122640_().equals(level.m_46472_())) {
            return false;
        }

        // Any claimed home in this dimension counts
        return true;
    }

    /**
     * The scan region spans 2r+1 blocks on x and z but only r/2 each way on y, using integer
     * division. With r = 16, that is 33 × 17 × 33 = 18,513 block reads, and r = 1 scans a single
     * layer. Every BedBlock position is counted, then the total is halved, so 5 bed blocks report
     * 2 beds.
     */
    private static int countBedsInArea(ServerLevel level, BlockPos center, int radius) {
        int count = 0;
        // One mutable position is reused for every lookup instead of allocating a BlockPos per
        // block.
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius / 2; y <= radius / 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    checkPos.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = level.m_8055_(checkPos);

                    if (state.m_60734_() instanceof BedBlock) {
                        count++;
                    }
                }
            }
        }

        // Count as full beds (2 blocks = 1 bed)
        return count / 2;
    }

    /**
     * Uses the same region shape as countBedsInArea and counts every block whose type is in a
     * fixed set of thirteen block constants. Unlike beds, each matching block counts as one.
     */
    private static int countWorkstationsInArea(ServerLevel level, BlockPos center, int radius) {
        // Simplified: count common workstation blocks
        int count = 0;
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();

        // f_50715_, f_50619_ and f_50618_ are also in the food set, so those blocks raise both the
        // workstation total and the food total.
        Set<Block> workstations = new HashSet<>();
        workstations.add(Blocks.f_50620_);
        workstations.add(Blocks.f_50619_);
        workstations.add(Blocks.f_50621_);
        workstations.add(Blocks.f_50255_);
        workstations.add(Blocks.f_50715_);
        workstations.add(Blocks.f_50618_);
        workstations.add(Blocks.f_50622_);
        workstations.add(Blocks.f_50256_);
        workstations.add(Blocks.f_50624_);
        workstations.add(Blocks.f_50679_);
        workstations.add(Blocks.f_50617_);
        workstations.add(Blocks.f_50625_);
        workstations.add(Blocks.f_50623_);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius / 2; y <= radius / 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    checkPos.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = level.m_8055_(checkPos);

                    if (workstations.contains(state.m_60734_())) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Uses the same region as the other scans, but turns the raw block count into a coarse score
     * instead of returning it.
     */
    private static int countFoodSourcesInArea(ServerLevel level, BlockPos center, int radius) {
        // Count food-related blocks
        int count = 0;
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();

        Set<Block> foodBlocks = new HashSet<>();
        foodBlocks.add(Blocks.f_50715_);
        foodBlocks.add(Blocks.f_50093_);
        foodBlocks.add(Blocks.f_50619_);
        foodBlocks.add(Blocks.f_50618_);

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius / 2; y <= radius / 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    checkPos.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = level.m_8055_(checkPos);

                    if (foodBlocks.contains(state.m_60734_())) {
                        count++;
                    }
                }
            }
        }

        // The score is never below 1. For example, 0 blocks give 1, 9 give 1, 10 give 2 and 25
        // give 3; the FARM and BAKERY thresholds in analyzeVillage are tuned to this scale.
        return count / 10 + 1; // Rough estimate
    }

    /**
     * Generates a formatted summary of village analysis.
     */
    public static String getVillageStatusSummary(VillageAnalysis analysis) {
        // The § sequences are in-game formatting codes, so each label and value keeps its own
        // color.
        StringBuilder sb = new StringBuilder();

        sb.append("§6=== Village Status ===\n");
        sb.append("§7Population: §f").append(analysis.getTotalVillagers()).append(" villagers\n");

        // Only one housing line appears. When anyone is homeless, the bed total is hidden.
        if (analysis.getHomelessVillagers() > 0) {
            sb.append("§c! Homeless: §f").append(analysis.getHomelessVillagers()).append("\n");
        } else {
            // This prints the scanned bed total, which can be well above the number of free beds.
            sb.append("§aHousing: §f").append(analysis.getAvailableBeds()).append(" beds available\n");
        }

        if (analysis.getUnemployedVillagers() > 0) {
            sb.append("§eUnemployed: §f").append(analysis.getUnemployedVillagers()).append("\n");
        }

        sb.append("§7Workstations: §f").append(analysis.getAvailableWorkstations()).append("\n");
        sb.append("§7Food Sources: §f").append(analysis.getFoodSources()).append("\n");

        // The section headers begin with a newline, not end with one, so the returned text has no
        // trailing newline when either need list is printed.
        if (analysis.hasUrgentNeeds()) {
            sb.append("\n§c§lUrgent Needs:");
            for (VillageNeed need : analysis.getCriticalNeeds()) {
                sb.append("\n§c- ").append(need.getDescription());
            }
        }

        // Lists each recommended need in the order analyzeVillage added it, which is also the
        // order getTopPriority falls back on.
        if (!analysis.getRecommendedNeeds().isEmpty()) {
            sb.append("\n§e§lRecommended:");
            for (VillageNeed need : analysis.getRecommendedNeeds()) {
                sb.append("\n§e- ").append(need.getDescription());
            }
        }

        return sb.toString();
    }

}
