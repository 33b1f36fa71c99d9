package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.Random;
import java.util.UUID;

/**
 * Helper class to determine if a quest should be available for a villager
 * based on the QUEST_AVAILABILITY_CHANCE config.
 */
public class QuestAvailabilityHelper {

    /**
     * Shared by every call of shouldHaveQuestAvailableRandom.
     */
    private static final Random RANDOM = new Random();
    /**
     * Checks if a quest should be available for this villager based on the configured chance.
     * Uses the villager's UUID to generate a consistent decision (i.e., the same villager
     * will always have the same availability status).
     *
     * @param villagerUUID The UUID of the villager
     * @return true if the quest should be available, false otherwise
     */
    public static boolean shouldHaveQuestAvailable(UUID villagerUUID) {
        double chance = QuestConfig.QUEST_AVAILABILITY_CHANCE.get();

        // If chance is 1.0 (100%), always available
        if (chance >= 1.0) {
            return true;
        }

        // If chance is 0.0 (0%), never available
        if (chance <= 0.0) {
            return false;
        }

        // Use villager UUID to get a consistent random value
        // This ensures the same villager always has the same availability status
        Random villagerRandom = new Random(villagerUUID.getMostSignificantBits());
        // Only the high 64 bits of the UUID seed the generator, so UUIDs that share them get the
        // same result. Each villager's drawn value is fixed, so raising the chance only adds
        // villagers.
        return villagerRandom.nextDouble() < chance;
    }

    /**
     * Checks if a quest should be available using truly random behavior
     * (each call may return different results).
     * Use this if you want quest availability to change each time.
     *
     * @return true if the quest should be available, false otherwise
     */
    public static boolean shouldHaveQuestAvailableRandom() {
        double chance = QuestConfig.QUEST_AVAILABILITY_CHANCE.get();
        // Out-of-range values need no special case: nextDouble is in [0,1), so a chance of 1 or
        // more always passes and 0 or less never does.
        return RANDOM.nextDouble() < chance;
    }
}
