/*
 * Keeps every BuildingRecord by id in one SavedData, always taken from the level held as
 * overworld, whatever level is passed to get. snapshot copies a live box into a new record.
 * computeDamage rebuilds its damaged set from scratch, recordDamage adds single cells as blocks
 * change, and recheckDamage drops cells that match again. damageHistogram turns the damaged set
 * into per-block counts, and activateRepair and completeRepair switch the quest flag and the
 * villager's marker.
 */
package com.lorroza.villagerquest.repair;

import com.lorroza.villagerquest.quest.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public class RepairQuestData extends SavedData {
    private static final String DATA_KEY = "villagerquest_repair";

    private final Map<String, BuildingRecord> buildings = new HashMap<>();

    /**
     * Because everything is read from one level, records for all dimensions live together, which
     * is why each carries a dimension string checked by inDimension.
     */
    public static RepairQuestData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        // The block lookup is resolved here and captured by the loader lambda.
        HolderGetter<Block> blockLookup = overworld.m_246945_(Registries.f_256747_);
        return overworld.m_8895_().m_164861_(
                tag -> RepairQuestData.load(tag, blockLookup),
                RepairQuestData::new,
                DATA_KEY);
    }

    public static RepairQuestData load(CompoundTag tag, HolderGetter<Block> blockLookup) {
        RepairQuestData data = new RepairQuestData();
        ListTag list = tag.m_128437_("Buildings", 10);
        for (int i = 0; i < list.size(); i++) {
            BuildingRecord record = BuildingRecord.load(list.m_128728_(i), blockLookup);
            data.buildings.put(record.getId(), record);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (BuildingRecord record : buildings.values()) {
            list.add(record.save());
        }
        tag.m_128365_("Buildings", list);
        return tag;
    }

    public BuildingRecord getBuilding(String id) {
        return buildings.get(id);
    }

    public Collection<BuildingRecord> allBuildings() {
        return buildings.values();
    }

    public static String buildingId(ServerLevel level, BlockPos anchor) {
        return level.m_46472_().m_135782_() + "@" + anchor.m_123341_() + "," + anchor.m_123342_() + "," + anchor.m_123343_();
    }

    /**
     * Bounds are inclusive, so min 0 and max 4 on an axis give size 5. The loops run y outermost
     * and x innermost, filling blocks in the same order as BuildingRecord.index.
     */
    public BuildingRecord snapshot(ServerLevel level, UUID villagerUUID, BlockPos min, BlockPos max) {
        int sizeX = max.m_123341_() - min.m_123341_() + 1;
        int sizeY = max.m_123342_() - min.m_123342_() + 1;
        int sizeZ = max.m_123343_() - min.m_123343_() + 1;
        List<BlockState> palette = new ArrayList<>();
        Map<BlockState, Integer> paletteIndex = new HashMap<>();
        int[] blocks = new int[sizeX * sizeY * sizeZ];
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy < sizeY; dy++) {
            for (int dz = 0; dz < sizeZ; dz++) {
                for (int dx = 0; dx < sizeX; dx++) {
                    BlockState state = level.m_8055_(cursor.m_122178_(min.m_123341_() + dx, min.m_123342_() + dy, min.m_123343_() + dz));
                    // Each distinct state gets the next palette slot the first time it appears, so
                    // cells holding states A, A, B yield palette [A, B] and blocks [0, 0, 1].
                    int paletteIdx = paletteIndex.computeIfAbsent(state, s -> {
                        palette.add(s);
                        return palette.size() - 1;
                    });
                    blocks[dx + dz * sizeX + dy * sizeX * sizeZ] = paletteIdx;
                }
            }
        }
        String id = buildingId(level, min);
        BuildingRecord record = new BuildingRecord(id, villagerUUID, level.m_46472_().m_135782_().toString(),
                min, sizeX, sizeY, sizeZ, palette, blocks, new HashSet<>(), false);
        // Replaces any record with the same id, discarding its damaged set and active flag.
        buildings.put(id, record);
        m_77762_();
        return record;
    }

    public boolean inDimension(ServerLevel level, BuildingRecord record) {
        return record.getDimension().equals(level.m_46472_().m_135782_().toString());
    }

    /**
     * Shifting right by 4 turns a block coordinate into its 16-wide chunk coordinate, rounding
     * toward negative infinity, so -1 maps to chunk -1. An anchor x of 30 with sizeX 10 spans
     * blocks 30 to 39, which is chunks 1 to 2. Every chunk in that footprint must pass m_7232_.
     */
    public boolean isLoaded(ServerLevel level, BuildingRecord record) {
        int minCX = record.getAnchor().m_123341_() >> 4;
        int minCZ = record.getAnchor().m_123343_() >> 4;
        int maxCX = (record.getAnchor().m_123341_() + record.getSizeX() - 1) >> 4;
        int maxCZ = (record.getAnchor().m_123343_() + record.getSizeZ() - 1) >> 4;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                if (!level.m_7232_(cx, cz)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds half of each size, truncated, to anchor, so sizes 5, 4 and 3 give the offset (2, 2, 1).
     */
    public static BlockPos center(BuildingRecord record) {
        return record.getAnchor().m_7918_(
                record.getSizeX() / 2,
                record.getSizeY() / 2,
                record.getSizeZ() / 2);
    }

    /**
     * Rebuilds the damaged set from scratch over every cell. Only Block values are compared, by
     * reference, so a live state that differs from the saved one only in its properties does not
     * count as damage.
     */
    public int computeDamage(ServerLevel level, BuildingRecord record) {
        record.getDamaged().clear();
        BlockPos anchor = record.getAnchor();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy < record.getSizeY(); dy++) {
            for (int dz = 0; dz < record.getSizeZ(); dz++) {
                for (int dx = 0; dx < record.getSizeX(); dx++) {
                    int idx = record.index(dx, dy, dz);
                    Block expected = record.stateAt(idx).m_60734_();
                    Block live = level.m_8055_(cursor.m_122178_(anchor.m_123341_() + dx, anchor.m_123342_() + dy, anchor.m_123343_() + dz)).m_60734_();
                    if (live != expected) {
                        record.getDamaged().add(idx);
                    }
                }
            }
        }
        m_77762_();
        return record.getDamaged().size();
    }

    /**
     * Only removes cells that now hold their expected Block. It never adds cells, so new damage
     * needs computeDamage or recordDamage.
     */
    public int recheckDamage(ServerLevel level, BuildingRecord record) {
        record.getDamaged().removeIf(idx -> {
            Block expected = record.stateAt(idx).m_60734_();
            return level.m_8055_(record.posForIndex(idx)).m_60734_() == expected;
        });
        m_77762_();
        return record.getDamaged().size();
    }

    /**
     * Skips cells whose expected Block is Blocks.f_50016_ and counts the rest per expected Block,
     * so three damaged cells expecting A and one expecting B give {A=3, B=1}.
     */
    public Map<Block, Integer> damageHistogram(BuildingRecord record) {
        Map<Block, Integer> histogram = new HashMap<>();
        for (int idx : record.getDamaged()) {
            Block expected = record.stateAt(idx).m_60734_();
            if (expected == Blocks.f_50016_) {
                continue;
            }
            histogram.merge(expected, 1, Integer::sum);
        }
        return histogram;
    }

    /**
     * pos is tested against every record in this dimension, so a block inside several overlapping
     * records marks each of them.
     */
    public boolean recordDamage(ServerLevel level, BlockPos pos) {
        boolean changed = false;
        for (BuildingRecord record : buildings.values()) {
            if (!inDimension(level, record)) {
                continue;
            }
            BlockPos anchor = record.getAnchor();
            int dx = pos.m_123341_() - anchor.m_123341_();
            int dy = pos.m_123342_() - anchor.m_123342_();
            int dz = pos.m_123343_() - anchor.m_123343_();
            if (dx < 0 || dy < 0 || dz < 0
                    || dx >= record.getSizeX() || dy >= record.getSizeY() || dz >= record.getSizeZ()) {
                continue;
            }
            int idx = record.index(dx, dy, dz);
            // Set.add returns false for a cell already marked, so a repeat is not a change, and
            // m_77762_ runs only when at least one new cell was added.
            if (record.stateAt(idx).m_60734_() != Blocks.f_50016_ && record.getDamaged().add(idx)) {
                changed = true;
            }
        }
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    /**
     * Returns the first active match in map order, or null when the villager has no active repair.
     */
    public BuildingRecord findActiveRepairForVillager(UUID villagerUUID) {
        for (BuildingRecord record : buildings.values()) {
            if (record.isQuestActive() && villagerUUID.equals(record.getVillagerUUID())) {
                return record;
            }
        }
        return null;
    }

    /**
     * Sets the flag that findActiveRepairForVillager looks for and adds a marker for the record's
     * villager, passing an empty list.
     */
    public void activateRepair(ServerLevel level, BuildingRecord record) {
        record.setQuestActive(true);
        MarkerManager.addMarker(
                record.getVillagerUUID(), level, List.of());
        m_77762_();
    }

    /**
     * Clears the damaged set as well as the flag, so a finished record reports no damage until
     * computeDamage or recordDamage runs again.
     */
    public void completeRepair(ServerLevel level, BuildingRecord record) {
        record.setQuestActive(false);
        record.getDamaged().clear();
        MarkerManager.removeMarker(record.getVillagerUUID(), level);
        m_77762_();
    }
}
