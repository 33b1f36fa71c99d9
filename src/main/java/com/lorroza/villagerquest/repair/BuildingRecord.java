/*
 * Holds a snapshot of a box of blocks: a palette of BlockStates and one palette index per cell. It
 * also holds the set of cells currently marked damaged and whether a repair quest is running.
 * index and posForIndex convert between cell offsets and the flat index that both blocks and
 * damaged use, and save and load carry every field through NBT.
 */
package com.lorroza.villagerquest.repair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BuildingRecord {
    private final String id;
    private final UUID villagerUUID;
    private final String dimension;
    private final BlockPos anchor;
    private final int sizeX;
    private final int sizeY;
    private final int sizeZ;
    private final List<BlockState> palette;
    // Indexed by [dx + dz*sizeX + dy*sizeX*sizeZ]; value = palette index.
    private final int[] blocks;
    // Damaged cells identified by their index into `blocks`.
    private final Set<Integer> damaged;
    private boolean questActive;

    /**
     * Stores the given list, array and set themselves, so the caller and the getters share them;
     * RepairQuestData edits the damaged set through getDamaged.
     */
    public BuildingRecord(String id, UUID villagerUUID, String dimension, BlockPos anchor,
                          int sizeX, int sizeY, int sizeZ,
                          List<BlockState> palette, int[] blocks,
                          Set<Integer> damaged, boolean questActive) {
        this.id = id;
        this.villagerUUID = villagerUUID;
        this.dimension = dimension;
        this.anchor = anchor;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
        this.palette = palette;
        this.blocks = blocks;
        this.damaged = damaged;
        this.questActive = questActive;
    }

    public String getId() { return id; }
    public UUID getVillagerUUID() { return villagerUUID; }
    public String getDimension() { return dimension; }
    public BlockPos getAnchor() { return anchor; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public int getSizeZ() { return sizeZ; }
    public List<BlockState> getPalette() { return palette; }
    public int[] getBlocks() { return blocks; }
    public Set<Integer> getDamaged() { return damaged; }
    public boolean isQuestActive() { return questActive; }
    public void setQuestActive(boolean active) { this.questActive = active; }

    /**
     * x varies fastest, then z, then y. With sizeX 4 and sizeZ 3, offset (1,2,2) gives 1 + 2*4 +
     * 2*12 = 33. There is no bounds check, so offsets must lie within the sizes.
     */
    public int index(int dx, int dy, int dz) {
        return dx + dz * sizeX + dy * sizeX * sizeZ;
    }

    /**
     * Inverse of index. For 33 with sizeX 4 and sizeZ 3: dy = 33 / 12 = 2, the remainder 9 gives
     * dz = 9 / 4 = 2 and dx = 9 % 4 = 1, and the offset is then added to anchor.
     */
    public BlockPos posForIndex(int index) {
        int dy = index / (sizeX * sizeZ);
        int rem = index % (sizeX * sizeZ);
        int dz = rem / sizeX;
        int dx = rem % sizeX;
        return anchor.m_7918_(dx, dy, dz);
    }

    /**
     * blocks[index] must be a valid position in palette, which holds as long as blocks and palette
     * come from the same snapshot or save.
     */
    public BlockState stateAt(int index) {
        return palette.get(blocks[index]);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Id", id);
        tag.m_128365_("Villager", NbtUtils.m_129226_(villagerUUID));
        tag.m_128359_("Dimension", dimension);
        tag.m_128365_("Anchor", NbtUtils.m_129224_(anchor));
        tag.m_128405_("SizeX", sizeX);
        tag.m_128405_("SizeY", sizeY);
        tag.m_128405_("SizeZ", sizeZ);
        ListTag paletteTag = new ListTag();
        for (BlockState state : palette) {
            paletteTag.add(NbtUtils.m_129202_(state));
        }
        tag.m_128365_("Palette", paletteTag);
        tag.m_128365_("Blocks", new IntArrayTag(blocks));
        // A set has no order, so Damaged is written in whatever order the set iterates; load only
        // rebuilds a set, so that order does not matter.
        tag.m_128365_("Damaged", new IntArrayTag(damaged.stream().mapToInt(Integer::intValue).toArray()));
        tag.m_128344_("QuestActive", (byte) (questActive ? 1 : 0));
        return tag;
    }

    /**
     * Palette is read back in saved order, so the indices stored in Blocks keep pointing at the
     * same states; blockLookup resolves each saved state.
     */
    public static BuildingRecord load(CompoundTag tag, HolderGetter<Block> blockLookup) {
        String id = tag.m_128461_("Id");
        UUID villagerUUID = NbtUtils.m_129233_(tag.m_128423_("Villager"));
        String dimension = tag.m_128461_("Dimension");
        BlockPos anchor = NbtUtils.m_129239_(tag.m_128469_("Anchor"));
        int sizeX = tag.m_128451_("SizeX");
        int sizeY = tag.m_128451_("SizeY");
        int sizeZ = tag.m_128451_("SizeZ");
        ListTag paletteTag = tag.m_128437_("Palette", 10);
        List<BlockState> palette = new ArrayList<>(paletteTag.size());
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(NbtUtils.m_247651_(blockLookup, paletteTag.m_128728_(i)));
        }
        int[] blocks = tag.m_128465_("Blocks");
        Set<Integer> damaged = new HashSet<>();
        for (int packed : tag.m_128465_("Damaged")) {
            damaged.add(packed);
        }
        // Stored as a byte, and any non-zero value reads as true.
        boolean questActive = tag.m_128445_("QuestActive") != 0;
        return new BuildingRecord(id, villagerUUID, dimension, anchor, sizeX, sizeY, sizeZ,
                palette, blocks, damaged, questActive);
    }
}
