/*
 * Holds at most one pending zone quest per player in memory, keyed by player UUID. Calling
 * setPending for a player who already has one replaces it.
 */
package com.lorroza.villagerquest.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class PendingZoneQuestManager {

    /**
     * Constructor fields are stored as given, not copied, so later changes to the passed rewards
     * list or palette array show through.
     */
    public static class PendingZoneData {
        public final UUID villagerUUID;
        public final VillagerQuest.QuestType questType;
        public final String title;
        public final List<ItemStack> rewards;
        public final VillagerProfession profession;
        public final int villagerLevel;
        public final Block[] paletteBlocks;
        public final String paletteName;

        // Zone-specific data, filled in after creation
        public final Map<Block, Integer> requiredBlocks = new HashMap<>();
        /**
         * Both collections start empty, and their contents stay mutable even though the references
         * are final.
         */
        public final List<String> amenities = new ArrayList<>();

        public PendingZoneData(UUID villagerUUID, VillagerQuest.QuestType questType,
                               String title, List<ItemStack> rewards,
                               VillagerProfession profession, int villagerLevel,
                               Block[] paletteBlocks, String paletteName) {
            this.villagerUUID = villagerUUID;
            this.questType = questType;
            this.title = title;
            this.rewards = rewards;
            this.profession = profession;
            this.villagerLevel = villagerLevel;
            this.paletteBlocks = paletteBlocks;
            this.paletteName = paletteName;
        }
    }

    /**
     * Because this is a ConcurrentHashMap, every method here throws NullPointerException on a null
     * player UUID, and setPending also throws on null data.
     */
    private static final Map<UUID, PendingZoneData> pending = new ConcurrentHashMap<>();

    public static void setPending(UUID playerUUID, PendingZoneData data) {
        pending.put(playerUUID, data);
    }

    public static PendingZoneData getPending(UUID playerUUID) {
        return pending.get(playerUUID);
    }

    public static boolean hasPending(UUID playerUUID) {
        return pending.containsKey(playerUUID);
    }

    public static void clearPending(UUID playerUUID) {
        pending.remove(playerUUID);
    }
}
