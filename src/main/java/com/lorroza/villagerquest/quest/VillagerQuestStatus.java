package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-villager quest history: completed quest types, the cooldown after a completion, home
 * decoration count and whether a quest was offered.
 */
public class VillagerQuestStatus extends SavedData {
    private static final String DATA_NAME = "villagerquest_status";
    private static final Random RANDOM = new Random();

    private static class Entry {
        final Set<VillagerQuest.QuestType> completed = EnumSet.noneOf(VillagerQuest.QuestType.class);
        // Game time of the last completion; -1 when there was none.
        long lastCompletion = -1;
        int decorations = 0;
        boolean offered = false;
    }

    private final Map<UUID, Entry> entries = new ConcurrentHashMap<>();

    public VillagerQuestStatus() {}

    public VillagerQuestStatus(CompoundTag tag) {
        load(tag);
    }

    public static VillagerQuestStatus get(ServerLevel level) {
        return level.m_8895_().m_164861_(VillagerQuestStatus::new, VillagerQuestStatus::new, DATA_NAME);
    }

    private Entry entry(UUID villager) {
        return entries.computeIfAbsent(villager, k -> new Entry());
    }

    private boolean isDone(UUID villager, VillagerQuest.QuestType type) {
        Entry e = entries.get(villager);
        return e != null && e.completed.contains(type);
    }

    /**
     * The types not yet completed, in the order QuestGenerator falls back on when the villager's
     * need is not among them. The config chances decide that order; an empty list means no quest.
     */
    public List<VillagerQuest.QuestType> getAvailableQuestTypes(UUID villager) {
        List<VillagerQuest.QuestType> types = new ArrayList<>();
        if (QuestConfig.ENABLE_BUILDING_QUESTS.get()) {
            if (!isDone(villager, VillagerQuest.QuestType.PERSONAL_RESIDENCE)) types.add(VillagerQuest.QuestType.PERSONAL_RESIDENCE);
            if (!isDone(villager, VillagerQuest.QuestType.WORKPLACE)) {
                boolean workplaceFirst = RANDOM.nextDouble() < QuestConfig.WORKPLACE_QUEST_CHANCE.get();
                types.add(workplaceFirst ? 0 : types.size(), VillagerQuest.QuestType.WORKPLACE);
            }
        }
        // With its buildings done, a villager keeps DELIVERY open so its decoration deliveries
        // (taken by need in QuestGenerator) still reach it and it can complete all types.
        boolean deliveryOpen = QuestConfig.ENABLE_DELIVERY_QUESTS.get()
                || (QuestConfig.ENABLE_BUILDING_QUESTS.get() && types.isEmpty());
        if (deliveryOpen && !isDone(villager, VillagerQuest.QuestType.DELIVERY)) {
            boolean deliveryFirst = QuestConfig.ENABLE_DELIVERY_QUESTS.get()
                    && RANDOM.nextDouble() < QuestConfig.DELIVERY_QUEST_CHANCE.get();
            types.add(deliveryFirst ? 0 : types.size(), VillagerQuest.QuestType.DELIVERY);
        }
        return types;
    }

    /**
     * False while the cooldown after the villager's last completion runs. Only reads: it is called
     * every 40 ticks for every villager near a player.
     */
    public boolean canOfferQuest(UUID villager, ServerLevel level) {
        Entry e = entries.get(villager);
        if (e == null || e.lastCompletion < 0) return true;
        // Seconds of real time at 20 ticks per second; 0 disables the cooldown.
        long cooldownTicks = QuestConfig.QUEST_COOLDOWN_SECONDS.get() * 20L;
        return level.m_46467_() - e.lastCompletion >= cooldownTicks;
    }

    public boolean canOfferQuestType(UUID villager, VillagerQuest.QuestType type) {
        return !isDone(villager, type);
    }

    public void setQuestOffered(UUID villager) {
        entry(villager).offered = true;
        m_77762_();
    }

    public boolean hasCompletedAllQuestTypes(UUID villager) {
        return isDone(villager, VillagerQuest.QuestType.PERSONAL_RESIDENCE)
                && isDone(villager, VillagerQuest.QuestType.WORKPLACE)
                && isDone(villager, VillagerQuest.QuestType.DELIVERY);
    }

    /** The delivery turn-in path. */
    public void recordQuestCompletion(UUID villager, ServerLevel level) {
        recordQuestTypeCompletion(villager, VillagerQuest.QuestType.DELIVERY, level);
    }

    public void recordQuestTypeCompletion(UUID villager, VillagerQuest.QuestType type, ServerLevel level) {
        Entry e = entry(villager);
        e.completed.add(type);
        e.lastCompletion = level.m_46467_();
        m_77762_();
    }

    public int getDecorationCount(UUID villager) {
        Entry e = entries.get(villager);
        return e == null ? 0 : e.decorations;
    }

    public void incrementDecorationCount(UUID villager) {
        entry(villager).decorations++;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        entries.forEach((villager, e) -> {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Villager", villager);
            ListTag done = new ListTag();
            for (VillagerQuest.QuestType type : e.completed) {
                CompoundTag d = new CompoundTag();
                d.m_128359_("Type", type.name());
                done.add(d);
            }
            t.m_128365_("Completed", done);
            t.m_128356_("LastCompletion", e.lastCompletion);
            t.m_128405_("Decorations", e.decorations);
            t.m_128379_("Offered", e.offered);
            list.add(t);
        });
        tag.m_128365_("Villagers", list);
        return tag;
    }

    private void load(CompoundTag tag) {
        entries.clear();
        ListTag list = tag.m_128437_("Villagers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            if (!t.m_128441_("Villager")) continue;
            Entry e = new Entry();
            ListTag done = t.m_128437_("Completed", 10);
            for (int j = 0; j < done.size(); j++) {
                // A type name this version no longer has is dropped.
                try {
                    e.completed.add(VillagerQuest.QuestType.valueOf(done.m_128728_(j).m_128461_("Type")));
                } catch (IllegalArgumentException ignored) {
                }
            }
            e.lastCompletion = t.m_128441_("LastCompletion") ? t.m_128454_("LastCompletion") : -1;
            e.decorations = t.m_128451_("Decorations");
            e.offered = t.m_128471_("Offered");
            entries.put(t.m_128342_("Villager"), e);
        }
    }
}
