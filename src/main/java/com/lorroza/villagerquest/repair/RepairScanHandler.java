package com.lorroza.villagerquest.repair;

import com.lorroza.villagerquest.config.QuestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-tick hook that re-evaluates damage and activates {@code REPAIR} quests.
 *
 * <ul>
 *   <li><b>Daily scan:</b> when the day count (day time / 24000) of a dimension
 *       advances, every recorded, loaded building in that dimension without an active
 *       quest is checked; those at or above {@link QuestConfig#REPAIR_MIN_DAMAGE_POINTS}
 *       get a repair activated.</li>
 *   <li><b>Raid end:</b> every {@link QuestConfig#REPAIR_SCAN_INTERVAL_TICKS}, each
 *       loaded, tracked building is checked for an active raid at its center; a
 *       building whose raid has just ended is re-scored and repaired immediately if
 *       it reached the threshold.</li>
 * </ul>
 *
 * <p>Both paths read the building footprint from the {@link RepairQuestData} ledger.
 */
@Mod.EventBusSubscriber
public class RepairScanHandler {

  /** Last day (day time / 24000) processed, per dimension. */
  private static final Map<ResourceKey<Level>, Long> LAST_DAWN_DAY = new HashMap<>();

  /** Building ids observed under an active raid on a previous poll. */
  private static final Set<String> BUILDINGS_UNDER_RAID = new HashSet<>();

  @SubscribeEvent
  public static void onServerStopped(ServerStoppedEvent event) {
    // Cleared so that the next world loaded in this game starts from its own day and raids.
    LAST_DAWN_DAY.clear();
    BUILDINGS_UNDER_RAID.clear();
  }

  @SubscribeEvent
  public static void onLevelTick(TickEvent.LevelTickEvent event) {
    // Only the END phase is handled, so each dimension is processed at most once per tick.
    if (event.phase != TickEvent.Phase.END) {
      return;
    }
    // The event also fires for client levels; the repair ledger is only read on the server.
    if (!(event.level instanceof ServerLevel level)) {
      return;
    }

    // Integer division groups the day time into whole days: values 48000 to 71999 all give day 2.
    // The scan fires once, when this count steps up.
    long day = level.m_46468_() / 24000L;
    Long last = LAST_DAWN_DAY.get(level.m_46472_());
    if (last == null) {
      // Seed on first tick in this dimension — don't fire an instant wave on load.
      LAST_DAWN_DAY.put(level.m_46472_(), day);
    } else if (day > last) {
      // The stored day is never lowered. If day time is set back, no daily scan runs until the
      // count passes the old value again.
      LAST_DAWN_DAY.put(level.m_46472_(), day);
      scanAllBuildings(level);
    }

    // Polls only on ticks that are a multiple of the interval. A raid that starts and ends between
    // two polls is never recorded, so no repair check follows it.
    if (level.m_46467_() % QuestConfig.REPAIR_SCAN_INTERVAL_TICKS.get() == 0L) {
      pollRaids(level);
    }
  }

  private static void scanAllBuildings(ServerLevel level) {
    RepairQuestData data = RepairQuestData.get(level);
    int minDamage = QuestConfig.REPAIR_MIN_DAMAGE_POINTS.get();
    // A copy is iterated so that the ledger can change during the loop without disturbing
    // iteration.
    for (BuildingRecord record : new ArrayList<>(data.allBuildings())) {
      if (!data.inDimension(level, record) || record.isQuestActive()) {
        continue;
      }
      if (!data.isLoaded(level, record)) {
        continue;
      }
      int damage = data.computeDamage(level, record);
      if (damage >= minDamage) {
        data.activateRepair(level, record);
      }
    }
  }

  private static void pollRaids(ServerLevel level) {
    RepairQuestData data = RepairQuestData.get(level);
    int minDamage = QuestConfig.REPAIR_MIN_DAMAGE_POINTS.get();
    for (BuildingRecord record : new ArrayList<>(data.allBuildings())) {
      if (!data.inDimension(level, record) || !data.isLoaded(level, record)) {
        continue;
      }
      BlockPos center = RepairQuestData.center(record);
      Raid raid = level.m_8832_(center);
      boolean raidActive = raid != null && raid.m_37782_();
      String id = record.getId();
      if (raidActive) {
        // Only marks the building. The repair check waits for the first later poll that finds no
        // active raid here.
        BUILDINGS_UNDER_RAID.add(id);
        continue;
      }
      // remove is true only for ids marked on an earlier poll, so each raid end is checked once.
      // The mark is cleared even if a quest is already active. An unloaded building keeps its mark
      // until it is loaded again.
      if (BUILDINGS_UNDER_RAID.remove(id) && !record.isQuestActive()) {
        int damage = data.computeDamage(level, record);
        if (damage >= minDamage) {
          data.activateRepair(level, record);
        }
      }
    }
  }
}
