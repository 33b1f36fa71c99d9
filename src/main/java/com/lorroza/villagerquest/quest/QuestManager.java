/*
 * Stores one active quest per villager UUID as level saved data, written to and read from a
 * "Quests" list. get returns the level's instance, either rebuilt from a saved tag through load or
 * created empty. addQuest and removeQuest call m_77762_ after each change.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.VillagerQuestMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class QuestManager extends SavedData {
    private final Map<UUID, VillagerQuest> activeQuests = new ConcurrentHashMap<>();

    public static QuestManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(QuestManager::load, QuestManager::new, "villagerquest_manager");
    }

    public static QuestManager load(CompoundTag tag) {
        QuestManager manager = new QuestManager();
        manager.loadData(tag);
        return manager;
    }

    public void addQuest(VillagerQuest quest) {
        // Keyed by villager UUID, so a second quest for the same villager replaces the first.
        this.activeQuests.put(quest.getVillagerUUID(), quest);
        this.m_77762_();
    }

    public void removeQuest(UUID vUUID) {
        this.activeQuests.remove(vUUID);
        this.m_77762_();
    }

    public boolean hasActiveQuest(UUID vUUID) {
        // The null check matters because ConcurrentHashMap.containsKey throws on null;
        // getQuestForVillager below has no such guard.
        return vUUID != null && this.activeQuests.containsKey(vUUID);
    }

    public VillagerQuest getQuestForVillager(UUID vUUID) { return this.activeQuests.get(vUUID); }
    /**
     * Returns the live map; edits made through it skip m_77762_.
     */
    public Map<UUID, VillagerQuest> getActiveQuests() { return this.activeQuests; }

    private void loadData(CompoundTag tag) {
        this.activeQuests.clear();
        ListTag list = tag.m_128437_("Quests", 10);
        for (int i = 0; i < list.size(); i++) {
            // Entries that deserialize to null are dropped, and a repeated villager UUID keeps the
            // later entry.
            VillagerQuest q = VillagerQuest.deserializeNBT(list.m_128728_(i));
            if (q != null) this.activeQuests.put(q.getVillagerUUID(), q);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (VillagerQuest q : this.activeQuests.values()) {
            // A quest that fails to serialize is logged and left out of this save only; it stays
            // in memory.
            try {
                list.add(q.serializeNBT());
            } catch (Exception e) {
                VillagerQuestMod.LOGGER.error("Failed to save quest for villager {}, skipping it.", q.getVillagerUUID(), e);
            }
        }
        tag.m_128365_("Quests", list);
        return tag;
    }
}
