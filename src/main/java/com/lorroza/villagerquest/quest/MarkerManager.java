/*
 * Keeps a static, in-memory record of which villagers have quest markers and where the marker
 * blocks sit, and broadcasts the active set to every client after each change. addMarker records
 * positions and syncs. removeMarkersForQuest deletes marker blocks still present, forgets the
 * villager and syncs. A server stop wipes both collections.
 */
package com.lorroza.villagerquest.quest;

import com.lorroza.villagerquest.ModBlocks;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncQuestMarkersPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber
public class MarkerManager {

    // Villagers that currently have markers
    private static final Set<UUID> activeMarkers = new HashSet<>();

    // Villager UUID -> marker block positions
    private static final Map<UUID, List<BlockPos>> markerLocations = new HashMap<>();

    // Cleanup on server stop
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static state outlives a server run in the same process, so both collections are emptied
        // here.
        activeMarkers.clear();
        markerLocations.clear();
    }

    // Add marker (and sync)
    public static void addMarker(UUID villagerUUID, ServerLevel level, List<BlockPos> positions) {
        // A repeat call for the same villager replaces its stored positions, and blocks in the
        // earlier list stop being tracked.
        activeMarkers.add(villagerUUID);

        // Store marker locations
        markerLocations.put(villagerUUID, new ArrayList<>(positions));

        sync(level);
    }

    // Remove marker
    public static void removeMarkersForQuest(UUID villagerUUID, ServerLevel level) {
        List<BlockPos> positions = markerLocations.get(villagerUUID);

        if (positions != null) {
            for (BlockPos pos : positions) {
                if (level.m_46749_(pos)) {
                    // Only blocks still matching QUEST_MARKER are removed, so anything placed
                    // there since is kept. Positions failing the m_46749_ check are skipped but
                    // still forgotten below.
                    if (level.m_8055_(pos).m_60713_(ModBlocks.QUEST_MARKER.get())) {
                        level.m_7471_(pos, false);
                    }
                }
            }
            markerLocations.remove(villagerUUID);
        }

        // Syncs only when the villager was actually marked, so an unknown UUID sends no packet.
        if (activeMarkers.remove(villagerUUID)) {
            sync(level);
        }
    }
    public static void removeMarker(UUID villagerUUID, ServerLevel level) {
        removeMarkersForQuest(villagerUUID, level);
    }

    // Sync to clients
    private static void sync(ServerLevel level) {
        if (level == null) return;

        // Every call sends the whole active set to all players, with an empty first set.
        NetworkHandler.INSTANCE.send(
                PacketDistributor.ALL.noArg(),
                new SyncQuestMarkersPacket(new HashSet<>(), new HashSet<>(activeMarkers))
        );
    }

    /**
     * Returns the live set, not a copy; changes made through it are not synced.
     */
    public static Set<UUID> getActiveMarkers() {
        return activeMarkers;
    }
}
