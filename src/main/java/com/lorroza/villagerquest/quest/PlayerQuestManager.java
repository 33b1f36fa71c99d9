package com.lorroza.villagerquest.quest;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which villager's quest each player is on. A player is on at most one quest; a quest may have
 * several players.
 */
public class PlayerQuestManager extends SavedData {
    private static final String DATA_NAME = "villagerquest_player_quests";

    /** Player -> villager whose quest the player is on. */
    private final Map<UUID, UUID> playerQuests = new ConcurrentHashMap<>();

    public PlayerQuestManager() {}

    public PlayerQuestManager(CompoundTag tag) {
        load(tag);
    }

    public static PlayerQuestManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(PlayerQuestManager::new, PlayerQuestManager::new, DATA_NAME);
    }

    /** Replaces any earlier assignment of the player. */
    public void assignQuest(UUID playerUUID, UUID villagerUUID) {
        playerQuests.put(playerUUID, villagerUUID);
        m_77762_();
    }

    public boolean hasActiveQuest(UUID playerUUID) {
        return playerUUID != null && playerQuests.containsKey(playerUUID);
    }

    /**
     * A copy, so callers may remove players while they loop over it.
     */
    public Set<UUID> getPlayersOnQuest(UUID villagerUUID) {
        Set<UUID> players = new HashSet<>();
        playerQuests.forEach((player, villager) -> {
            if (villager.equals(villagerUUID)) players.add(player);
        });
        return players;
    }

    public void completeQuest(UUID playerUUID) {
        if (playerQuests.remove(playerUUID) != null) m_77762_();
    }

    public void completeQuestForVillager(UUID villagerUUID) {
        if (playerQuests.values().removeIf(villagerUUID::equals)) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        playerQuests.forEach((player, villager) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", player);
            entry.m_128362_("Villager", villager);
            list.add(entry);
        });
        tag.m_128365_("Assignments", list);
        return tag;
    }

    private void load(CompoundTag tag) {
        playerQuests.clear();
        ListTag list = tag.m_128437_("Assignments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries missing either UUID are dropped rather than failing the whole load.
            if (entry.m_128441_("Player") && entry.m_128441_("Villager")) {
                playerQuests.put(entry.m_128342_("Player"), entry.m_128342_("Villager"));
            }
        }
    }
}
