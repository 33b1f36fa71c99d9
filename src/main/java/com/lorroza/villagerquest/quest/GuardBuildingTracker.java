package com.lorroza.villagerquest.quest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent level tracker that knows which guard-line buildings have been
 * constructed.
 *
 * Rule: the NEXT guard building available is the lowest-tier one that has NOT
 * yet been built.
 */
public class GuardBuildingTracker extends SavedData {

    /**
     * Existing saves are looked up by this name, so changing it starts every world with nothing
     * built.
     */
    private static final String DATA_NAME = "villagerquest_guard_buildings";

    /** Ordered tier list — ascending importance. */
    public static final VillagerQuest.QuestType[] PROGRESSION = {
        VillagerQuest.QuestType.GUARDHOUSE,
        VillagerQuest.QuestType.ARMORY,
        VillagerQuest.QuestType.GATEHOUSE,
        VillagerQuest.QuestType.CASTLE
    };

    /**
     * Concurrent set, so reads and writes from different threads don't need outside locking.
     */
    private final Set<VillagerQuest.QuestType> builtStructures = ConcurrentHashMap.newKeySet();

    // ── Factory ──────────────────────────────────────────────────────────────

    public GuardBuildingTracker() {}

    /**
     * Loading constructor. get passes both constructors to m_164861_, and the no-arg one yields an
     * empty tracker.
     */
    public GuardBuildingTracker(CompoundTag tag) { load(tag); }

    public static GuardBuildingTracker get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                GuardBuildingTracker::new,
                GuardBuildingTracker::new,
                DATA_NAME
        );
    }

    // ── Queries ──────────────────────────────────────────────────────────────

    public boolean isBuilt(VillagerQuest.QuestType type) {
        return builtStructures.contains(type);
    }

    /**
     * Marking a type that is already built still calls m_77762_.
     */
    public void markBuilt(VillagerQuest.QuestType type) {
        builtStructures.add(type);
        m_77762_();
    }

    /**
     * Returns the next guard-line building that guards need to construct,
     * or null if all are already built.
     */
    @Nullable
    public VillagerQuest.QuestType getNextNeeded() {
        // Returns the first gap in PROGRESSION order, not the tier after the highest one built.
        // With only ARMORY built, this returns GUARDHOUSE. Reordering the array changes which
        // building is offered.
        for (VillagerQuest.QuestType type : PROGRESSION) {
            if (!builtStructures.contains(type)) return type;
        }
        return null;
    }

    /** True once every tier including CASTLE has been built. */
    public boolean allBuilt() {
        // Matches getNextNeeded() returning null. Types in the set that are not in PROGRESSION
        // don't count.
        for (VillagerQuest.QuestType type : PROGRESSION) {
            if (!builtStructures.contains(type)) return false;
        }
        return true;
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Set iteration order is unspecified, so the saved list order can vary, and load does not
        // depend on it.
        for (VillagerQuest.QuestType type : builtStructures) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Type", type.name());
            list.add(entry);
        }
        tag.m_128365_("BuiltStructures", list);
        return tag;
    }

    private void load(CompoundTag tag) {
        // Cleared first so a load never merges with entries already held.
        builtStructures.clear();
        if (!tag.m_128441_("BuiltStructures")) return;
        // 10 is the NBT compound tag id, so only compound entries are read.
        ListTag list = tag.m_128437_("BuiltStructures", 10);
        for (int i = 0; i < list.size(); i++) {
            String name = list.m_128728_(i).m_128461_("Type");
            try {
                // Names that no longer match a QuestType are dropped here and so are absent from
                // the next save.
                builtStructures.add(VillagerQuest.QuestType.valueOf(name));
            } catch (IllegalArgumentException ignored) {
                // Unknown type names are skipped
            }
        }
    }
}
