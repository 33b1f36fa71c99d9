package com.lorroza.villagerquest.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Manages building ownership for residences and workplaces.
 * Tracks which villager owns which building and handles vacancy logic.
 */
public class BuildingOwnershipManager extends SavedData {
    /**
     * Key under which the level's data storage saves and finds this data; changing it orphans
     * existing saves.
     */
    private static final String DATA_NAME = "villagerquest_building_ownership";

    /**
     * Represents a registered building with ownership information.
     */
    public static class Building {
        private final String buildingId;
        private BlockPos min;
        private BlockPos max;
        private final VillagerQuest.QuestType type;
        private UUID ownerUUID; // Current owner (null if vacant)
        private final long completionTime;
        private int tier; // Current building tier
        private boolean pendingUpgrade; // Whether an upgrade is pending
        /**
         * -1 is the "never upgraded" marker that getFirstUpgradeableBuilding checks before
         * applying a cooldown.
         */
        private long lastUpgradeTime; // Game time of last completed upgrade (or -1 if never)

        public Building(String buildingId, BlockPos min, BlockPos max, VillagerQuest.QuestType type, UUID ownerUUID, long completionTime) {
            this.buildingId = buildingId;
            this.min = min;
            this.max = max;
            this.type = type;
            this.ownerUUID = ownerUUID;
            this.completionTime = completionTime;
            this.tier = 0;
            this.pendingUpgrade = false;
            this.lastUpgradeTime = -1;
        }

        // Getters
        public String getBuildingId() { return buildingId; }
        public BlockPos getMin() { return min; }
        public BlockPos getMax() { return max; }
        public VillagerQuest.QuestType getType() { return type; }
        public UUID getOwnerUUID() { return ownerUUID; }
        public long getCompletionTime() { return completionTime; }
        public int getTier() { return tier; }
        public boolean isPendingUpgrade() { return pendingUpgrade; }
        public long getLastUpgradeTime() { return lastUpgradeTime; }

        // Setters
        public void setOwner(UUID newOwner) { this.ownerUUID = newOwner; }
        public void setTier(int tier) { this.tier = tier; }
        public void setPendingUpgrade(boolean pending) { this.pendingUpgrade = pending; }
        public void setLastUpgradeTime(long time) { this.lastUpgradeTime = time; }
        public void setBounds(BlockPos newMin, BlockPos newMax) { this.min = newMin; this.max = newMax; }

        public boolean isVacant() {
            return ownerUUID == null;
        }

        public boolean isResidence() {
            return type == VillagerQuest.QuestType.PERSONAL_RESIDENCE;
        }

        public boolean isWorkplace() {
            return type == VillagerQuest.QuestType.WORKPLACE;
        }

        /**
         * Checks if this building type can be upgraded.
         * Only residences and workplaces support upgrades.
         */
        public boolean isUpgradeable() {
            return type == VillagerQuest.QuestType.PERSONAL_RESIDENCE 
                || type == VillagerQuest.QuestType.WORKPLACE;
        }
    }

    private Map<String, Building> buildings = new HashMap<>();
    /**
     * Reverse index of the owner fields, kept in step with them by each method that changes
     * ownership. It is never saved and is rebuilt from Owner tags in load.
     */
    private Map<UUID, Set<String>> villagerBuildings = new HashMap<>(); // villager -> building IDs

    public BuildingOwnershipManager() {
    }

    public BuildingOwnershipManager(CompoundTag tag) {
        load(tag);
    }

    /**
     * Returns the level's shared instance, creating an empty one or loading it from the save on
     * first access.
     */
    public static BuildingOwnershipManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                BuildingOwnershipManager::new,
                BuildingOwnershipManager::new,
                DATA_NAME
        );
    }

    /**
     * Registers a newly built residence or workplace.
     * @param quest The build quest
     * @param ownerUUID The villager who owns this building
     * @param completionTime The game time when it was completed
     */
    public void registerBuilding(VillagerQuest quest, UUID ownerUUID, long completionTime) {
        // The id comes from the quest's min corner at registration time. Later bound changes do
        // not rename it.
        String buildingId = generateBuildingId(quest.getMinPos());
        Building building = new Building(
                buildingId,
                quest.getMinPos(),
                quest.getMaxPos(),
                quest.getQuestType(),
                ownerUUID,
                completionTime
        );

        // A new building starts owned, never vacant. The caller is expected to pass a non-null
        // owner, or the index gains a null key.
        buildings.put(buildingId, building);
        
        // Track villager ownership
        Set<String> villagerBuildingList = villagerBuildings.computeIfAbsent(ownerUUID, k -> new HashSet<>());
        villagerBuildingList.add(buildingId);
        
        // Flags the data as changed so the level writes it on its next save; every mutating method
        // ends this way.
        m_77762_();
    }

    /**
     * Marks all buildings owned by a villager as vacant.
     * @param villagerUUID The villager's UUID
     * @return List of buildings that became vacant
     */
    public List<Building> markVillagerBuildingsVacant(UUID villagerUUID) {
        List<Building> vacantBuildings = new ArrayList<>();
        Set<String> buildingIds = villagerBuildings.get(villagerUUID);
        
        if (buildingIds != null) {
            for (String buildingId : buildingIds) {
                Building building = buildings.get(buildingId);
                if (building != null) {
                    building.setOwner(null);
                    vacantBuildings.add(building);
                }
            }
            // Removed only after the loop, since the loop iterates over this villager's id set.
            villagerBuildings.remove(villagerUUID);
            m_77762_();
        }
        
        return vacantBuildings;
    }

    /**
     * Gets all vacant residence buildings.
     */
    public List<Building> getVacantResidences() {
        List<Building> vacant = new ArrayList<>();
        for (Building building : buildings.values()) {
            if (building.isResidence() && building.isVacant()) {
                vacant.add(building);
            }
        }
        return vacant;
    }

    /**
     * Gets all vacant workplace buildings.
     */
    public List<Building> getVacantWorkplaces() {
        List<Building> vacant = new ArrayList<>();
        for (Building building : buildings.values()) {
            if (building.isWorkplace() && building.isVacant()) {
                vacant.add(building);
            }
        }
        return vacant;
    }

    /**
     * Assigns a vacant building to a villager.
     * @param buildingId The building ID
     * @param newOwnerUUID The new owner's UUID
     * @return true if assignment succeeded, false if building is not vacant or doesn't exist
     */
    public boolean assignBuilding(String buildingId, UUID newOwnerUUID) {
        Building building = buildings.get(buildingId);
        if (building == null || !building.isVacant()) {
            return false;
        }

        building.setOwner(newOwnerUUID);
        
        // Track new ownership
        Set<String> buildingList = villagerBuildings.computeIfAbsent(newOwnerUUID, k -> new HashSet<>());
        buildingList.add(buildingId);
        
        m_77762_();
        return true;
    }

    /**
     * Finds the nearest vacant residence to a position.
     * @param pos Position to search from
     * @param maxDistance Maximum search distance
     * @return Nearest vacant residence, or null if none found
     */
    @Nullable
    public Building findNearestVacantResidence(BlockPos pos, int maxDistance) {
        Building nearest = null;
        // Squared in int before widening, so maxDistance must stay below 46341 for the limit to be
        // correct.
        double nearestDistSq = maxDistance * maxDistance;

        for (Building building : getVacantResidences()) {
            // Integer division truncates toward zero: x from -5 to -2 gives -7 / 2 = -3, and x
            // from 2 to 5 gives 3.
            BlockPos buildingCenter = new BlockPos(
                    (building.getMin().m_123341_() + building.getMax().m_123341_()) / 2,
                    (building.getMin().m_123342_() + building.getMax().m_123342_()) / 2,
                    (building.getMin().m_123343_() + building.getMax().m_123343_()) / 2
            );
            
            double distSq = pos.m_123331_(buildingCenter);
            // Strict comparison keeps the first of equally distant buildings in map iteration
            // order, which is unspecified.
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = building;
            }
        }

        return nearest;
    }

    /**
     * Finds the nearest vacant workplace to a position.
     * @param pos Position to search from
     * @param maxDistance Maximum search distance
     * @return Nearest vacant workplace, or null if none found
     */
    @Nullable
    public Building findNearestVacantWorkplace(BlockPos pos, int maxDistance) {
        Building nearest = null;
        double nearestDistSq = maxDistance * maxDistance;

        for (Building building : getVacantWorkplaces()) {
            BlockPos buildingCenter = new BlockPos(
                    (building.getMin().m_123341_() + building.getMax().m_123341_()) / 2,
                    (building.getMin().m_123342_() + building.getMax().m_123342_()) / 2,
                    (building.getMin().m_123343_() + building.getMax().m_123343_()) / 2
            );
            
            double distSq = pos.m_123331_(buildingCenter);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = building;
            }
        }

        return nearest;
    }

    /**
     * Gets all buildings owned by a villager.
     * @param villagerUUID The villager's UUID
     * @return List of owned buildings
     */
    public List<Building> getVillagerBuildings(UUID villagerUUID) {
        List<Building> result = new ArrayList<>();
        Set<String> buildingIds = villagerBuildings.get(villagerUUID);
        
        if (buildingIds != null) {
            for (String buildingId : buildingIds) {
                Building building = buildings.get(buildingId);
                if (building != null) {
                    result.add(building);
                }
            }
        }
        
        return result;
    }

    /**
     * Checks if a villager has a residence.
     * @param villagerUUID The villager's UUID
     * @return true if they own a residence
     */
    public boolean hasResidence(UUID villagerUUID) {
        List<Building> owned = getVillagerBuildings(villagerUUID);
        for (Building building : owned) {
            if (building.isResidence()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a villager has a workplace.
     * @param villagerUUID The villager's UUID
     * @return true if they own a workplace
     */
    public boolean hasWorkplace(UUID villagerUUID) {
        List<Building> owned = getVillagerBuildings(villagerUUID);
        for (Building building : owned) {
            if (building.isWorkplace()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the count of vacant residences.
     */
    public int getVacantResidenceCount() {
        return getVacantResidences().size();
    }

    /**
     * Gets the count of vacant workplaces.
     */
    public int getVacantWorkplaceCount() {
        return getVacantWorkplaces().size();
    }

    /**
     * Gets a building by its ID.
     * @param buildingId The building ID
     * @return The building, or null if not found
     */
    @Nullable
    public Building getBuilding(String buildingId) {
        return buildings.get(buildingId);
    }

    /**
     * Gets the first upgradeable building for a villager.
     * Returns null if the villager owns no upgradeable buildings.
     * A building is upgradeable if:
     *   - It is a residence or workplace
     *   - Its current tier is below maxTier
     *   - No upgrade is already pending
     *   - The cooldown since the last upgrade has elapsed
     * @param villagerUUID The villager's UUID
     * @param maxTier Maximum tier allowed
     * @param cooldownTicks Number of ticks that must pass before the next upgrade is allowed
     * @param currentGameTime The current level time to compare against lastUpgradeTime
     * @return First eligible building, or null
     */
    @Nullable
    public Building getFirstUpgradeableBuilding(UUID villagerUUID, int maxTier, long cooldownTicks, long currentGameTime) {
        List<Building> owned = getVillagerBuildings(villagerUUID);
        for (Building b : owned) {
            if (!b.isUpgradeable()) continue;
            if (b.getTier() >= maxTier) continue;
            if (b.isPendingUpgrade()) continue;
            // Example: last upgrade at 1000, cooldown 24000, now 20000 gives 19000 < 24000, so
            // skip. At 25000 the difference is 24000 and the building qualifies.
            if (b.getLastUpgradeTime() >= 0 && (currentGameTime - b.getLastUpgradeTime()) < cooldownTicks) continue;
            return b;
        }
        return null;
    }

    /**
     * Returns true if the given area (newMin/newMax) would overlap with any other registered building.
     * excludeBuildingId can be null to check against all buildings, or a specific building ID to skip that one.
     * buffer widens each registered building's area by that many blocks on X and Z.
     */
    public boolean doesAreaOverlapOtherBuildings(String excludeBuildingId, BlockPos newMin, BlockPos newMax, int buffer) {
        for (Building b : buildings.values()) {
            if (excludeBuildingId != null && b.getBuildingId().equals(excludeBuildingId)) continue;
            // Intersection test on X and Z only
            BlockPos bMin = b.getMin().m_7918_(-buffer, 0, -buffer);
            BlockPos bMax = b.getMax().m_7918_(buffer, 0, buffer);
            // Assumes min <= max on each axis. Example: a stored x-range of 0..10 with buffer 2
            // becomes -2..12, so a new area starting at x = 12 overlaps and one at 13 does not.
            boolean overlapX = newMin.m_123341_() <= bMax.m_123341_() && newMax.m_123341_() >= bMin.m_123341_();
            boolean overlapZ = newMin.m_123343_() <= bMax.m_123343_() && newMax.m_123343_() >= bMin.m_123343_();
            if (overlapX && overlapZ) return true;
        }
        return false;
    }

    /**
     * Updates the stored bounding box of a building.
     * @param buildingId The building ID
     * @param newMin Updated minimum position
     * @param newMax Updated maximum position
     */
    public void updateBuildingBounds(String buildingId, BlockPos newMin, BlockPos newMax) {
        Building b = buildings.get(buildingId);
        if (b != null) {
            b.setBounds(newMin, newMax);
            m_77762_();
        }
    }

    /**
     * Generates a building ID from its position and the current time.
     */
    private String generateBuildingId(BlockPos pos) {
        // Wall-clock milliseconds keep a rebuilt building at the same corner from reusing an old
        // id, e.g. "building_10_64_-5_" followed by the time.
        return "building_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_() + "_" + System.currentTimeMillis();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag buildingList = new ListTag();
        
        for (Building building : buildings.values()) {
            CompoundTag buildingTag = new CompoundTag();
            buildingTag.m_128359_("Id", building.getBuildingId());
            buildingTag.m_128365_("Min", NbtUtils.m_129224_(building.getMin()));
            buildingTag.m_128365_("Max", NbtUtils.m_129224_(building.getMax()));
            buildingTag.m_128359_("Type", building.getType().name());
            // Vacancy is stored as the absence of Owner, which load reads back as null.
            if (building.getOwnerUUID() != null) {
                buildingTag.m_128362_("Owner", building.getOwnerUUID());
            }
            buildingTag.m_128356_("CompletionTime", building.getCompletionTime());
            buildingTag.m_128405_("Tier", building.getTier());
            buildingTag.m_128379_("PendingUpgrade", building.isPendingUpgrade());
            buildingTag.m_128356_("LastUpgradeTime", building.getLastUpgradeTime());
            buildingList.add(buildingTag);
        }
        
        tag.m_128365_("Buildings", buildingList);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Both maps are cleared so a load replaces the state instead of merging into it.
        this.buildings.clear();
        this.villagerBuildings.clear();

        if (tag.m_128441_("Buildings")) {
            ListTag buildingList = tag.m_128437_("Buildings", 10);
            for (int i = 0; i < buildingList.size(); i++) {
                CompoundTag buildingTag = buildingList.m_128728_(i);
                String id = buildingTag.m_128461_("Id");
                BlockPos min = NbtUtils.m_129239_(buildingTag.m_128469_("Min"));
                BlockPos max = NbtUtils.m_129239_(buildingTag.m_128469_("Max"));
                VillagerQuest.QuestType type;
                try {
                    type = VillagerQuest.QuestType.valueOf(buildingTag.m_128461_("Type"));
                } catch (IllegalArgumentException e) {
                    // Entries whose Type no longer names a quest type are skipped, so they
                    // disappear at the next save.
                    continue;
                }
                UUID ownerUUID = buildingTag.m_128441_("Owner") ? buildingTag.m_128342_("Owner") : null;
                long completionTime = buildingTag.m_128454_("CompletionTime");

                Building building = new Building(id, min, max, type, ownerUUID, completionTime);
                building.setTier(buildingTag.m_128451_("Tier"));
                building.setPendingUpgrade(buildingTag.m_128471_("PendingUpgrade"));
                // A missing tag must become -1, not the default 0, or the cooldown would be
                // measured from game time 0.
                building.setLastUpgradeTime(buildingTag.m_128441_("LastUpgradeTime") ? buildingTag.m_128454_("LastUpgradeTime") : -1);
                buildings.put(id, building);
                
                // Only owned buildings enter the reverse index, matching what registerBuilding and
                // assignBuilding produce.
                if (ownerUUID != null) {
                    Set<String> buildingIds = villagerBuildings.computeIfAbsent(ownerUUID, k -> new HashSet<>());
                    buildingIds.add(id);
                }
            }
        }
    }
}
