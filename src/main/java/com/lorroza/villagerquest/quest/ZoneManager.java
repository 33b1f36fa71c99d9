/*
 * Keeps a named set of axis-aligned block boxes inside a SavedData stored under DATA_NAME; each
 * box may have an owner and may be tied to one quest. Zones are added through createZone, which
 * refuses any box that shares a block with an existing one. They can be found by name, by a
 * position they contain, by owner or by distance. A zone counts as free while it has no quest
 * UUID: assignZoneToQuest claims it, and freeZone or freeZoneByQuest release it. Each change calls
 * m_77762_, and m_7176_ and load turn the whole map into a "Zones" list tag and back.
 */
package com.lorroza.villagerquest.quest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ZoneManager extends SavedData {
    private static final String DATA_NAME = "villagerquest_zones";
    private static final int ZONE_SEARCH_RADIUS = 64;
    
    /**
     * Keyed by zone name, so a name identifies at most one zone. HashMap order decides which match
     * the linear searches below return first.
     */
    private Map<String, Zone> zones = new HashMap<>();
    
    public enum ZoneType {
        PLAYER_DEFINED,
        QUEST_GENERATED,
        MAYOR_ASSIGNED
    }
    
    /**
     * Bounds are inclusive on both ends, and every geometric method assumes min is no greater than
     * max on each axis.
     */
    public static class Zone {
        private final String name;
        private final BlockPos min;
        private final BlockPos max;
        private final UUID ownerUUID; // may be null
        private final ZoneType type;
        private UUID assignedQuestUUID;
        /**
         * Not final, so load can overwrite the construction-time timestamp with the saved one.
         */
        private long creationTime;
        
        public Zone(String name, BlockPos min, BlockPos max, @Nullable UUID ownerUUID, ZoneType type) {
            this.name = name;
            this.min = min;
            this.max = max;
            this.ownerUUID = ownerUUID;
            this.type = type;
            this.assignedQuestUUID = null;
            this.creationTime = System.currentTimeMillis();
        }
        
        public String getName() { return name; }
        public BlockPos getMin() { return min; }
        public BlockPos getMax() { return max; }
        public UUID getOwnerUUID() { return ownerUUID; }
        public ZoneType getType() { return type; }
        public UUID getAssignedQuestUUID() { return assignedQuestUUID; }
        public long getCreationTime() { return creationTime; }
        
        public void setAssignedQuest(UUID questUUID) {
            this.assignedQuestUUID = questUUID;
        }
        
        public boolean isAvailable() {
            return assignedQuestUUID == null;
        }
        
        /**
         * Inclusive on every axis: a zone from (0,0,0) to (4,4,4) contains both (0,0,0) and
         * (4,4,4) but not (5,0,0).
         */
        public boolean contains(BlockPos pos) {
            return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_() &&
                   pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_() &&
                   pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
        }
        
        /**
         * Two boxes are disjoint only if one lies wholly past the other on some axis. Because
         * bounds are inclusive, a zone ending at 10 and one starting at 10 on the same axis
         * overlap, while one starting at 11 does not.
         */
        public boolean overlaps(Zone other) {
            return !(this.max.m_123341_() < other.min.m_123341_() || this.min.m_123341_() > other.max.m_123341_() ||
                    this.max.m_123342_() < other.min.m_123342_() || this.min.m_123342_() > other.max.m_123342_() ||
                    this.max.m_123343_() < other.min.m_123343_() || this.min.m_123343_() > other.max.m_123343_());
        }
        
        /**
         * Adds one per axis because both bounds are inclusive, so min (0,0,0) and max (2,3,4) give
         * 3 * 4 * 5 = 60 blocks.
         */
        public int getVolume() {
            return (max.m_123341_() - min.m_123341_() + 1) * 
                   (max.m_123342_() - min.m_123342_() + 1) * 
                   (max.m_123343_() - min.m_123343_() + 1);
        }
        
        /**
         * Uses the same inclusive count but leaves out the axis that findZoneForQuest treats as
         * height.
         */
        public int getFloorArea() {
            return (max.m_123341_() - min.m_123341_() + 1) * (max.m_123343_() - min.m_123343_() + 1);
        }
        
        /**
         * Integer division truncates toward zero, so min 0 and max 5 give 2, and min -5 and max 0
         * give -2.
         */
        public BlockPos getCenter() {
            return new BlockPos(
                (min.m_123341_() + max.m_123341_()) / 2,
                (min.m_123342_() + max.m_123342_()) / 2,
                (min.m_123343_() + max.m_123343_()) / 2
            );
        }
    }
    
    public ZoneManager() {
        super();
    }
    
    public ZoneManager(CompoundTag tag) {
        this.load(tag);
    }
    
    /**
     * Hands both constructors to m_164861_ under DATA_NAME: the tag-taking one rebuilds a saved
     * map through load, and the no-argument one starts empty.
     */
    public static ZoneManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            ZoneManager::new,
            ZoneManager::new,
            DATA_NAME
        );
    }
    
    /**
     * The new zone is checked against every stored zone; on any overlap the method returns false
     * and nothing is stored or marked. An existing zone with the same name that does not overlap
     * is replaced by put.
     */
    public boolean createZone(String name, BlockPos min, BlockPos max, @Nullable UUID ownerUUID, ZoneType type) {
        Zone newZone = new Zone(name, min, max, ownerUUID, type);
        
        for (Zone existingZone : zones.values()) {
            if (existingZone.overlaps(newZone)) {
                return false;
            }
        }
        
        zones.put(name, newZone);
        m_77762_();
        return true;
    }
    
    public void removeZone(String name) {
        if (zones.remove(name) != null) {
            m_77762_();
        }
    }
    
    public Zone getZone(String name) {
        return zones.get(name);
    }
    
    /**
     * Returns the first zone in map order whose box contains pos. Zones added through createZone
     * never share a block, so at most one of those can match.
     */
    @Nullable
    public Zone getZoneAt(BlockPos pos) {
        for (Zone zone : zones.values()) {
            if (zone.contains(pos)) {
                return zone;
            }
        }
        return null;
    }
    
    /**
     * Returns a new list, so callers can change it without touching the map, though the Zone
     * objects inside are the stored ones.
     */
    public Collection<Zone> getAllZones() {
        return new ArrayList<>(zones.values());
    }
    
    public List<Zone> getAvailableZones() {
        List<Zone> available = new ArrayList<>();
        for (Zone zone : zones.values()) {
            if (zone.isAvailable()) {
                available.add(zone);
            }
        }
        return available;
    }
    
    /**
     * Zones without an owner never match, because equals on a non-null UUID is false for null.
     * playerUUID itself must not be null.
     */
    public List<Zone> getPlayerZones(UUID playerUUID) {
        List<Zone> playerZones = new ArrayList<>();
        for (Zone zone : zones.values()) {
            if (playerUUID.equals(zone.getOwnerUUID())) {
                playerZones.add(zone);
            }
        }
        return playerZones;
    }
    
    /**
     * Among free PLAYER_DEFINED zones whose width, length and height each reach the minimums,
     * picks the one whose center is closest to near. It only counts if that squared distance is
     * below 64 * 64 = 4096. Ties keep the zone met first because the comparison is strict.
     */
    public Optional<Zone> findZoneForQuest(BlockPos near, int minWidth, int minLength, int minHeight, ServerLevel level) {
        List<Zone> availableZones = getAvailableZones();
        
        Zone bestZone = null;
        double bestDistSq = Double.MAX_VALUE;
        
        for (Zone zone : availableZones) {
            if (zone.getType() != ZoneType.PLAYER_DEFINED) {
                continue;
            }
            
            // Plus one because bounds are inclusive, so a zone spanning 0 to 9 on this axis is 10
            // wide and passes a minWidth of 10.
            int zoneWidth = zone.getMax().m_123341_() - zone.getMin().m_123341_() + 1;
            int zoneLength = zone.getMax().m_123343_() - zone.getMin().m_123343_() + 1;
            int zoneHeight = zone.getMax().m_123342_() - zone.getMin().m_123342_() + 1;
            
            if (zoneWidth < minWidth || zoneLength < minLength || zoneHeight < minHeight) {
                continue;
            }
            
            double distSq = zone.getCenter().m_123331_(near);
            if (distSq < bestDistSq && distSq < (ZONE_SEARCH_RADIUS * ZONE_SEARCH_RADIUS)) {
                bestDistSq = distSq;
                bestZone = zone;
            }
        }
        
        if (bestZone != null) {
            return Optional.of(bestZone);
        }
        
        return Optional.empty();
    }
    
    /**
     * Refuses a missing zone or one already tied to a quest, so an assignment is never overwritten
     * here; the zone must be freed before it can be reassigned.
     */
    public boolean assignZoneToQuest(String zoneName, UUID questUUID) {
        Zone zone = zones.get(zoneName);
        if (zone != null && zone.isAvailable()) {
            zone.setAssignedQuest(questUUID);
            m_77762_();
            return true;
        }
        return false;
    }
    
    /**
     * Clears the quest even if none was set, and calls m_77762_ whenever the name exists.
     */
    public void freeZone(String zoneName) {
        Zone zone = zones.get(zoneName);
        if (zone != null) {
            zone.setAssignedQuest(null);
            m_77762_();
        }
    }
    
    /**
     * Releases every zone tied to questUUID, not just the first, and m_77762_ runs once per
     * released zone.
     */
    public void freeZoneByQuest(UUID questUUID) {
        for (Zone zone : zones.values()) {
            if (questUUID.equals(zone.getAssignedQuestUUID())) {
                zone.setAssignedQuest(null);
                m_77762_();
            }
        }
    }
    
    /**
     * radius is squared in int before widening, and the test is inclusive, so a center exactly
     * radius blocks away is kept.
     */
    public List<Zone> getZonesNear(BlockPos center, int radius) {
        List<Zone> nearbyZones = new ArrayList<>();
        double radiusSq = radius * radius;
        
        for (Zone zone : zones.values()) {
            if (zone.getCenter().m_123331_(center) <= radiusSq) {
                nearbyZones.add(zone);
            }
        }
        
        return nearbyZones;
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag zoneList = new ListTag();
        for (Zone zone : zones.values()) {
            CompoundTag zoneTag = new CompoundTag();
            zoneTag.m_128359_("Name", zone.getName());
            zoneTag.m_128365_("Min", NbtUtils.m_129224_(zone.getMin()));
            zoneTag.m_128365_("Max", NbtUtils.m_129224_(zone.getMax()));
            if (zone.getOwnerUUID() != null) {
                zoneTag.m_128362_("Owner", zone.getOwnerUUID());
            }
            zoneTag.m_128359_("Type", zone.getType().name());
            if (zone.getAssignedQuestUUID() != null) {
                zoneTag.m_128362_("Quest", zone.getAssignedQuestUUID());
            }
            zoneTag.m_128356_("Created", zone.getCreationTime());
            zoneList.add(zoneTag);
        }
        tag.m_128365_("Zones", zoneList);
        return tag;
    }
    
    /**
     * Clears the map first so a reload replaces rather than merges. 10 is the NBT compound tag
     * type, so the list yields compound entries.
     */
    public void load(CompoundTag tag) {
        zones.clear();
        if (tag.m_128441_("Zones")) {
            ListTag zoneList = tag.m_128437_("Zones", 10);
            for (int i = 0; i < zoneList.size(); i++) {
                CompoundTag zoneTag = zoneList.m_128728_(i);
                String name = zoneTag.m_128461_("Name");
                BlockPos min = NbtUtils.m_129239_(zoneTag.m_128469_("Min"));
                BlockPos max = NbtUtils.m_129239_(zoneTag.m_128469_("Max"));
                UUID ownerUUID = zoneTag.m_128441_("Owner") ? zoneTag.m_128342_("Owner") : null;
                ZoneType type;
                try {
                    // A name that matches no constant throws IllegalArgumentException and falls
                    // back to QUEST_GENERATED rather than PLAYER_DEFINED, so such zones are never
                    // picked by findZoneForQuest.
                    type = ZoneType.valueOf(zoneTag.m_128461_("Type"));
                } catch (IllegalArgumentException e) {
                    type = ZoneType.QUEST_GENERATED;
                }
                Zone zone = new Zone(name, min, max, ownerUUID, type);
                if (zoneTag.m_128441_("Quest")) {
                    zone.setAssignedQuest(zoneTag.m_128342_("Quest"));
                }
                // Without a Created key, the zone keeps the time at which it was rebuilt here.
                if (zoneTag.m_128441_("Created")) {
                    zone.creationTime = zoneTag.m_128454_("Created");
                }
                // A later entry with the same name replaces an earlier one, and overlaps are not
                // rechecked on load.
                zones.put(name, zone);
            }
        }
    }
}
