/*
 * Handles every living-entity death, acting only on villagers in a server level, in up to three
 * steps. If the villager has an active quest, each player on it is told and released from it,
 * online players also lose villager-faction reputation when the configured loss is positive and
 * get an empty quest sync. The quest record and its building area are then removed. A villager
 * with a residence and a bed it can be found in is then saved and scheduled to respawn a day
 * later. Its buildings are marked vacant only when that respawn path does not run.
 */
package com.lorroza.villagerquest.handler;

import com.lorroza.villagerquest.config.QuestConfig;
import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.quest.BuildingAreaManager;
import com.lorroza.villagerquest.quest.BuildingOwnershipManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerRespawnManager;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Watches for villager deaths and cleans up any active quest.
 *
 * <p>When a villager with an active quest dies:
 * <ul>
 *   <li>The quest is cancelled for all players on that quest</li>
 *   <li>Affected players online receive a message that their employer died and may lose reputation</li>
 *   <li>The quest record and its area are cleared from the managers</li>
 * </ul>
 *
 * <p>When a villager with an assigned residence and a bed dies, their data is saved and
 * they are scheduled to return to that bed one day later via {@link VillagerRespawnManager}.
 * Nearby players receive a chat message about the death. Otherwise their buildings are
 * marked vacant.
 */
@Mod.EventBusSubscriber
public class VillagerDeathHandler {

    @SubscribeEvent
    public static void onVillagerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        // The pattern match also rejects client-side levels, so everything below runs on the
        // server with level typed as ServerLevel.
        if (!(villager.m_9236_() instanceof ServerLevel level)) return;

        UUID villagerUUID = villager.m_20148_();

        // ── Quest cleanup ──────────────────────────────────────────────────────
        QuestManager qm = QuestManager.get(level);
        // Quest cleanup comes before the residence check, so a villager with both a quest and a
        // home gets both handled; the early return further down only skips vacancy marking.
        if (qm.hasActiveQuest(villagerUUID)) {
            PlayerQuestManager pqm = PlayerQuestManager.get(level);
            FactionReputationManager repManager = FactionReputationManager.get(level);
            int repLoss = QuestConfig.REP_LOSS_VILLAGER_DEATH.get();

            Set<UUID> affectedPlayers = pqm.getPlayersOnQuest(villagerUUID);
            // Offline players are still released from the quest by completeQuest below; only the
            // messages, reputation change and sync packet need an online player.
            for (UUID playerUUID : affectedPlayers) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerUUID);
                if (player != null) {
                    player.m_213846_(Component.m_237113_(
                            "§c§lQuest Failed! §fYour employer has died. The quest has been cancelled."));

                    // A configured loss of zero or less skips both the reputation change and its
                    // message; the value is negated, so a loss of 5 becomes a change of -5.
                    if (repLoss > 0) {
                        repManager.changeRep(player, Faction.VILLAGER, -repLoss, "The villager you were building for was killed");
                        player.m_213846_(Component.m_237113_(
                                "§c-" + repLoss + " reputation: §fyou failed to keep "
                                + villager.m_7755_().getString() + " safe."));
                    }

                    // This is the same empty payload, with a false flag, zero positions, an empty
                    // block map and an empty stack, that the validation handler sends when it
                    // cancels a quest.
                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new SyncActiveQuestPacket(false, villagerUUID, "",
                                    BlockPos.f_121853_, BlockPos.f_121853_,
                                    new HashMap<>(), ItemStack.f_41583_));
                }
                pqm.completeQuest(playerUUID);
            }

            qm.removeQuest(villagerUUID);
            // The area is dropped together with the quest, matching the cleanup the validation
            // tick does on timeout or vanish.
            BuildingAreaManager.get(level).removeAreaForVillager(villagerUUID);
        }

        // ── Residence respawn scheduling ───────────────────────────────────────
        BuildingOwnershipManager ownershipManager = BuildingOwnershipManager.get(level);
        if (ownershipManager.hasResidence(villagerUUID)) {
            BlockPos bed = VillagerRespawnManager.findBed(villager, level, ownershipManager);
            // With no bed found the code falls through to vacancy marking, so a resident without a
            // bed loses its buildings.
            if (bed != null) {
                CompoundTag nbt = new CompoundTag();
                // The villager's state is saved while it is still dying, so the scheduled respawn
                // receives its data as it was at death.
                villager.m_20240_(nbt);

                // 24000 ticks is one in-game day, so a death at game time 100000 gives a ready
                // time of 124000.
                long readyTime = level.m_46467_() + 24000L; // one day
                VillagerRespawnManager.get(level).schedule(villagerUUID, nbt, bed, readyTime);

                // Recipients are picked by a box grown 64 blocks on every side of the villager's
                // bounding box, not by a sphere, and the filter accepts every player inside it.
                for (ServerPlayer player :
                        level.m_6443_(ServerPlayer.class,
                                villager.m_20191_().m_82400_(64), p -> true)) {
                    player.m_213846_(Component.m_237113_("§e" + villager.m_7755_().getString()
                            + " §7was slain — they will recover and return to their home by tomorrow."));
                }
                return; // residence handled; skip vacancy marking
            }
        }

        // ── Fallback: mark buildings vacant ───────────────────────────────────
        List<BuildingOwnershipManager.Building> vacantBuildings = ownershipManager.markVillagerBuildingsVacant(villagerUUID);

        // An empty list means nothing was marked vacant, so no one is messaged.
        if (!vacantBuildings.isEmpty()) {
            List<ServerPlayer> nearbyPlayers = level.m_6443_(
                    ServerPlayer.class,
                    villager.m_20191_().m_82400_(64),
                    p -> true);

            for (ServerPlayer player : nearbyPlayers) {
                player.m_213846_(Component.m_237113_("§e§lVillager Deceased"));
                player.m_213846_(Component.m_237113_("§7" + villager.m_7755_().getString() + " has died, leaving behind:"));
                for (BuildingOwnershipManager.Building building : vacantBuildings) {
                    String buildingType = building.isResidence() ? "Residence" : "Workplace";
                    // The centre is the integer midpoint of x and z at the building's lowest y;
                    // min x 10 and max x 15 give 12, and min -15 and max -10 give -12 because Java
                    // division truncates toward zero.
                    BlockPos center = new BlockPos(
                            (building.getMin().m_123341_() + building.getMax().m_123341_()) / 2,
                            building.getMin().m_123342_(),
                            (building.getMin().m_123343_() + building.getMax().m_123343_()) / 2);
                    player.m_213846_(Component.m_237113_("§7  - " + buildingType + " at " +
                                    center.m_123341_() + ", " + center.m_123342_() + ", " + center.m_123343_()));
                }
                player.m_213846_(Component.m_237113_("§aThese buildings are now vacant and available for reassignment!"));
                player.m_213846_(Component.m_237113_("§8Homeless or unemployed villagers may claim them."));
            }
        }
    }
}
