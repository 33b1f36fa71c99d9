/*
 * Keeps a saved, per-level map from villager UUID to a pending respawn, which holds the villager's
 * saved NBT, a bed position and the game time at which it becomes due. schedule adds or replaces
 * an entry. processDue walks the map and, for each due entry whose bed position passes the level
 * check, either spawns the villager from its NBT at the bed or, if the block there is no longer a
 * bed, drops the entry and asks BuildingOwnershipManager to mark that villager's buildings vacant.
 * findBed is a static helper that picks the bed to store, and load and m_7176_ read and write the
 * same "Respawns" list.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.VillagerQuestMod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps pending villager respawns and spawns each villager back at their bed
 * once its time has come. When a pending villager's bed no longer exists, the
 * pending respawn is cancelled and their buildings are marked vacant.
 */
public class VillagerRespawnManager extends SavedData {
    /**
     * Name that get passes to the level's data storage, so every call on the same level reads and
     * writes the same record.
     */
    private static final String DATA_NAME = "villagerquest_respawns";
    /** One Minecraft day in ticks */
    public static final long RESPAWN_DELAY_TICKS = 24000L;

    /**
     * villagerNbt is applied whole to the new entity, and readyTime is an absolute game time
     * compared against m_46467_ in processDue.
     */
    private record PendingRespawn(CompoundTag villagerNbt, BlockPos bed, long readyTime) {
    }

    /**
     * Keyed by villager UUID, so scheduling the same villager twice replaces the earlier entry
     * rather than adding a second one.
     */
    private final Map<UUID, PendingRespawn> pending = new HashMap<>();

    public static VillagerRespawnManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                VillagerRespawnManager::load, VillagerRespawnManager::new, DATA_NAME);
    }

    /** Schedule a fallen villager's respawn for the given game time. */
    public void schedule(UUID villagerUUID, CompoundTag villagerNbt, BlockPos bed, long readyTime) {
        // Because readyTime is absolute, a caller at tick 1000 wanting a one-day delay passes
        // 25000.
        pending.put(villagerUUID, new PendingRespawn(villagerNbt, bed.m_7949_(), readyTime));
        m_77762_();
    }

    public boolean hasPending(UUID villagerUUID) {
        return pending.containsKey(villagerUUID);
    }

    /** Spawn every pending villager whose time has come and whose bed chunk is loaded. */
    public void processDue(ServerLevel level) {
        // An empty map returns before the game time is read or any save call is made.
        if (pending.isEmpty()) {
            return;
        }
        long now = level.m_46467_();
        boolean changed = false;
        // An explicit iterator is used because due entries are removed mid-loop, and removing
        // through the map inside a for-each would throw ConcurrentModificationException.
        Iterator<Map.Entry<UUID, PendingRespawn>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingRespawn> entry = it.next();
            PendingRespawn r = entry.getValue();
            // Entries kept for a later pass are those not yet due (for example, readyTime 25000 at
            // now 24999) and those whose bed position fails m_46749_.
            if (now < r.readyTime() || !level.m_46749_(r.bed())) {
                continue;
            }
            // the bed is gone - the respawn is dropped and their buildings are free again
            if (!(level.m_8055_(r.bed()).m_60734_() instanceof BedBlock)) {
                BuildingOwnershipManager.get(level).markVillagerBuildingsVacant(entry.getKey());
                it.remove();
                changed = true;
                continue;
            }
            // Each spawned entry is then removed, so each villager comes back at most once.
            spawnAtBed(level, r);
            it.remove();
            changed = true;
        }
        // m_77762_ is called only when at least one entry was removed, so a pass that removes
        // nothing leaves it uncalled.
        if (changed) {
            m_77762_();
        }
    }

    private void spawnAtBed(ServerLevel level, PendingRespawn r) {
        Villager villager = EntityType.f_20492_.m_20615_(level);
        if (villager == null) {
            return;
        }
        // The saved NBT is loaded first so that the position, motion, health and the two counters
        // set below override the values it carried.
        villager.m_20258_(r.villagerNbt());
        // Centres the villager on the bed block, keeping its yaw and zeroing pitch. For example,
        // bed (10, 64, -3) gives (10.5, 64, -2.5).
        villager.m_7678_(r.bed().m_123341_() + 0.5, r.bed().m_123342_(), r.bed().m_123343_() + 0.5, villager.m_146908_(), 0);
        villager.m_20256_(Vec3.f_82478_);
        villager.m_21153_(villager.m_21233_());
        villager.f_20919_ = 0;
        villager.f_20916_ = 0;
        level.m_7967_(villager);
        String name = villager.m_7755_().getString();
        // Only players inside the villager's bounding box grown by 48 in each direction get the
        // message.
        for (ServerPlayer player : level.m_45976_(ServerPlayer.class, villager.m_20191_().m_82400_(48))) {
            player.m_213846_(Component.m_237113_("§a" + name + " §7has recovered and returned to their home."));
        }
        VillagerQuestMod.LOGGER.debug("Respawned villager {} at bed {}", villager.m_20148_(), r.bed());
    }

    /**
     * Where this villager should respawn: the bed their AI remembers, else the
     * first bed inside any residence they own, else null.
     */
    @Nullable
    public static BlockPos findBed(Villager villager, ServerLevel level, BuildingOwnershipManager bom) {
        Optional<GlobalPos> home = villager.m_6274_().m_21952_(MemoryModuleType.f_26359_);
        // The remembered home counts only when its dimension key is the same instance as this
        // level's.
        if (home.isPresent() && home.get().m_122640_() == level.m_46472_()) {
            BlockPos p = home.get().m_122646_();
            if (level.m_46749_(p) && level.m_8055_(p).m_60734_() instanceof BedBlock) {
                return p.m_7949_();
            }
        }
        for (BuildingOwnershipManager.Building b : bom.getVillagerBuildings(villager.m_20148_())) {
            if (!b.isResidence()) {
                continue;
            }
            // Residences are tried in list order, and each box is scanned from min to max, so the
            // first bed block met is returned.
            for (BlockPos p : BlockPos.m_121940_(b.getMin(), b.getMax())) {
                if (level.m_8055_(p).m_60734_() instanceof BedBlock) {
                    return p.m_7949_();
                }
            }
        }
        // Null when neither the remembered home nor any owned residence yields a bed.
        return null;
    }

    public static VillagerRespawnManager load(CompoundTag tag) {
        VillagerRespawnManager mgr = new VillagerRespawnManager();
        // Type 10 is the NBT compound tag, so only compound entries are read.
        ListTag list = tag.m_128437_("Respawns", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            UUID id = t.m_128342_("Villager");
            CompoundTag nbt = t.m_128469_("Nbt");
            BlockPos bed = NbtUtils.m_129239_(t.m_128469_("Bed"));
            long ready = t.m_128454_("Ready");
            // A UUID repeated in the list keeps only its last entry.
            mgr.pending.put(id, new PendingRespawn(nbt, bed, ready));
        }
        return mgr;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        pending.forEach((id, r) -> {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Villager", id);
            t.m_128365_("Nbt", r.villagerNbt());
            t.m_128365_("Bed", NbtUtils.m_129224_(r.bed()));
            t.m_128356_("Ready", r.readyTime());
            list.add(t);
        });
        tag.m_128365_("Respawns", list);
        return tag;
    }
}
