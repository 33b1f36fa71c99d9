/*
 * Keeps, per player, how many steps of each quest chain they have done, saved with the level, plus
 * a separate in-memory map holding one pending chain offer per player. advance bumps a counter and
 * marks the data dirty so m_7176_ writes it out, and load rebuilds the map from the same
 * Players/Chains layout. isChainFinished checks the stored step against the registered chain.
 * setPending replaces any earlier offer, and takePending hands an offer out once, and only to the
 * villager that made it.
 */
package com.lorroza.villagerquest.quest;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class ChainProgressManager extends SavedData {
    private static final String DATA_NAME = "villagerquest_chains";

    private final Map<UUID, Map<String, Integer>> progress = new ConcurrentHashMap<>();

    public record PendingChainData(VillagerQuest quest, String chainId, int stepIndex, UUID villagerUUID) {}

    /**
     * Static and never written to NBT, so pending offers do not survive a restart and are shared
     * by every instance of this class.
     */
    private static final Map<UUID, PendingChainData> PENDING = new ConcurrentHashMap<>();

    public ChainProgressManager() {}

    public ChainProgressManager(CompoundTag tag) {
        load(tag);
    }

    public static ChainProgressManager get(ServerLevel level) {
        return level.m_8895_().m_164861_(
            ChainProgressManager::new, ChainProgressManager::new, DATA_NAME);
    }

    /**
     * A missing player and a missing chain both give 0, so a new player asking about any chain is
     * at step 0.
     */
    public int getStep(UUID playerUUID, String chainId) {
        return progress.getOrDefault(playerUUID, Collections.emptyMap())
            .getOrDefault(chainId, 0);
    }

    public void advance(UUID playerUUID, String chainId) {
        // merge stores 1 when the chain has no entry and adds 1 otherwise, so the first call moves
        // a chain from step 0 to 1.
        progress.computeIfAbsent(playerUUID, k -> new ConcurrentHashMap<>())
            .merge(chainId, 1, Integer::sum);
        m_77762_();
    }

    public boolean isChainFinished(UUID playerUUID, String chainId) {
        QuestChain chain = ChainRegistry.getChain(chainId);
        // A chain id with no registered chain counts as finished.
        return chain == null || chain.isFinished(getStep(playerUUID, chainId));
    }

    public static void setPending(UUID playerUUID, PendingChainData data) {
        PENDING.put(playerUUID, data);
    }

    public static PendingChainData takePending(UUID playerUUID, UUID villagerUUID) {
        PendingChainData data = PENDING.get(playerUUID);
        // When the villager differs, the offer stays stored and null is returned, so talking to
        // another villager does not use it up.
        if (data != null && data.villagerUUID().equals(villagerUUID)) {
            PENDING.remove(playerUUID);
            return data;
        }
        return null;
    }

    public static void clearPending(UUID playerUUID) {
        PENDING.remove(playerUUID);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playerList = new ListTag();
        progress.forEach((playerUUID, chains) -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("Player", playerUUID);
            ListTag chainList = new ListTag();
            chains.forEach((chainId, step) -> {
                CompoundTag chainTag = new CompoundTag();
                chainTag.m_128359_("Chain", chainId);
                chainTag.m_128405_("Step", step);
                chainList.add(chainTag);
            });
            playerTag.m_128365_("Chains", chainList);
            playerList.add(playerTag);
        });
        tag.m_128365_("Players", playerList);
        return tag;
    }

    private void load(CompoundTag tag) {
        progress.clear();
        // Type 10 selects compound entries; a tag without Players reads as an empty list and
        // leaves no progress.
        ListTag playerList = tag.m_128437_("Players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerTag = playerList.m_128728_(i);
            UUID playerUUID = playerTag.m_128342_("Player");
            Map<String, Integer> chains = new ConcurrentHashMap<>();
            ListTag chainList = playerTag.m_128437_("Chains", 10);
            for (int j = 0; j < chainList.size(); j++) {
                CompoundTag ct = chainList.m_128728_(j);
                chains.put(ct.m_128461_("Chain"), ct.m_128451_("Step"));
            }
            progress.put(playerUUID, chains);
        }
    }
}
