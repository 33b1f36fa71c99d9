/*
 * Decides, on the server, what happens when a player right-clicks a villager with the main hand,
 * sends the click to one of several quest flows, and cancels the vanilla interaction whenever it
 * takes over. The checks run in a fixed priority: the mayor (a librarian for which
 * MayorManager.isMayor is true), then an active quest chain for the player and profession, then
 * pending repair work, then the general quest path for guards, MoVillagers professions, jobless
 * villagers and nitwits. The general path reopens an accepted quest or refuses on completion,
 * needs, cooldown, zoning or busy-player checks. It may also place the villager in a village or a
 * vacant building; otherwise it offers a remembered or newly generated quest. State is read from
 * level-wide managers fetched with get(level) on each click, and every screen opens through a
 * packet sent only to the clicking player.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.ModItems;
import com.lorroza.villagerquest.compat.GuardVillagersCompat;
import com.lorroza.villagerquest.compat.MoVillagersCompat;
import com.lorroza.villagerquest.compat.ModCompatibility;
import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.mayor.MayorEventHandler;
import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.mayor.MayorQuestGenerator;
import com.lorroza.villagerquest.mayor.VillageNeedsAnalyzer;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.OpenDeliveryScreenPacket;
import com.lorroza.villagerquest.network.OpenQuestOfferPacket;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.ChainProgressManager;
import com.lorroza.villagerquest.quest.ChainQuestGenerator;
import com.lorroza.villagerquest.quest.ChainRegistry;
import com.lorroza.villagerquest.quest.ChainStep;
import com.lorroza.villagerquest.quest.PendingQuestOffer;
import com.lorroza.villagerquest.quest.PendingZoneQuestManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestChain;
import com.lorroza.villagerquest.quest.QuestGenerator;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerNeedsEvaluator;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.VillagerQuestStatus;
import com.lorroza.villagerquest.repair.BuildingRecord;
import com.lorroza.villagerquest.repair.RepairQuestData;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;
import com.lorroza.villagerquest.reputation.ReputationTiers;
import com.lorroza.villagerquest.reputation.Unlock;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * The subscriber is an instance method, so an instance of this class must be registered on the
 * Forge event bus for onInteract to run; the class keeps no fields, so all state lives in the
 * managers it looks up on each click.
 */
public class VillagerInteractionHandler {

    /**
     * Every branch that handles the click calls setCanceled(true) before returning, which stops
     * the default villager response such as the trading screen. The early returns that skip
     * cancelling let that default response go ahead: wrong target, off hand, client side, excluded
     * mod NPCs, ineligible professions and a missing quest record.
     */
    @SubscribeEvent
    public void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Check if target is a villager
        if (!(event.getTarget() instanceof Villager villager)) return;
        // The event fires once per hand, so keeping only MAIN_HAND stops one click from being
        // handled twice; skipping the client side is also what makes the casts to ServerLevel and
        // ServerPlayer below hold.
        if (event.getHand() != InteractionHand.MAIN_HAND || event.getLevel().isClientSide) return;

        // Exclude villagers from non-quest-giving mods
        if (ModCompatibility.isNonQuestNPC(event.getTarget())) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        ServerPlayer player = (ServerPlayer) event.getEntity();
        VillagerProfession prof = villager.getVillagerData().getProfession();
        UUID vUUID = villager.getUUID();
        // Guard status changes several later branches: guards skip chain quests, the completion
        // and needs checks, village membership and vacancy lookups, and they need a reputation
        // unlock before they make an offer.
        boolean isGuard = GuardVillagersCompat.isGuardEntity(villager);

        // --- Check if this is the village Mayor ---
        MayorManager mayorManager = MayorManager.get(level);
        boolean isMayor = mayorManager.isMayor(vUUID);
        
        // A mayor takes the mayor flow only while it is a librarian; a mayor with any other
        // profession falls through to the checks below like an ordinary villager. The caller
        // cancels the event whatever handleMayorInteraction decided, so the helper never has to.
        if (isMayor && prof == VillagerProfession.LIBRARIAN) {
            handleMayorInteraction(villager, player, level);
            event.setCanceled(true);
            return;
        }

        // Chain quest interception (non-mayor, non-guard)
        if (!isGuard && QuestConfig.ENABLE_CHAIN_QUESTS.get()) {
            ChainProgressManager chainMgr = ChainProgressManager.get(level);
            // A non-null chain means this player has an unfinished chain tied to the villager's
            // profession. It takes priority over repair and normal quests, and the event is
            // cancelled even when the helper only prints a refusal.
            QuestChain activeChain = ChainRegistry.getActiveChainFor(player.getUUID(), prof, chainMgr);
            if (activeChain != null) {
                handleChainQuestInteraction(activeChain, chainMgr, villager, player, level);
                event.setCanceled(true);
                return;
            }
        }

        // --- Check for building repair work first (overrides normal quests) ---
        RepairQuestData repairData = RepairQuestData.get(level);
        // While an active repair record is found for this villager, it gets only repair handling,
        // even if it would otherwise qualify for a normal quest.
        BuildingRecord repairRecord = repairData.findActiveRepairForVillager(vUUID);

        if (repairRecord != null) {
            QuestManager qmR = QuestManager.get(level);
            PlayerQuestManager pqmR = PlayerQuestManager.get(level);

            // Full bounding box dimensions of the damaged building
            int rw = repairRecord.getSizeX();
            int rh = repairRecord.getSizeY();
            int rl = repairRecord.getSizeZ();

            // An accepted repair quest reopens only for a player already on it. The sync packet
            // restores the client's zone, block list and reward, then the screen opens with the
            // true, true, false flags this class uses for every accepted quest. Anyone else gets a
            // refusal.
            if (qmR.hasActiveQuest(vUUID)) {
                VillagerQuest rq = qmR.getQuestForVillager(vUUID);
                if (rq != null && pqmR.getPlayersOnQuest(vUUID).contains(player.getUUID())) {
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(true, vUUID, rq.getQuestTitle(),
                                    rq.getMinPos(), rq.getMaxPos(),
                                    rq.getRequiredBlocks(), rq.getReward()));
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new OpenQuestOfferPacket(vUUID, rq.getQuestTitle(),
                                    VillagerQuest.QuestType.REPAIR.name(),
                                    rq.getRequiredBlocks(), new ArrayList<>(), rq.getReward(),
                                    rw, rl, rh, true, true, false, new ArrayList<>()));
                } else {
                    player.sendSystemMessage(Component.literal("§cAnother architect is already repairing this building!"));
                }
                event.setCanceled(true);
                return;
            }

            // A player may hold one active project at a time, so a new repair offer is refused
            // while another is in progress.
            if (pqmR.hasActiveQuest(player.getUUID())) {
                player.sendSystemMessage(Component.literal("§cFinish your current project before taking on repair work!"));
                event.setCanceled(true);
                return;
            }

            // The required blocks come from the record's damage histogram, not from a quest
            // object. The emerald count is read from config on each click, so a config change
            // applies to the next offer.
            Map<Block, Integer> histogram = repairData.damageHistogram(repairRecord);
            ItemStack reward = new ItemStack(Items.EMERALD, QuestConfig.REPAIR_REWARD_EMERALDS.get());
            player.sendSystemMessage(Component.literal(
                    "§6" + villager.getName().getString() + " needs help repairing a damaged building!"));
            // A fresh offer passes false, false, false flags, unlike the reopen case, and adds a
            // narrative line describing the task.
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestOfferPacket(
                            vUUID, "Repair Needed", VillagerQuest.QuestType.REPAIR.name(),
                            histogram, new ArrayList<>(), reward,
                            rw, rl, rh, false, false, false, new ArrayList<>(),
                            "This building was damaged. Restore " +
                                    "the missing blocks to their original type."));
            event.setCanceled(true);
            return;
        }

        // Check if villager is eligible for quests
        boolean isMoVillagersProfession = MoVillagersCompat.isMoVillagersProfession(prof);
        
        // Guards and MoVillagers professions are always eligible. Vanilla villagers need
        // profession NONE or NITWIT; the others trade, and get quests from the chains above. This
        // return does not cancel the event, so the vanilla interaction goes ahead.
        if (!isGuard && !isMoVillagersProfession && 
            prof != VillagerProfession.NONE && 
            prof != VillagerProfession.NITWIT) return;

        // --- Check if this villager has an active quest ---
        QuestManager qm = QuestManager.get(level);
        PlayerQuestManager pqm = PlayerQuestManager.get(level);
        VillagerQuestStatus status = VillagerQuestStatus.get(level);

        // From here the checks run in order, and the first one that applies ends the click: active
        // quest, guard completion, all types done, nothing needed, cooldown, pending zone, busy
        // player, vacant building, guard reputation, then the offer.
        if (qm.hasActiveQuest(vUUID)) {
            VillagerQuest quest = qm.getQuestForVillager(vUUID);
            // A missing quest behind an active flag returns without cancelling, so the vanilla
            // interaction goes ahead.
            if (quest == null) return;

            boolean isArchitect = pqm.getPlayersOnQuest(vUUID).contains(player.getUUID());
            // The min/max positions are inclusive, hence the +1: minX 10 and maxX 14 give 5. The
            // packet receives them in x, z, y order.
            int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
            int height = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
            int length = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;

            // Only players listed on this villager's quest in PlayerQuestManager get a screen; the
            // quest itself comes from QuestManager.
            if (isArchitect) {
                // Delivery quests get the dedicated delivery screen (no building GUI)
                if (quest.getQuestType() == VillagerQuest.QuestType.DELIVERY) {
                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new OpenDeliveryScreenPacket(vUUID, quest.getRequiredBlocks(), quest.getReward()));
                } else {
                    // The zone sync goes out before the offer screen, in the same order as the
                    // repair and mayor reopen paths.
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(true, vUUID, quest.getQuestTitle(), quest.getMinPos(), quest.getMaxPos(), quest.getRequiredBlocks(), quest.getReward()));
                    NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                            new OpenQuestOfferPacket(vUUID, quest.getQuestTitle(), quest.getQuestType().name(), quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(), width, length, height, true, true, false, new ArrayList<>()));
                }
            } else {
                player.sendSystemMessage(Component.literal("§cThis villager is already working with another architect!"));
            }
            event.setCanceled(true);
            return;
        }

        // --- 1. CHECK IF GUARD IS FULLY DEVELOPED ---
        if (isGuard && GuardVillagersCompat.hasCompletedAllGuardQuests(vUUID, level)) {
            player.sendSystemMessage(Component.literal("§7This guard has fulfilled all their construction duties!"));
            player.sendSystemMessage(Component.literal("§8Completed: §aResidence §7| §aGuardhouse §7| §aArmory §7| §aGatehouse §7| §aCastle"));
            event.setCanceled(true);
            return;
        }

        // --- 2. CHECK IF VILLAGER HAS COMPLETED ALL QUEST TYPES (EXCLUDING GUARDS) ---
        if (!isGuard && status.hasCompletedAllQuestTypes(vUUID)) {
            // Still respond to a building upgrade need, if upgrades are enabled.
            boolean hasUpgrade = QuestConfig.ENABLE_BUILDING_UPGRADES.get() &&
                    VillagerNeedsEvaluator.evaluate(villager, level) == VillagerNeedsEvaluator.Need.UPGRADE;
            // A villager that has finished every quest type still continues past this block when
            // upgrades are enabled and its current need is UPGRADE. The config flag is tested
            // first, so the needs evaluation is skipped when upgrades are off.
            if (!hasUpgrade) {
                player.sendSystemMessage(Component.literal("§7This villager has completed all their construction projects!"));
                player.sendSystemMessage(Component.literal("§8Completed: §aResidence §7| §aWorkplace §7| §aDelivery"));
                event.setCanceled(true);
                return;
            }
        }

        // --- 3. CHECK IF VILLAGER ALREADY HAS EVERYTHING IT NEEDS (ON-DEMAND) ---
        if (!isGuard && VillagerNeedsEvaluator.evaluate(villager, level) == VillagerNeedsEvaluator.Need.NONE) {
            player.sendSystemMessage(Component.literal("§7" + villager.getName().getString() + " has everything they need right now."));
            event.setCanceled(true);
            return;
        }

        // Check Cooldown
        if (!status.canOfferQuest(vUUID, level)) {
            player.sendSystemMessage(Component.literal("§eThis villager recently completed a project. Come back later!"));
            event.setCanceled(true);
            return;
        }

        // --- CHECK IF QUEST ZONE IS MARKED ---
        if (PendingZoneQuestManager.hasPending(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou need to mark a zone with your Zoning Tool first!"));
            player.sendSystemMessage(Component.literal("§7Right-click two corners to define the build area."));
            event.setCanceled(true);
            return;
        }

        // One active project per player: the offer stops here even though this villager itself is
        // free.
        if (pqm.hasActiveQuest(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cYou're already working on another project! Finish it first."));
            event.setCanceled(true);
            return;
        }

        // ── Village membership + vacant buildings ────────────
        // Non-guard villagers only.

        if (!isGuard) {
            MayorManager mm = MayorManager.get(level);
            BuildingOwnershipManager bom = BuildingOwnershipManager.get(level);
            // The need is evaluated once for both vacancy lookups below; the offer message
            // evaluates it again later.
            VillagerNeedsEvaluator.Need need = VillagerNeedsEvaluator.evaluate(villager, level);

            // 1a. Village membership — add free villagers to the nearest village.
            if (!mm.isVillageMember(vUUID) && !mm.isMayor(vUUID)) {
                UUID nearbyMayor = MayorEventHandler.findNearestMayor(villager.blockPosition(), mm, 256);
                if (nearbyMayor != null) {
                    mm.addVillagerToVillage(vUUID, nearbyMayor);
                    MayorEventHandler.applyTitle(villager, nearbyMayor, mm);
                    String villageName = mm.getVillageName(nearbyMayor);
                    // An empty village name falls back to a generic phrase, so an unnamed village
                    // still reads naturally in chat.
                    String vName = villageName.isEmpty() ? "a nearby village" : "the village of §f" + villageName;
                    player.sendSystemMessage(Component.literal(
                            "§7This villager has joined " + vName + "§7."));
                }
            }

            // 1b. Residence — if needed, seek a vacant home on their own first.
            if (need == VillagerNeedsEvaluator.Need.RESIDENCE) {
                BuildingOwnershipManager.Building vacant = bom.findNearestVacantResidence(villager.blockPosition(), 128);
                if (vacant != null) {
                    bom.assignBuilding(vacant.getBuildingId(), vUUID);
                    player.sendSystemMessage(Component.literal("§7This villager has been directed to a vacant home nearby."));
                    player.sendSystemMessage(Component.literal("§8They will move in on their own — check back later!"));
                    event.setCanceled(true);
                    return; // No quest needed
                }
            // 1c. Workplace — if needed, seek a vacant workstation on their own first.
            } else if (need == VillagerNeedsEvaluator.Need.WORKPLACE) {
                BuildingOwnershipManager.Building vacant = bom.findNearestVacantWorkplace(villager.blockPosition(), 128);
                if (vacant != null) {
                    bom.assignBuilding(vacant.getBuildingId(), vUUID);
                    player.sendSystemMessage(Component.literal("§7This villager has been directed to a vacant workplace nearby."));
                    player.sendSystemMessage(Component.literal("§8They will head over on their own — check back later!"));
                    event.setCanceled(true);
                    return; // No quest needed
                }
            }
        }

        // --- OFFER A NEW QUEST ---
        VillagerQuest quest = PendingQuestOffer.get(player.getUUID(), vUUID);

        if (isGuard) {
            // Defense quests are gated behind a reputation unlock.
            var rep = FactionReputationManager.get(level);
            // The reputation gate runs before the remembered offer is used, so a stored guard
            // offer is still withheld until the player has the DEFENSE_QUESTS unlock.
            if (!rep.hasUnlock(player, Faction.VILLAGER,
                    Unlock.DEFENSE_QUESTS)) {
                // The message gives both the tier name and the raw reputation required, and both
                // come from the unlock's threshold for the VILLAGER faction.
                int requiredRep = Unlock.DEFENSE_QUESTS
                        .threshold(Faction.VILLAGER);
                player.sendSystemMessage(Component.literal("§cThis guard won't take construction orders from you yet."));
                player.sendSystemMessage(Component.literal("§7Reach §e"
                        + ReputationTiers.tierNameFor(
                                Faction.VILLAGER, requiredRep)
                        + "§7 standing with the Villagers (§f" + requiredRep + " rep§7) first."));
                event.setCanceled(true);
                return;
            }
            if (quest == null) {
                quest = GuardVillagersCompat.generateGuardQuest(villager, level);
            }
        } else {
            // If no offer is pending, generate a new quest
            if (quest == null) {
                // Pass the player's reputation-scaled max build width.
                int widthCap = FactionReputationManager.get(level)
                        .scaledMaxBuildWidth(player);
                quest = QuestGenerator.generateQuest(villager, level, widthCap);
            }
        }

        // A null quest means no generator found land. The player gets a message, and the event is
        // still cancelled below.
        if (quest != null) {
            // Storing the offer makes the PendingQuestOffer.get above return this same quest on
            // the next click by this player on this villager.
            PendingQuestOffer.set(player.getUUID(), vUUID, quest);

            // Ensure non-guard villagers have a name
            if (!isGuard) {
                VillagerNameHelper.ensureNamed(villager);
            }

            // Same inclusive size calculation as above: a zone from y 64 to y 70 gives a height of
            // 7.
            int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
            int height = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
            int length = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;

            // Mark that a quest has been offered
            status.setQuestOffered(vUUID);

            if (isGuard) {
                String guardMsg = GuardVillagersCompat.getOfferMessage(villager.getName().getString(), quest.getQuestType());
                player.sendSystemMessage(Component.literal(guardMsg));
                player.sendSystemMessage(Component.literal("§6Quest: §e" + quest.getQuestTitle()));
            } else {
                // The need is evaluated again to choose the offer wording; for guards the wording
                // comes from the guard quest type instead.
                VillagerNeedsEvaluator.Need need = VillagerNeedsEvaluator.evaluate(villager, level);
                player.sendSystemMessage(Component.literal(need.getOfferMessage(villager.getName().getString())));
                player.sendSystemMessage(Component.literal("§6Quest: §e" + quest.getQuestTitle()));
            }

            // Send offer packet (showing zone dimensions)
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestOfferPacket(vUUID, quest.getQuestTitle(), quest.getQuestType().name(),
                            quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(),
                            width, length, height, false, false, false, new ArrayList<>()));
        } else {
            player.sendSystemMessage(Component.literal("§cCouldn't find suitable land for construction nearby."));
        }
        // Reached after both the offer and the no-land message, so the vanilla interaction is
        // suppressed in either case.
        event.setCanceled(true);
    }

    /**
     * Offers or re-opens the active chain quest for this NPC.
     */
    private void handleChainQuestInteraction(QuestChain chain, ChainProgressManager chainMgr,
            Villager villager, ServerPlayer player, ServerLevel level) {
        // Every path here returns without touching the event, and onInteract cancels it
        // afterwards. The checks follow the general path: reopen an accepted quest for its own
        // players, refuse anyone else, refuse a busy player, then offer the player's current step.
        UUID vUUID = villager.getUUID();
        QuestManager qm = QuestManager.get(level);
        PlayerQuestManager pqm = PlayerQuestManager.get(level);

        // If quest already active with this player, reopen offer screen
        if (qm.hasActiveQuest(vUUID)) {
            VillagerQuest quest = qm.getQuestForVillager(vUUID);
            if (quest == null) return;
            // Reopening here sends only the offer screen, with the accepted-quest flags true,
            // true, false.
            if (pqm.getPlayersOnQuest(vUUID).contains(player.getUUID())) {
                int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
                int height  = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
                int length  = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new OpenQuestOfferPacket(vUUID, quest.getQuestTitle(), quest.getQuestType().name(),
                                quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(),
                                width, length, height, true, true, false, new ArrayList<>()));
            } else {
                player.sendSystemMessage(Component.literal(
                        "§cThis farmer is already working with another architect!"));
            }
            return;
        }

        if (pqm.hasActiveQuest(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cFinish your current project before taking on chain work!"));
            return;
        }

        // The step index is tracked per player and per chain, so two players on one chain can be
        // at different steps; a null step ends the click without a message.
        int stepIndex = chainMgr.getStep(player.getUUID(), chain.id());
        ChainStep step = chain.step(stepIndex);
        if (step == null) return; // Chain already complete

        // The quest is generated again for the current step on each click; no earlier pending
        // chain offer is looked up here.
        VillagerQuest quest = ChainQuestGenerator.generate(chain.id(), stepIndex, step, villager, level);
        if (quest == null) {
            player.sendSystemMessage(Component.literal("§cCouldn't find suitable land nearby for this project."));
            return;
        }

        // Store pending chain data
        ChainProgressManager.setPending(player.getUUID(),
                new ChainProgressManager.PendingChainData(quest, chain.id(), stepIndex, vUUID));

        int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
        int height  = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
        int length  = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;

        int totalSteps = chain.steps().size();
        // The counter is one-based for display: step index 1 of a three-step chain prints (2/3).
        player.sendSystemMessage(Component.literal(
                "§6§l[Chain Quest] §e" + chain.displayName() + " §8(" + (stepIndex + 1) + "/" + totalSteps + ")"));

        // Send the chain step offer screen
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenQuestOfferPacket(vUUID, step.structureName(), step.questType().name(),
                        step.requiredBlocks(), quest.getAmenities(), quest.getReward(),
                        width, length, height, false, false, false, new ArrayList<>(),
                        step.offerNarrative()));
    }
    
    /**
     * Handles village mayor interactions with special UI and quest generation.
     */
    private void handleMayorInteraction(Villager mayor, ServerPlayer player, ServerLevel level) {
        MayorManager mayorManager = MayorManager.get(level);
        QuestManager qm = QuestManager.get(level);
        PlayerQuestManager pqm = PlayerQuestManager.get(level);
        UUID mayorUUID = mayor.getUUID();
        
        // Give zoning tool if player hasn't received one yet
        if (!mayorManager.hasReceivedZoningTool(player.getUUID())) {
            mayorManager.markZoningToolGiven(player.getUUID());
            ItemStack zoningTool = new ItemStack(ModItems.ZONING_TOOL.get());
            if (!player.getInventory().add(zoningTool)) {
                player.drop(zoningTool, false);
            }
            player.sendSystemMessage(Component.literal("§6The Mayor welcomes you and hands you a §fZoning Tool§6!"));
            player.sendSystemMessage(Component.literal("§7Use it to mark build areas before accepting village quests."));
            player.sendSystemMessage(Component.literal("§8Right-click two block corners to define a zone."));
        }
        
        // Check if player is sneaking — show village status instead
        if (player.isShiftKeyDown()) {
            showVillageStatus(mayor, player, level);
            return;
        }
        
        // Check for active quest
        if (qm.hasActiveQuest(mayorUUID)) {
            VillagerQuest quest = qm.getQuestForVillager(mayorUUID);
            if (quest == null) return;
            
            boolean isArchitect = pqm.getPlayersOnQuest(mayorUUID).contains(player.getUUID());
            int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
            int height = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
            int length = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;
            
            if (isArchitect) {
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncActiveQuestPacket(true, mayorUUID, quest.getQuestTitle(), 
                                quest.getMinPos(), quest.getMaxPos(), 
                                quest.getRequiredBlocks(), quest.getReward()));
                NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                        new OpenQuestOfferPacket(mayorUUID, quest.getQuestTitle(), quest.getQuestType().name(), 
                                quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(),
                                width, length, height, true, true, false, new ArrayList<>()));
            } else {
                player.sendSystemMessage(Component.literal("§cAnother architect is already working on this village project!"));
            }
            return;
        }
        
        // Check if player has active quest
        if (pqm.hasActiveQuest(player.getUUID())) {
            player.sendSystemMessage(Component.literal("§cFinish your current project before taking on village work!"));
            return;
        }
        
        // Get mayor's lectern position
        BlockPos lecternPos = mayorManager.getMayorLectern(mayorUUID);
        if (lecternPos == null) {
            player.sendSystemMessage(Component.literal("§cMayor's office not properly established!"));
            return;
        }
        
        // Analyze village needs
        VillageNeedsAnalyzer.VillageAnalysis analysis = 
                VillageNeedsAnalyzer.analyzeVillage(level, lecternPos, 64);
        
        // A null top priority means the analysis found nothing to build for.
        VillageNeedsAnalyzer.VillageNeed topNeed = analysis.getTopPriority();
        
        if (topNeed == null) {
            // No critical needs - village is thriving
            player.sendSystemMessage(Component.literal("§a§lOur village is thriving!"));
            player.sendSystemMessage(Component.literal("§7We have no urgent construction needs at the moment."));
            player.sendSystemMessage(Component.literal("§8(Shift + right-click for village status)"));
            
            // Still open the trading screen
            mayor.setTradingPlayer(player);
            mayor.openTradingScreen(player, mayor.getDisplayName(), mayor.getVillagerData().getLevel());
            return;
        }
        
        // Generate mayor quest for the top need
        VillagerQuest quest = MayorQuestGenerator.generateQuestForNeed(mayor, level, topNeed, analysis);
        
        if (quest != null) {
            PendingQuestOffer.set(player.getUUID(), mayorUUID, quest);
            int width = quest.getMaxPos().getX() - quest.getMinPos().getX() + 1;
            int height = quest.getMaxPos().getY() - quest.getMinPos().getY() + 1;
            int length = quest.getMaxPos().getZ() - quest.getMinPos().getZ() + 1;
            
            player.sendSystemMessage(Component.literal("§6§l=== Village Project Available ==="));
            player.sendSystemMessage(Component.literal("§e" + topNeed.getDescription()));
            
            NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new OpenQuestOfferPacket(mayorUUID, quest.getQuestTitle(), quest.getQuestType().name(), 
                            quest.getRequiredBlocks(), quest.getAmenities(), quest.getReward(),
                            width, length, height, false, false, false, new ArrayList<>()));
        } else {
            // No suitable build found - mayor prompts player to set up a zone
            player.sendSystemMessage(Component.literal("§cCouldn't find suitable land for this project!"));
            player.sendSystemMessage(Component.literal("§7Try using the Zoning Tool to define a build area."));
        }
    }
    
    /**
     * Shows detailed village status when player shift-right-clicks the mayor.
     */
    private void showVillageStatus(Villager mayor, ServerPlayer player, ServerLevel level) {
        // Uses the same 64-block analysis around the lectern as handleMayorInteraction, and
        // returns without a message when no lectern is registered.
        MayorManager mayorManager = MayorManager.get(level);
        BlockPos lecternPos = mayorManager.getMayorLectern(mayor.getUUID());
        if (lecternPos == null) return;
        
        VillageNeedsAnalyzer.VillageAnalysis analysis = 
                VillageNeedsAnalyzer.analyzeVillage(level, lecternPos, 64);
        
        String statusMessage = VillageNeedsAnalyzer.getVillageStatusSummary(analysis);
        // The summary is one string with newline separators, and each line goes out as its own
        // chat message; an empty message then acts as a spacer before the hint.
        for (String line : statusMessage.split("\n")) {
            player.sendSystemMessage(Component.literal(line));
        }
        player.sendSystemMessage(Component.literal(""));
        player.sendSystemMessage(Component.literal("§8(Right-click normally to see available projects)"));
    }
    
    /**
     * Maps the four villager quest types to short display names and passes every other type to
     * GuardVillagersCompat.formatQuestType.
     */
    private String formatQuestType(VillagerQuest.QuestType type) {
        return switch (type) {
            case PERSONAL_RESIDENCE -> "Residence";
            case WORKPLACE -> "Workplace";
            case DELIVERY -> "Delivery";
            case BUILDING_UPGRADE -> "Upgrade";
            default -> GuardVillagersCompat.formatQuestType(type);
        };
    }
}
