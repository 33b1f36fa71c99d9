/*
 * Keeps the mayor registry as per-level saved data. Mayors and their lecterns sit in two maps kept
 * as inverses of each other, and village names and memberships are keyed by mayor UUID.
 * Zoning-tool recipients are tracked as a separate set. registerMayor, the setters and both
 * removals call m_77762_ once they change state, and m_7176_ and load write and read the same
 * three lists. Removing a mayor by either key also drops that mayor's village name and every
 * membership pointing at it.
 */
package com.lorroza.villagerquest.mayor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class MayorManager extends SavedData {
    private static final String DATA_NAME = "villagerquest_mayors";

    // Maps Mayor villager UUID to their lectern block position
    private Map<UUID, BlockPos> mayorVillagers = new HashMap<>();

    // Maps lectern block position to Mayor villager UUID
    private Map<BlockPos, UUID> mayorLecterns = new HashMap<>();

    // Maps Mayor UUID to their chosen village name (empty string = not yet named)
    private Map<UUID, String> villageNames = new HashMap<>();

    // Maps villager UUID to the Mayor UUID of their village
    private Map<UUID, UUID> villagerMembership = new HashMap<>();

    // Tracks players who have already received their first zoning tool
    private Set<UUID> playersWithZoningTool = new HashSet<>();

    public MayorManager() {
        super();
    }

    /**
     * Restores state from a saved tag through load; get passes this as the loading factory.
     */
    public MayorManager(CompoundTag nbt) {
        load(nbt);
    }

    /**
     * The no-argument constructor supplies fresh data and the tag constructor restores saved data,
     * both stored under DATA_NAME in the store from the level's m_8895_.
     */
    public static MayorManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            MayorManager::new,
            MayorManager::new,
            DATA_NAME
        );
    }

    // ── Mayor registry ───────────────────────────────────────────────────────

    public boolean registerMayor(UUID villagerUUID, BlockPos lecternPos) {
        // A taken lectern is not reassigned: the result is true without any change when the same
        // villager already holds it, false for any other villager.
        if (mayorLecterns.containsKey(lecternPos)) {
            UUID existingMayor = mayorLecterns.get(lecternPos);
            if (existingMayor.equals(villagerUUID)) {
                return true;
            }
            return false;
        }

        // A mayor moving to a new lectern frees the old one, so each mayor keeps a single lectern
        // entry; its village name and members stay keyed to the same UUID.
        BlockPos oldLectern = mayorVillagers.get(villagerUUID);
        if (oldLectern != null) {
            mayorLecterns.remove(oldLectern);
        }

        mayorVillagers.put(villagerUUID, lecternPos);
        mayorLecterns.put(lecternPos, villagerUUID);
        m_77762_();
        return true;
    }

    public boolean isMayor(UUID villagerUUID) {
        return mayorVillagers.containsKey(villagerUUID);
    }

    public boolean hasLecternMayor(BlockPos lecternPos) {
        return mayorLecterns.containsKey(lecternPos);
    }

    public UUID getMayorAtLectern(BlockPos lecternPos) {
        return mayorLecterns.get(lecternPos);
    }

    public BlockPos getMayorLectern(UUID villagerUUID) {
        return mayorVillagers.get(villagerUUID);
    }

    // ── Village name ─────────────────────────────────────────────────────────

    public void setVillageName(UUID mayorUUID, String name) {
        villageNames.put(mayorUUID, name);
        m_77762_();
    }

    public String getVillageName(UUID mayorUUID) {
        // An unnamed village reads as the empty string, which callers test with isEmpty.
        return villageNames.getOrDefault(mayorUUID, "");
    }

    // ── Village membership ───────────────────────────────────────────────────

    public void addVillagerToVillage(UUID villagerUUID, UUID mayorUUID) {
        villagerMembership.put(villagerUUID, mayorUUID);
        m_77762_();
    }

    public void removeVillagerFromVillage(UUID villagerUUID) {
        if (villagerMembership.remove(villagerUUID) != null) m_77762_();
    }

    public UUID getVillageForVillager(UUID villagerUUID) {
        return villagerMembership.get(villagerUUID);
    }

    public boolean isVillageMember(UUID villagerUUID) {
        return villagerMembership.containsKey(villagerUUID);
    }

    /**
     * Scans every membership record on each call and returns a new set, so callers may change
     * memberships while iterating the result.
     */
    public Set<UUID> getVillageMembers(UUID mayorUUID) {
        Set<UUID> members = new HashSet<>();
        villagerMembership.forEach((v, m) -> { if (m.equals(mayorUUID)) members.add(v); });
        return members;
    }

    // ── Zoning tool tracking ─────────────────────────────────────────────────

    public boolean hasReceivedZoningTool(UUID playerUUID) {
        return playersWithZoningTool.contains(playerUUID);
    }

    public void markZoningToolGiven(UUID playerUUID) {
        playersWithZoningTool.add(playerUUID);
        m_77762_();
    }

    // ── Mayor removal ────────────────────────────────────────────────────────

    public void removeMayor(UUID villagerUUID) {
        // A UUID that is not a mayor changes nothing and triggers no m_77762_ call.
        BlockPos lectern = mayorVillagers.remove(villagerUUID);
        if (lectern != null) {
            mayorLecterns.remove(lectern);
            // This mayor's members lose their records too, so getVillageMembers is empty
            // afterwards; callers needing the members must read them before this call.
            villagerMembership.entrySet().removeIf(e -> e.getValue().equals(villagerUUID));
            villageNames.remove(villagerUUID);
            m_77762_();
        }
    }

    public void removeMayorByLectern(BlockPos lecternPos) {
        // Same cleanup as removeMayor, starting from the lectern key instead of the mayor.
        UUID mayor = mayorLecterns.remove(lecternPos);
        if (mayor != null) {
            mayorVillagers.remove(mayor);
            villagerMembership.entrySet().removeIf(e -> e.getValue().equals(mayor));
            villageNames.remove(mayor);
            m_77762_();
        }
    }

    public Set<UUID> getAllMayors() {
        // Returns a copy, so callers cannot change the registry through it.
        return new HashSet<>(mayorVillagers.keySet());
    }

    public BlockPos findNearestMayorLectern(BlockPos pos, int maxDistance) {
        BlockPos nearest = null;
        // The limit is squared as an int before widening: 64 gives 4096 and 256 gives 65536. The
        // comparison is strict, so a lectern at exactly maxDistance is not returned; with none in
        // range the result is null, and ties go to whichever comes first in HashMap order.
        double nearestDistSq = maxDistance * maxDistance;
        for (BlockPos lecternPos : mayorLecterns.keySet()) {
            double distSq = pos.m_123331_(lecternPos);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = lecternPos;
            }
        }
        return nearest;
    }

    // ── NBT ──────────────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Village names are written inside each mayor's entry, so a name kept for a UUID absent
        // from mayorVillagers is not saved.
        ListTag mayorList = new ListTag();
        mayorVillagers.forEach((villagerUUID, lecternPos) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Villager", villagerUUID);
            entry.m_128365_("Lectern", NbtUtils.m_129224_(lecternPos));
            if (villageNames.containsKey(villagerUUID)) {
                entry.m_128359_("VillageName", villageNames.get(villagerUUID));
            }
            mayorList.add(entry);
        });
        tag.m_128365_("Mayors", mayorList);

        ListTag memberList = new ListTag();
        villagerMembership.forEach((villagerUUID, mayorUUID) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Villager", villagerUUID);
            entry.m_128362_("Mayor", mayorUUID);
            memberList.add(entry);
        });
        tag.m_128365_("VillageMembers", memberList);

        ListTag zoningList = new ListTag();
        for (UUID playerUUID : playersWithZoningTool) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", playerUUID);
            zoningList.add(entry);
        }
        tag.m_128365_("ZoningToolPlayers", zoningList);

        return tag;
    }

    public void load(CompoundTag tag) {
        // Clearing first makes load replace all state rather than merge with it.
        mayorVillagers.clear();
        mayorLecterns.clear();
        villageNames.clear();
        villagerMembership.clear();
        playersWithZoningTool.clear();

        // Each list is optional; a missing key leaves the matching map or set empty.
        if (tag.m_128441_("Mayors")) {
            ListTag mayorList = tag.m_128437_("Mayors", 10);
            for (int i = 0; i < mayorList.size(); i++) {
                CompoundTag entry = mayorList.m_128728_(i);
                UUID villagerUUID = entry.m_128342_("Villager");
                BlockPos lecternPos = NbtUtils.m_129239_(entry.m_128469_("Lectern"));
                // Both maps are filled from the same entry, so they stay inverse after loading.
                mayorVillagers.put(villagerUUID, lecternPos);
                mayorLecterns.put(lecternPos, villagerUUID);
                if (entry.m_128441_("VillageName")) {
                    villageNames.put(villagerUUID, entry.m_128461_("VillageName"));
                }
            }
        }

        if (tag.m_128441_("VillageMembers")) {
            ListTag memberList = tag.m_128437_("VillageMembers", 10);
            for (int i = 0; i < memberList.size(); i++) {
                CompoundTag entry = memberList.m_128728_(i);
                villagerMembership.put(entry.m_128342_("Villager"), entry.m_128342_("Mayor"));
            }
        }

        if (tag.m_128441_("ZoningToolPlayers")) {
            ListTag zoningList = tag.m_128437_("ZoningToolPlayers", 10);
            for (int i = 0; i < zoningList.size(); i++) {
                playersWithZoningTool.add(zoningList.m_128728_(i).m_128342_("Player"));
            }
        }
    }
}
