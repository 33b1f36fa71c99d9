/*
 * Runs the final sequence for finished non-repair villager quests on a server tick loop.
 * onWorldTick checks once every 20 ticks. It copies the active quest map from QuestManager and,
 * for each completed quest whose villager is found in the level, calls handleFurnishing. A quest
 * is removed only when that call returns true. handleFurnishing is a staged state machine driven
 * by the furnishing stage stored on the quest and the time elapsed since completion: it sends the
 * villager toward the building centre, places blocks, then in its last stage pays rewards and
 * reputation, advances chain progress, registers buildings or guard structures, snapshots the
 * build and tears down markers and area claims. Because the stage lives on the quest, progress
 * carries over between passes and each stage body runs once.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.compat.GuardVillagersCompat;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.ChainProgressManager;
import com.lorroza.villagerquest.quest.ChainRegistry;
import com.lorroza.villagerquest.quest.ChainStep;
import com.lorroza.villagerquest.quest.GuardBuildingTracker;
import com.lorroza.villagerquest.quest.MarkerManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestChain;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.VillagerQuestStatus;
import com.lorroza.villagerquest.repair.RepairQuestData;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;
import com.lorroza.villagerquest.reputation.ReputationTiers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * onWorldTick is static, so this class-level annotation can register it without an instance.
 */
@Mod.EventBusSubscriber
public class QuestFurnishingHandler {

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Only the END phase continues, and the flag check comes before the cast to ServerLevel
        // below, so the cast runs only when that flag is false.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        ServerLevel level = (ServerLevel) event.level;

        // Every 20 ticks (1 second)
        if (level.m_46467_() % 20 != 0) return;

        QuestManager qm = QuestManager.get(level);
        // The entries are copied into a list because removeQuest inside the loop changes the
        // active quest map, and removing from the live view while iterating it could break the
        // iteration.
        List<Map.Entry<UUID, VillagerQuest>> snapshot =
                new ArrayList<>(qm.getActiveQuests().entrySet());

        for (Map.Entry<UUID, VillagerQuest> entry : snapshot) {
            UUID vUUID = entry.getKey();
            VillagerQuest quest = entry.getValue();

            // Skip repair quests
            if (quest.getQuestType() == VillagerQuest.QuestType.REPAIR) continue;
            // Uncompleted quests are skipped here and looked at again on the next one-second pass.
            if (!quest.isCompleted()) continue;

            // If no Villager with this UUID is returned, the quest stays in the map untouched and
            // is retried on every later pass.
            if (!(level.m_8791_(vUUID) instanceof Villager villager)) continue;

            if (handleFurnishing(villager, quest, level, qm)) {
                // Only remove the quest once furnishing reports it is finished
                qm.removeQuest(vUUID);
            }
        }
    }

    /**
     * Handles the furnishing stages.
     * @return true if the quest is finished and should be removed, false otherwise.
     */
    private static boolean handleFurnishing(Villager villager, VillagerQuest quest,
                                            ServerLevel level, QuestManager qm) {
        UUID vUUID = villager.m_20148_();
        // Every stage threshold (40, 80, 120, 160) is compared with this elapsed value, and checks
        // happen only on multiples of 20. For example, with completion at 1000, stage 0→1 fires at
        // 1060 (elapsed 60 > 40), 1→2 at 1100, 2→3 at 1140, and the final stage at 1180.
        long timeElapsed = level.m_46467_() - quest.getCompletionGameTime();
        int stage = quest.getFurnishingStage();

        // The else-if chain advances at most one stage per call. A quest whose elapsed time
        // already exceeds every threshold still steps through one stage per pass rather than all
        // at once.
        if (stage == 0 && timeElapsed > 40) {
            // Stage 1: walk to centre
            BlockPos center = quest.getMinPos().m_7918_(
                    (quest.getMaxPos().m_123341_() - quest.getMinPos().m_123341_()) / 2,
                    0,
                    (quest.getMaxPos().m_123343_() - quest.getMinPos().m_123343_()) / 2
            );
            // The outcome of this move request is never checked. Stages advance on elapsed time
            // alone, whether or not the villager arrives.
            villager.m_21573_().m_26519_(center.m_123341_(), center.m_123342_(), center.m_123343_(), 0.6);
            quest.setFurnishingStage(1);

        } else if (stage == 1 && timeElapsed > 80) {
            // Stage 2: place crafting table + chest in building corner
            BlockPos min = quest.getMinPos();
            // Offsets are measured from minPos at its own Y. Each placement happens only if the
            // state check on the target position passes, and the stage advances even when one or
            // both placements are skipped.
            BlockPos craftPos = min.m_7918_(2, 0, 2);
            if (level.m_8055_(craftPos).m_60795_()) {
                level.m_7731_(craftPos, Blocks.f_50091_.m_49966_(), 3);
            }
            BlockPos chestPos = min.m_7918_(1, 0, 1);
            if (level.m_8055_(chestPos).m_60795_()) {
                level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
            }
            quest.setFurnishingStage(2);

        } else if (stage == 2 && timeElapsed > 120) {
            // Stage 3: place a torch near the building corner
            BlockPos min = quest.getMinPos();
            // The torch position is one block higher than the stage 2 blocks and diagonal from the
            // table at (2,0,2). As in stage 2, the stage advances whether or not anything was
            // placed.
            BlockPos torchPos = min.m_7918_(3, 1, 3);

            if (level.m_8055_(torchPos).m_60795_()) {
                level.m_7731_(torchPos, Blocks.f_50081_.m_49966_(), 3);
            }

            quest.setFurnishingStage(3);

        } else if (stage == 3 && timeElapsed > 160) {
            // Stage 4: fireworks + rewards + quest completion
            PlayerQuestManager pqm = PlayerQuestManager.get(level);
            VillagerQuestStatus status = VillagerQuestStatus.get(level);
            BuildingOwnershipManager ownershipManager = BuildingOwnershipManager.get(level);
            FactionReputationManager repManager = FactionReputationManager.get(level);

            // Capture before any cleanup runs below
            VillagerQuest.QuestType completedType = quest.getQuestType();
            Set<UUID> architects = pqm.getPlayersOnQuest(vUUID);
            List<ItemStack> rewards = quest.getRewards();

            // Reputation gain for this quest type
            int repGain = FactionReputationManager.repGainFor(completedType);

            // Every loop over architects below looks the player up again and skips anyone not
            // returned. An absent player gets no items, reputation or marker clear from this
            // handler, and the quest is still removed afterwards.
            for (UUID pid : architects) {
                ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                if (p == null) continue;
                double mult = repManager.rewardMultiplier(p);

                p.m_213846_(Component.m_237113_(
                        "§a§l✓ Quest Completed!"));

                // Rewards: scaled by this player's reward multiplier.
                p.m_213846_(Component.m_237113_(
                        "§eRewards received:"));
                for (ItemStack reward : rewards) {
                    ItemStack rewardCopy = reward.m_41777_();
                    // The count is the stack size times the player's multiplier, rounded and
                    // floored at 1. For example, 5 items at 1.25 gives round(6.25) = 6, while 1
                    // item at 0.3 gives round(0.3) = 0, which is raised to 1.
                    int scaled = Math.max(1, (int) Math.round(reward.m_41613_() * mult));
                    rewardCopy.m_41764_(scaled);
                    p.m_213846_(Component.m_237113_(
                            "§7  • §f" + scaled + "x " + rewardCopy.m_41786_().getString()));

                    // When the first call returns false, the same stack is passed to m_36176_
                    // instead.
                    if (!p.m_150109_().m_36054_(rewardCopy)) {
                        p.m_36176_(rewardCopy, false);
                    }
                }

                // Grant villager reputation for completing the quest
                int before = repManager.getRep(p, Faction.VILLAGER);
                int after = repManager.changeRep(p, Faction.VILLAGER, repGain,
                        "Completed a " + completedType.name() + " quest");
                // The message uses after minus before rather than repGain, so it shows the change
                // changeRep actually produced. Nothing is printed when that change is zero or
                // negative.
                int gained = after - before;
                if (gained > 0) {
                    p.m_213846_(Component.m_237113_(
                            "§a+" + gained + " reputation with the §f" + Faction.VILLAGER.getDisplayName()));
                }

                // Top tier reached: tell the player there is nothing more to unlock
                if (ReputationTiers.isTopTier(Faction.VILLAGER, after)) {
                    p.m_213846_(Component.m_237113_(
                            "§6★ Max standing with the §f" + Faction.VILLAGER.getDisplayName()
                                    + "§6 — quests still pay, but there are no new unlocks."));
                }

                // Clear villager marker for this player
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> p),
                        new SyncActiveQuestPacket(false, vUUID, "", BlockPos.f_121853_, BlockPos.f_121853_, new HashMap<>(), ItemStack.f_41583_));
            }

            // Chain narrative: advance progress and announce completion
            ChainProgressManager chainMgr = ChainProgressManager.get(level);
            // Only the first amenity starting with CHAIN: is used, read as
            // CHAIN:<chainId>:<stepIdx>. For example, CHAIN:harbor:2 gives chain harbor and step
            // 2, and any parts after the second are ignored. Tags with fewer than two parts, or
            // naming a chain the registry does not return, do nothing.
            quest.getAmenities().stream()
                    .filter(a -> a.startsWith("CHAIN:"))
                    .findFirst()
                    .ifPresent(chainTag -> {
                        String[] parts = chainTag.substring("CHAIN:".length()).split(":");
                        if (parts.length < 2) return;
                        String chainId = parts[0];
                        int stepIdx = Integer.parseInt(parts[1]);
                        QuestChain chain = ChainRegistry.getChain(chainId);
                        if (chain == null) return;

                        // A null step only suppresses the narrative line; the player's chain
                        // progress is still advanced below.
                        ChainStep completedStep = chain.step(stepIdx);

                        // Announce and advance chain progress for each online architect
                        for (UUID pid : architects) {
                            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                            if (p == null) continue;
                            if (completedStep != null && !completedStep.completeNarrative().isEmpty()) {
                                p.m_213846_(Component.m_237113_(
                                        "§6§l[" + chain.displayName() + "] §o" + completedStep.completeNarrative()));
                            }

                            // Progress advances per player and per chain, and the new step decides
                            // the message. A finished chain gets the completion line; otherwise
                            // the next step is shown with a 1-based position, so nextStep 2 in a
                            // 5-step chain prints (3/5).
                            chainMgr.advance(pid, chainId);
                            int nextStep = chainMgr.getStep(pid, chainId);
                            if (chain.isFinished(nextStep)) {
                                p.m_213846_(Component.m_237113_(
                                        "§a§l★ Chain Complete: §f" + chain.displayName() + "§a! You have transformed this village."));
                            } else {
                                ChainStep nextStepData = chain.step(nextStep);
                                if (nextStepData != null) {
                                    p.m_213846_(Component.m_237113_(
                                            "§8Next chapter unlocked: §e" + nextStepData.structureName()
                                                    + " §8(" + (nextStep + 1) + "/" + chain.steps().size() + ")"));
                                }
                            }
                        }
                    });

            // Register / upgrade logic for building quests
            if (completedType == VillagerQuest.QuestType.BUILDING_UPGRADE) {
                // The building id comes from the first UPGRADE_OF: amenity. If there is no such
                // tag, or no building has that id, nothing is upgraded, but the sign and the other
                // cleanup below still run.
                quest.getAmenities().stream()
                        .filter(a -> a.startsWith("UPGRADE_OF:"))
                        .map(a -> a.substring("UPGRADE_OF:".length()))
                        .findFirst()
                        .ifPresent(id -> {
                            BuildingOwnershipManager.Building b = ownershipManager.getBuilding(id);
                            if (b != null) {
                                // The tier rises by exactly one, the pending flag clears, the
                                // upgrade time is stamped, and the building's bounds are replaced
                                // by this quest's area.
                                b.setTier(b.getTier() + 1);
                                b.setPendingUpgrade(false);
                                b.setLastUpgradeTime(level.m_46467_());
                                ownershipManager.updateBuildingBounds(id, quest.getMinPos(), quest.getMaxPos());
                            }
                        });
            }

            if (completedType == VillagerQuest.QuestType.PERSONAL_RESIDENCE ||
                    completedType == VillagerQuest.QuestType.WORKPLACE) {

                // Register Ownership
                ownershipManager.registerBuilding(quest, vUUID, level.m_46467_());

                // Notify players
                for (UUID pid : architects) {
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                    if (p != null) {
                        String buildingType = completedType == VillagerQuest.QuestType.PERSONAL_RESIDENCE ? "residence" : "workplace";
                        p.m_213846_(Component.m_237113_(
                                "§7This " + buildingType + " is now owned by " + villager.m_7755_().getString()));
                        p.m_213846_(Component.m_237113_(
                                "§8If they die, other villagers can claim it."));
                    }
                }
            }

            // Guard structures are registered with the GuardBuildingTracker
            boolean isGuardStructure = completedType == VillagerQuest.QuestType.GUARDHOUSE
                    || completedType == VillagerQuest.QuestType.ARMORY
                    || completedType == VillagerQuest.QuestType.GATEHOUSE
                    || completedType == VillagerQuest.QuestType.CASTLE;

            // Place a sign for residences, workplaces, upgrades and guard structures
            if (completedType == VillagerQuest.QuestType.PERSONAL_RESIDENCE ||
                    completedType == VillagerQuest.QuestType.WORKPLACE ||
                    completedType == VillagerQuest.QuestType.BUILDING_UPGRADE ||
                    isGuardStructure) {
                // Upgrades get a sign too, even though they skip ownership registration above.
                BuildingSignPlacer.placeSign(level, quest, villager);
            }

            // Mark the guard structure as built so guards stop requesting it
            if (isGuardStructure) {
                GuardBuildingTracker.get(level).markBuilt(completedType);
                for (UUID pid : architects) {
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                    if (p != null) {
                        p.m_213846_(Component.m_237113_(
                                "§6The " + GuardVillagersCompat.getTitle(completedType)
                                        + " has been registered — guards will no longer request this structure."));
                    }
                }
            }

            // Store a snapshot of the finished building
            RepairQuestData.get(level).snapshot(level, vUUID, quest.getMinPos(), quest.getMaxPos());

            // The firework is spawned one block above the villager's position.
            FireworkRocketEntity firework = new FireworkRocketEntity(level,
                    villager.m_20185_(), villager.m_20186_() + 1.0, villager.m_20189_(),
                    new ItemStack(Items.f_42688_));
            level.m_7967_(firework);

            // COMPLETE THE LIFECYCLE
            pqm.completeQuestForVillager(vUUID);

            // Release the building area claim
            BuildingAreaManager.get(level).removeAreaForVillager(vUUID);
            // This recording, like the cleanup calls around it, runs once per quest, because the
            // caller removes the quest as soon as this method returns true.
            status.recordQuestTypeCompletion(vUUID, quest.getQuestType(), level);

            // Remove the temporary marker blocks
            MarkerManager.removeMarker(vUUID, level);

            // Full sync to clear all remaining markers
            NetworkHandler.INSTANCE.send(PacketDistributor.ALL.noArg(),
                    new SyncActiveQuestPacket(false, vUUID, "", BlockPos.f_121853_, BlockPos.f_121853_, new HashMap<>(), ItemStack.f_41583_));

            return true; // Caller removes the quest
        }
        return false; // Not finished yet
    }
}
