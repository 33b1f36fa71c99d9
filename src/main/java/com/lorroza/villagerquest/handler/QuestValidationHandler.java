package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.QuestDeadlinePacket;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BlockEquivalenceHelper;
import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * A single per-dimension tick that drives build deadlines, quest cleanup and
 * build-progress syncing.
 *
 * <h3>What it does</h3>
 * <ol>
 *   <li><b>Build time limit (every 2400 ticks):</b> if a build quest exceeds the
 *       configured day limit the quest is cancelled and architects lose
 *       reputation; otherwise the deadline is pushed to the architects.</li>
 *   <li><b>Vanish detection:</b> increments a per-villager counter when the
 *       entity is absent; resets when it reappears. At the threshold the quest
 *       is cancelled.</li>
 *   <li><b>Build progress HUD sync:</b> sends a fresh {@link SyncActiveQuestPacket}
 *       to architects of a quest whose area had a block change. Triggered by
 *       block place/break events; fires once the change is at least
 *       {@link #PROGRESS_SYNC_INTERVAL} ticks old.</li>
 * </ol>
 */
@Mod.EventBusSubscriber
public class QuestValidationHandler {

    // ── Vanish detection ──────────────────────────────────────────────────────

    /** How many consecutive checks a villager must be absent before the quest is cancelled.
     *  At the 2-min check interval this gives ~10 minutes grace. */
    private static final int MISSING_CHECK_THRESHOLD = 5;
    /**
     * 2400 ticks is 120 seconds at the standard 20 ticks per second. With MISSING_CHECK_THRESHOLD
     * at 5, a villager must stay absent for about 10 minutes before its quest is cancelled.
     */
    private static final int CHECK_INTERVAL_TICKS = 2400;

    /** Number of consecutive checks each quest villager has been absent. */
    private static final Map<UUID, Integer> missingCounts = new ConcurrentHashMap<>();

    // ── On-demand build-progress sync ─────────────────────────────────────────

    /** Minimum ticks between block-event-triggered progress syncs for the same quest. */
    private static final int PROGRESS_SYNC_INTERVAL = 10;

    /** Villagers whose quest areas had block changes, with the game time of the first change, keyed by dimension. */
    private static final Map<ResourceKey<Level>, Map<UUID, Long>> pendingProgress = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The tick event fires in both START and END phases, so this filter makes the handler run
        // once per tick per level.
        if (event.phase != TickEvent.Phase.END) return;
        // Skips client levels. Quest state and packets are handled here only for server levels.
        if (!(event.level instanceof ServerLevel level)) return;

        // 1. Flush pending build-progress syncs (runs every tick).
        flushPendingProgress(level);

        // 2. Run validation checks at the fixed interval.
        if (level.m_46467_() % CHECK_INTERVAL_TICKS != 0) return;

        // Expiry and vanish checks run only on ticks that are a multiple of CHECK_INTERVAL_TICKS.
        // A deadline can therefore pass up to 2400 ticks before the quest fails.
        QuestManager            qm  = QuestManager.get(level);
        PlayerQuestManager      pqm = PlayerQuestManager.get(level);

        for (VillagerQuest quest : qm.getActiveQuests().values()) {
            UUID vUUID = quest.getVillagerUUID();
            Entity entity = level.m_8791_(vUUID);

            // ── Quest expiry checks (unfinished build quests only) ───────────
            boolean isActive = !quest.isCompleted()
                    && quest.getQuestType() != VillagerQuest.QuestType.DELIVERY
                    && quest.getQuestType() != VillagerQuest.QuestType.REPAIR
                    && quest.getFurnishingStage() == 0;

            // Only unfinished build quests in furnishing stage 0 have a deadline. Delivery and
            // repair quests skip straight to vanish detection.
            if (isActive) {
                long now = level.m_46467_();

                // Initialise a missing start time.
                if (quest.getStartGameTime() < 0) {
                    quest.setStartGameTime(now);
                    qm.m_77762_();
                }

                // 24000 ticks make one day, and the long literal keeps the product in long
                // arithmetic. Example: a 3-day limit gives 72000 ticks.
                long limitTicks = QuestConfig.BUILD_TIME_LIMIT_DAYS.get() * 24000L;
                long deadline = quest.getStartGameTime() + limitTicks;

                Set<UUID> builders = pqm.getPlayersOnQuest(vUUID);

                // Every builder has the quest completed, online or not. Only online builders get
                // the message, the reputation loss and the packets.
                if (now >= deadline) {
                    // Time's up — abandon with penalty.
                    int repLoss = QuestConfig.REP_LOSS_BUILD_TIMEOUT.get();
                    FactionReputationManager repManager =
                            FactionReputationManager.get(level);
                    for (UUID pUUID : builders) {
                        ServerPlayer player =
                                level.m_7654_().m_6846_().m_11259_(pUUID);
                        if (player != null) {
                            player.m_213846_(Component.m_237113_(
                                    "\u00a7c\u00a7lQuest Failed: \u00a7fyou ran out of time to build \u00a7e"
                                    + quest.getQuestTitle() + "\u00a7f."));
                            // A configured loss of zero or below skips both the reputation change
                            // and its message.
                            if (repLoss > 0) {
                                repManager.changeRep(player, Faction.VILLAGER,
                                        -repLoss, "Build quest timed out: " + quest.getQuestTitle());
                                player.m_213846_(Component.m_237113_(
                                        "\u00a7c-" + repLoss + " reputation with the \u00a7f"
                                        + Faction.VILLAGER.getDisplayName()));
                            }
                            // The inactive sync packet with empty data is followed by a deadline
                            // packet of false and -1, so the client receives both the quest state
                            // and the deadline.
                            NetworkHandler.INSTANCE.send(
                                    PacketDistributor.PLAYER.with(() -> player),
                                    new SyncActiveQuestPacket(
                                            false, vUUID, "",
                                            BlockPos.f_121853_, BlockPos.f_121853_,
                                            new HashMap<>(), ItemStack.f_41583_));
                            NetworkHandler.INSTANCE.send(
                                    PacketDistributor.PLAYER.with(() -> player),
                                    new QuestDeadlinePacket(false, -1L));
                        }
                        pqm.completeQuest(pUUID);
                    }
                    // Drops any vanish counter so nothing stale remains for this villager.
                    missingCounts.remove(vUUID);
                    qm.removeQuest(vUUID);
                    BuildingAreaManager.get(level).removeAreaForVillager(vUUID);
                    // Skips vanish detection because the quest was just removed.
                    continue;
                }

                // Time remains — push deadline to all builders.
                for (UUID pUUID : builders) {
                    ServerPlayer player =
                            level.m_7654_().m_6846_().m_11259_(pUUID);
                    if (player != null) {
                        NetworkHandler.INSTANCE.send(
                                PacketDistributor.PLAYER.with(() -> player),
                                new QuestDeadlinePacket(true, deadline));
                    }
                }
            }

            // ── Vanish detection (all quest types) ──────────────────────────
            if (entity instanceof Villager) {
                missingCounts.remove(vUUID);
                continue;
            }

            // The first miss stores 1. The quest is cancelled on the fifth consecutive miss.
            int misses = missingCounts.merge(vUUID, 1, Integer::sum);
            if (misses < MISSING_CHECK_THRESHOLD) continue;

            // Cleared before cancelling so the counter never outlives its quest. Unlike a timeout,
            // a vanish costs no reputation.
            missingCounts.remove(vUUID);

            Set<UUID> players = pqm.getPlayersOnQuest(vUUID);
            for (UUID pUUID : players) {
                ServerPlayer player =
                        level.m_7654_().m_6846_().m_11259_(pUUID);
                if (player != null) {
                    player.m_213846_(Component.m_237113_(
                            "\u00a7e\u00a7lQuest Cancelled: \u00a7fYour quest villager has gone missing!"));
                    player.m_213846_(Component.m_237113_(
                            "\u00a77They may have been captured or relocated. The quest has been removed."));
                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(
                                    false, vUUID, "",
                                    BlockPos.f_121853_,
                                    BlockPos.f_121853_,
                                    new HashMap<>(),
                                    ItemStack.f_41583_
                            ));
                }
                pqm.completeQuest(pUUID);
            }

            qm.removeQuest(vUUID);
            BuildingAreaManager.get(level).removeAreaForVillager(vUUID);
        }
    }

    // ── Block event → build-particle feedback  + pending progress sync ───────

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Only server levels record progress or spawn particles.
        if (event.getLevel() instanceof ServerLevel level) {
            handleBlockChange(event.getPos(), level, event.getState().m_60734_(), true);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            handleBlockChange(event.getPos(), level, event.getState().m_60734_(), false);
        }
    }

    /**
     * Only the first quest whose area contains the position is handled. Overlapping areas after it
     * in iteration order get no particles and no sync.
     */
    private static void handleBlockChange(BlockPos pos, ServerLevel level, Block changedBlock, boolean isPlace) {
        QuestManager qm = QuestManager.get(level);

        for (VillagerQuest quest : qm.getActiveQuests().values()) {
            // Bounds are inclusive on every axis.
            if (!isWithinBounds(pos, quest)) continue;

            // ── Particle at villager ────────────────────────────────────────
            // Only send particles when the changed block is one the quest requires.
            boolean isRelevantBlock = false;
            for (Block requiredBlock : quest.getRequiredBlocks().keySet()) {
                if (BlockEquivalenceHelper.areEquivalent(requiredBlock, changedBlock)) {
                    isRelevantBlock = true;
                    break;
                }
            }

            // Particles need a required block, but the pending sync below is recorded for any
            // block change in the area.
            if (isRelevantBlock) {
                Entity entity = level.m_8791_(quest.getVillagerUUID());
                if (entity instanceof Villager villager) {
                    if (isPlace) {
                        // Green sparkle: block contributed to the quest.
                        level.m_8767_(ParticleTypes.f_123748_,
                                villager.m_20185_(), villager.m_20188_() + 0.5, villager.m_20189_(),
                                3, 0.3, 0.3, 0.3, 0.0);
                    } else {
                        // Smoke: contributing block was removed.
                        level.m_8767_(ParticleTypes.f_123792_,
                                villager.m_20185_(), villager.m_20188_() + 0.5, villager.m_20189_(),
                                3, 0.3, 0.3, 0.3, 0.0);
                    }
                }
            }

            // ── Pending build-progress sync ────────────────────────────────
            // Record the UUID; the level-tick handler will scan the area and
            // push updated counts to architects after PROGRESS_SYNC_INTERVAL ticks.
            pendingProgress
                    .computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>())
                    .putIfAbsent(quest.getVillagerUUID(), level.m_46467_());
            // putIfAbsent keeps the time of the first change. A burst of edits therefore cannot
            // push the sync later than PROGRESS_SYNC_INTERVAL after that first change.
            return; // stop at the first quest whose area contains the position
        }
    }

    /**
     * Inclusive box test. If min exceeds max on any axis, no position matches.
     */
    private static boolean isWithinBounds(BlockPos pos, VillagerQuest quest) {
        BlockPos min = quest.getMinPos();
        BlockPos max = quest.getMaxPos();
        return pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_();
    }

    // ── On-demand progress sync ───────────────────────────────────────────────

    private static void flushPendingProgress(ServerLevel level) {
        // Entries are kept per dimension, so each level flushes only its own quests.
        Map<UUID, Long> dirty = pendingProgress.get(level.m_46472_());
        if (dirty == null || dirty.isEmpty()) return;

        long now = level.m_46467_();
        QuestManager qm = QuestManager.get(level);

        // Sync quests whose throttle window has elapsed.
        Iterator<Map.Entry<UUID, Long>> it = dirty.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> entry = it.next();
            // Example: a change recorded at 1000 is sent at 1010 or later. The entry is removed
            // before the sync, so a later change opens a new window.
            if (now - entry.getValue() < PROGRESS_SYNC_INTERVAL) continue;
            it.remove();

            VillagerQuest quest = qm.getQuestForVillager(entry.getKey());
            // Entries for removed or inactive quests are dropped without a sync.
            if (quest == null || !quest.isActive()) continue;

            syncProgressToArchitects(quest, level);
        }
    }

    private static void syncProgressToArchitects(VillagerQuest quest, ServerLevel level) {
        PlayerQuestManager  pqm  = PlayerQuestManager.get(level);
        UUID                vUUID = quest.getVillagerUUID();

        Map<Block, Integer> required  = quest.getRequiredBlocks();
        Map<Block, Integer> remaining = new HashMap<>();
        Map<Block, Integer> found     = new HashMap<>();

        // Scans every position in the inclusive box. A 10x10x10 area costs 1000 lookups, each
        // tested against all required block types.
        for (BlockPos pos : BlockPos.m_121940_(quest.getMinPos(), quest.getMaxPos())) {
            Block b = level.m_8055_(pos).m_60734_();
            // Each block counts toward only the first equivalent required key in iteration order,
            // never toward two keys.
            for (Block requiredBlock : required.keySet()) {
                if (BlockEquivalenceHelper.areEquivalent(requiredBlock, b)) {
                    found.put(requiredBlock, found.getOrDefault(requiredBlock, 0) + 1);
                    break;
                }
            }
        }
        required.forEach((block, count) -> {
            int currentFound = found.getOrDefault(block, 0);
            // Clamped at zero so surplus blocks never report negative. Example: 20 required and 25
            // found gives 0.
            int left = Math.max(0, count - currentFound);
            remaining.put(block, left);
        });

        // Offline players are skipped and get the counts at the next sync.
        for (UUID pUUID : pqm.getPlayersOnQuest(vUUID)) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(pUUID);
            if (player == null) continue;

            // All players receive the same remaining map instance.
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncActiveQuestPacket(
                            true, vUUID,
                            quest.getQuestTitle(),
                            quest.getMinPos(),
                            quest.getMaxPos(),
                            remaining,
                            quest.getReward()
                    )
            );
        }
    }
}
