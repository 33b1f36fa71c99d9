/*
 * Holds quest offers awaiting a player's answer, keyed by player and then villager, so one player
 * can hold offers from several villagers at once. A new offer for the same pair replaces the old
 * one.
 */
package com.lorroza.villagerquest.quest;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PendingQuestOffer {

    private PendingQuestOffer() {}

    private static final Map<UUID, Map<UUID, VillagerQuest>> OFFERS = new ConcurrentHashMap<>();

    public static void set(UUID playerUUID, UUID villagerUUID, VillagerQuest quest) {
        OFFERS.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>()).put(villagerUUID, quest);
    }

    public static VillagerQuest get(UUID playerUUID, UUID villagerUUID) {
        Map<UUID, VillagerQuest> byVillager = OFFERS.get(playerUUID);
        return byVillager == null ? null : byVillager.get(villagerUUID);
    }

    public static void clear(UUID playerUUID, UUID villagerUUID) {
        Map<UUID, VillagerQuest> byVillager = OFFERS.get(playerUUID);
        if (byVillager != null) {
            byVillager.remove(villagerUUID);
            // Empty inner maps are dropped so a player with no offers leaves no entry behind.
            if (byVillager.isEmpty()) OFFERS.remove(playerUUID);
        }
    }

    public static void clearAll(UUID playerUUID) {
        OFFERS.remove(playerUUID);
    }
}
