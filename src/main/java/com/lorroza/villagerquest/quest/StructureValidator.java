/*
 * Checks a quest's build area against its required block counts and reports what is missing. It
 * scans every position between the quest's min and max corners and credits each block to a
 * required block that BlockEquivalenceHelper accepts. It then builds shortfall messages and a
 * progress remark from the totals. The outcome is packed into ValidationResult, whose style
 * multiplier is fixed at 1.0.
 */
package com.lorroza.villagerquest.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public class StructureValidator {

    /**
     * Holds the reasons list exactly as passed in. It is empty when the structure is valid.
     */
    public static class ValidationResult {
        private final boolean valid;
        private final List<String> failureReasons;
        private final float styleMultiplier;
        private final String styleFeedback;

        public ValidationResult(boolean valid, List<String> failureReasons, float styleMultiplier, String styleFeedback) {
            this.valid = valid;
            this.failureReasons = failureReasons;
            this.styleMultiplier = styleMultiplier;
            this.styleFeedback = styleFeedback;
        }

        public boolean isValid() { return valid; }
        public List<String> getFailureReasons() { return failureReasons; }
        public float getStyleMultiplier() { return styleMultiplier; }
        public String getStyleFeedback() { return styleFeedback; }
    }

    public static ValidationResult validateStructureWithReasons(VillagerQuest quest, ServerLevel level) {
        List<String> reasons = new ArrayList<>();

        // Copy of the required block counts
        Map<Block, Integer> required = new HashMap<>(quest.getRequiredBlocks());
        Map<Block, Integer> found = new HashMap<>();

        // Quest bounds
        BlockPos min = quest.getMinPos();
        BlockPos max = quest.getMaxPos();

        // Count blocks (this is the expensive part)
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Scanning costs the box volume times the number of required keys. Each position is
            // credited to at most one required block, the first equivalent one in HashMap
            // iteration order, which is unspecified when several match.
            Block block = level.m_8055_(pos).m_60734_();

            // Use equivalence helper for better matching
            for (Block requiredBlock : required.keySet()) {
                if (BlockEquivalenceHelper.areEquivalent(requiredBlock, block)) {
                    found.put(requiredBlock, found.getOrDefault(requiredBlock, 0) + 1);
                    break;
                }
            }
        }

        // Check requirements with detailed feedback
        boolean allBlocksPresent = true;
        for (Map.Entry<Block, Integer> entry : required.entrySet()) {
            int needed = entry.getValue();
            int has = found.getOrDefault(entry.getKey(), 0);

            // Only shortfalls are reported; surplus blocks of one type never make up for another.
            if (has < needed) {
                allBlocksPresent = false;
                String blockName = entry.getKey().m_49954_().getString();
                int missing = needed - has;

                // Example: 10 needed and 4 found gives "Still need 6 more ... (4/10)", while 0
                // found gives "Missing: 10x ...".
                if (has > 0) {
                    reasons.add(String.format("Still need %d more %s (%d/%d)",
                            missing, blockName, has, needed));
                } else {
                    reasons.add(String.format("Missing: %dx %s", missing, blockName));
                }
            }
        }

        // No style scoring; the multiplier is always 1.0
        float styleMultiplier = 1.0f;
        String feedback;

        if (allBlocksPresent) {
            feedback = "This looks perfect! I love what you've built here!";
        } else {
            // An empty requirement map counts as valid and never reaches this division. totalFound
            // includes surplus, so with A needing 10 (30 found) and B needing 10 (0 found), the
            // percentage is 150 and the "almost there" text shows.
            int totalRequired = required.values().stream().mapToInt(Integer::intValue).sum();
            int totalFound = found.values().stream().mapToInt(Integer::intValue).sum();
            // The cast truncates and the bands use strict >, so exactly 80% gets the "Good
            // progress" message.
            int percentComplete = (int)((double)totalFound / totalRequired * 100);

            if (percentComplete > 80) {
                feedback = "You're almost there! Just a few finishing touches needed.";
            } else if (percentComplete > 50) {
                feedback = "Good progress! The structure is taking shape.";
            } else if (percentComplete > 20) {
                feedback = "It's a start, but there's much more work to do.";
            } else {
                feedback = "It's still just a skeleton. Keep building!";
            }
        }

        return new ValidationResult(allBlocksPresent, reasons, styleMultiplier, feedback);
    }
}
