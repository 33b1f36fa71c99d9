/*
 * Lets a player mark a box-shaped building zone by clicking two blocks, then registers it with
 * ZoneManager. When a zone quest is waiting for that player, it also turns the zone into an active
 * villager quest. The first click is stored per player UUID in the static firstCorners map and
 * previewed to that client. The second click reads it back, normalises the two corners into min
 * and max, checks the size, creates the zone and removes the entry. The other use handler drops a
 * selection in progress. Sneaking while clicking a block prints the zone found there, and
 * server-side block clicks are gated on the villager reputation unlock or a pending zone quest.
 */
package com.lorroza.villagerquest.item;

import com.lorroza.villagerquest.network.NetworkHandler;
import com.lorroza.villagerquest.network.SyncActiveQuestPacket;
import com.lorroza.villagerquest.network.ZonePreviewPacket;
import com.lorroza.villagerquest.quest.PendingZoneQuestManager;
import com.lorroza.villagerquest.quest.PlayerQuestManager;
import com.lorroza.villagerquest.quest.QuestGenerator;
import com.lorroza.villagerquest.quest.QuestManager;
import com.lorroza.villagerquest.quest.VillagerQuest;
import com.lorroza.villagerquest.quest.ZoneManager;
import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;
import com.lorroza.villagerquest.reputation.ReputationTiers;
import com.lorroza.villagerquest.reputation.Unlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class ZoningToolItem extends Item {

    // Store first corner per player
    private static final Map<UUID, BlockPos> firstCorners = new HashMap<>();

    public ZoningToolItem(Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // With no player from context.m_43723_ the click is passed on untouched.
        if (player == null) return InteractionResult.PASS;

        // When the level's f_46443_ flag is set it reports success without acting; the casts and
        // all server-side work below run only in the other case.
        if (context.m_43725_().f_46443_) {
            return InteractionResult.SUCCESS;
        }

        ServerPlayer serverPlayer = (ServerPlayer) player;
        ServerLevel serverLevel = (ServerLevel) context.m_43725_();
        BlockPos clickedPos = context.m_8083_();
        UUID playerUUID = player.m_20148_();

        FactionReputationManager repMgr = FactionReputationManager.get(serverLevel);
        // A player without the ZONING_TOOL unlock can still use the tool while
        // PendingZoneQuestManager holds a zone quest for them. The locked message names the tier
        // for the threshold that Unlock.ZONING_TOOL gives for the villager faction.
        if (!repMgr.hasUnlock(serverPlayer, Faction.VILLAGER, Unlock.ZONING_TOOL)
                && !PendingZoneQuestManager.hasPending(playerUUID)) {
            int requiredRep = Unlock.ZONING_TOOL.threshold(Faction.VILLAGER);
            serverPlayer.m_213846_(Component.m_237113_(
                    "§cThe Zoning Tool is locked. Reach §e"
                            + ReputationTiers.tierNameFor(Faction.VILLAGER, requiredRep)
                            + "§c standing with the Villagers (§f" + requiredRep + " rep§c) to use it."));
            return InteractionResult.FAIL;
        }

        // Check if shift is pressed for zone info instead
        if (player.m_6144_()) {
            // Sneak-clicks are handled before the corner logic, so they neither set nor consume a
            // stored first corner.
            showZoneInfo(serverPlayer, serverLevel, clickedPos);
            return InteractionResult.SUCCESS;
        }

        // First corner or second corner?
        if (!firstCorners.containsKey(playerUUID)) {
            // Set first corner
            firstCorners.put(playerUUID, clickedPos);

            // A player with no stored corner gets this click as the first corner; no new first
            // corner can be set until the entry is removed by a second click, the other use
            // handler or clearPlayerSelection. The preview sent here carries a null second corner
            // and a true flag.
            player.m_213846_(Component.m_237113_("§aFirst corner set at: §f" +
                    clickedPos.m_123341_() + ", " +
                    clickedPos.m_123342_() + ", " +
                    clickedPos.m_123343_()));
            player.m_213846_(Component.m_237113_("§7Right-click another block to set the second corner."));

            serverLevel.m_5594_(null, clickedPos,
                    SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.5F, 1.0F);

            // Send preview packet
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new ZonePreviewPacket(clickedPos, null, true)
            );

            return InteractionResult.SUCCESS;

        } else {
            // Get first corner
            BlockPos firstCorner = firstCorners.get(playerUUID);
            // The click that finds a stored corner becomes the opposite corner; taking the
            // per-axis min and max makes the click order irrelevant, e.g. corners (10, 64, 5) and
            // (4, 66, 20) give min (4, 64, 5) and max (10, 66, 20).
            BlockPos secondCorner = clickedPos;

            // Calculate bounds
            BlockPos min = new BlockPos(
                    Math.min(firstCorner.m_123341_(), secondCorner.m_123341_()),
                    Math.min(firstCorner.m_123342_(), secondCorner.m_123342_()),
                    Math.min(firstCorner.m_123343_(), secondCorner.m_123343_())
            );
            BlockPos max = new BlockPos(
                    Math.max(firstCorner.m_123341_(), secondCorner.m_123341_()),
                    Math.max(firstCorner.m_123342_(), secondCorner.m_123342_()),
                    Math.max(firstCorner.m_123343_(), secondCorner.m_123343_())
            );

            // Validate zone size
            int width = max.m_123341_() - min.m_123341_() + 1;
            // Sizes are inclusive block counts, so the example above measures 7 x 3 x 16.
            int height = max.m_123342_() - min.m_123342_() + 1;
            int length = max.m_123343_() - min.m_123343_() + 1;

            // Each axis must lie in 3..50 inclusive: 50 passes and 51 fails. Two corners on the
            // same layer give height 1 and are rejected, so the corners must differ by at least 2
            // in height.
            if (width > 50 || height > 50 || length > 50) {
                player.m_213846_(Component.m_237113_("§cZone too large! Maximum size: 50x50x50"));
                // Both size failures drop the stored corner, so the next click starts a new
                // selection rather than retrying the second corner.
                firstCorners.remove(playerUUID);
                return InteractionResult.FAIL;
            }

            if (width < 3 || height < 3 || length < 3) {
                player.m_213846_(Component.m_237113_("§cZone too small! Minimum size: 3x3x3"));
                firstCorners.remove(playerUUID);
                return InteractionResult.FAIL;
            }

            // Create the zone
            ZoneManager zoneManager = ZoneManager.get(serverLevel);
            // The name joins the player's name with System.currentTimeMillis(); the same string is
            // handed to assignZoneToQuest below to refer to this zone.
            String zoneName = "Zone_" + player.m_7755_().getString() + "_" + System.currentTimeMillis();

            // createZone reports success as a boolean. On false only the overlap message is sent:
            // no preview or quest step runs, any pending zone quest stays in place, and the corner
            // is still cleared below.
            if (zoneManager.createZone(zoneName, min, max, playerUUID, ZoneManager.ZoneType.PLAYER_DEFINED)) {
                serverLevel.m_5594_(null, clickedPos,
                        SoundEvents.f_12275_,
                        SoundSource.PLAYERS, 0.5F, 1.5F);

                // Update the preview with the finished zone
                NetworkHandler.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new ZonePreviewPacket(min, max, false)
                );

                // Check if there's a pending zone quest for this player
                if (PendingZoneQuestManager.hasPending(playerUUID)) {
                    // The quest is built from pending's fields after
                    // buildZoneRequirements(pending, width, length) has run, so anything that call
                    // sets on pending is carried into the quest; the height is not passed to it.
                    PendingZoneQuestManager.PendingZoneData pending =
                            PendingZoneQuestManager.getPending(playerUUID);

                    // Generate quest-specific requirements based on zone size
                    QuestGenerator.buildZoneRequirements(pending, width, length);

                    // Create and assign the quest
                    VillagerQuest quest = new VillagerQuest(
                            pending.villagerUUID,
                            min,
                            max,
                            pending.questType,
                            pending.title,
                            pending.requiredBlocks,
                            pending.amenities,
                            pending.rewards
                    );

                    // The quest is stored first, then the zone and the player are each tied to the
                    // villager UUID, and only after that is the client synced and the pending
                    // entry cleared.
                    QuestManager.get(serverLevel).addQuest(quest);
                    zoneManager.assignZoneToQuest(zoneName, pending.villagerUUID);
                    PlayerQuestManager.get(serverLevel).assignQuest(playerUUID, pending.villagerUUID);

                    // Sync the quest to the client
                    NetworkHandler.INSTANCE.send(
                            PacketDistributor.PLAYER.with(() -> serverPlayer),
                            new SyncActiveQuestPacket(
                                    true,
                                    pending.villagerUUID,
                                    quest.getQuestTitle(),
                                    quest.getMinPos(),
                                    quest.getMaxPos(),
                                    quest.getRequiredBlocks(),
                                    quest.getReward()
                            )
                    );

                    // Clear pending data
                    PendingZoneQuestManager.clearPending(playerUUID);

                    player.m_213846_(Component.m_237113_("§a§lVillage quest started!"));
                    // The title is read from the local pending reference taken before
                    // clearPending.
                    player.m_213846_(Component.m_237113_("§7Build §e" + pending.title + "§7 in the marked zone."));

                } else {
                    // Regular zone creation message
                    player.m_213846_(Component.m_237113_("§aZone created successfully!"));
                    player.m_213846_(Component.m_237113_("§7Name: §f" + zoneName));
                    player.m_213846_(Component.m_237113_("§7Size: §f" + width + "x" + height + "x" + length));
                    // For the 7 x 3 x 16 example the volume line prints 336 blocks.
                    player.m_213846_(Component.m_237113_("§7Volume: §f" + (width * height * length) + " blocks"));
                }
            } else {
                player.m_213846_(Component.m_237113_("§cFailed to create zone! Zone may overlap with existing zone."));
            }

            // Clear first corner
            firstCorners.remove(playerUUID);
            // In this branch only the two size checks return FAIL; every other outcome, a failed
            // createZone included, removes the corner and returns SUCCESS.
            return InteractionResult.SUCCESS;
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Same f_46443_ split as the block handler; the ServerPlayer cast in the preview send
        // below depends on it.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        UUID playerUUID = player.m_20148_();

        // Clear selection if right-clicking air
        if (firstCorners.containsKey(playerUUID)) {
            firstCorners.remove(playerUUID);
            player.m_213846_(Component.m_237113_("§eSelection cleared."));

            // Clear preview
            NetworkHandler.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                    new ZonePreviewPacket(BlockPos.f_121853_, BlockPos.f_121853_, false)
            );

            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }

        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    private void showZoneInfo(ServerPlayer player, ServerLevel level, BlockPos pos) {
        ZoneManager zoneManager = ZoneManager.get(level);
        // The report is based only on the zone getZoneAt returns for the clicked block; when it
        // returns null only the no-zone line is sent.
        ZoneManager.Zone zone = zoneManager.getZoneAt(pos);

        if (zone != null) {
            player.m_213846_(Component.m_237113_("§6=== Zone Information ==="));
            player.m_213846_(Component.m_237113_("§7Name: §f" + zone.getName()));
            player.m_213846_(Component.m_237113_("§7Type: §f" + zone.getType()));

            // Offline owners are shown by their UUID
            String ownerName = "System";
            // With no owner UUID the owner shows as System. Otherwise the name of the player
            // returned by the lookup chain on level is shown, or the raw UUID when that lookup
            // gives null.
            if (zone.getOwnerUUID() != null) {
                ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(zone.getOwnerUUID());
                ownerName = owner != null ? owner.m_7755_().getString() : zone.getOwnerUUID().toString();
            }
            player.m_213846_(Component.m_237113_("§7Owner: §f" + ownerName));

            BlockPos min = zone.getMin();
            BlockPos max = zone.getMax();
            int width = max.m_123341_() - min.m_123341_() + 1;
            int height = max.m_123342_() - min.m_123342_() + 1;
            int length = max.m_123343_() - min.m_123343_() + 1;

            player.m_213846_(Component.m_237113_("§7Size: §f" + width + "x" + height + "x" + length));
            player.m_213846_(Component.m_237113_("§7From: §f" +
                    min.m_123341_() + ", " + min.m_123342_() + ", " + min.m_123343_()));
            player.m_213846_(Component.m_237113_("§7To: §f" +
                    max.m_123341_() + ", " + max.m_123342_() + ", " + max.m_123343_()));

            // Status depends only on whether an assigned quest UUID is stored on the zone.
            if (zone.getAssignedQuestUUID() != null) {
                player.m_213846_(Component.m_237113_("§7Status: §6Assigned to Quest"));
            } else {
                player.m_213846_(Component.m_237113_("§7Status: §aAvailable"));
            }
        } else {
            player.m_213846_(Component.m_237113_("§cNo zone at this location."));
        }

        // The sound plays whether or not a zone was found.
        level.m_5594_(null, pos,
                SoundEvents.f_11713_,
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Adds six fixed lines, the fourth an empty component from m_237119_; each string already
     * starts with a § code and is also passed through m_130940_ with a ChatFormatting value.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Right-click blocks to set corners").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§7Right-click air to clear selection").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("§7Shift + Right-click for zone info").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237119_());
        tooltip.add(Component.m_237113_("§6Define custom building zones").m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("§6for better quest management").m_130940_(ChatFormatting.GOLD));
    }

    // Static access to the per-player selection state
    public static void clearPlayerSelection(UUID playerUUID) {
        // Unlike the other use handler, this sends no preview reset to the client; removing a UUID
        // with no entry has no effect.
        firstCorners.remove(playerUUID);
    }

    public static BlockPos getPlayerFirstCorner(UUID playerUUID) {
        // Returns null when the player has no selection in progress, as HashMap.get does for a
        // missing key.
        return firstCorners.get(playerUUID);
    }
}
