/*
 * Builds a text report for the player on the server each time the item is used, covering three
 * things. First, the nearest mayor lectern within 128 blocks, with its rounded distance, compass
 * direction and coordinates. Next, each zone within 64 blocks, with its availability, type,
 * distance, direction and size. Last, the player's own position. Villages come from MayorManager
 * and zones from ZoneManager, both fetched for the ServerLevel at each use, so the item keeps no
 * state of its own. getDirection and getZoneTypeColor only format parts of the report.
 */
package com.lorroza.villagerquest.item;

import com.lorroza.villagerquest.mayor.MayorManager;
import com.lorroza.villagerquest.quest.ZoneManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class VillageMapItem extends Item {

    public VillageMapItem(Properties properties) {
        // m_41487_(1) is applied on top of whatever properties the caller passed, so any value
        // they set through it is replaced by 1.
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // When level.f_46443_ is true it hands back the held stack with the m_19098_ result and
        // does no work; the report runs only in the other branch, and the casts to ServerPlayer
        // and ServerLevel below depend on that split.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        ServerPlayer serverPlayer = (ServerPlayer) player;
        ServerLevel serverLevel = (ServerLevel) level;
        BlockPos playerPos = player.m_20183_();

        showMapInfo(serverPlayer, serverLevel, playerPos);

        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    private void showMapInfo(ServerPlayer player, ServerLevel level, BlockPos playerPos) {
        player.m_213846_(Component.m_237113_("§6§l=== Village Map ==="));

        // Find and show nearest village
        MayorManager mayorManager = MayorManager.get(level);
        // The search radius 128 and the 128 in the fallback message are separate literals, so
        // changing the radius means editing both; the same holds for 64 in the zone search and its
        // message.
        BlockPos nearestLectern = mayorManager.findNearestMayorLectern(playerPos, 128);

        if (nearestLectern != null) {
            // The distance is the square root of m_123331_, truncated by the int cast: a value of
            // 200 gives about 14.14 and prints 14.
            double distance = Math.sqrt(playerPos.m_123331_(nearestLectern));
            player.m_213846_(Component.m_237113_("§7Nearest Village: §f" + (int)distance + " blocks away"));
            player.m_213846_(Component.m_237113_("§7Direction: §f" + getDirection(playerPos, nearestLectern)));
            player.m_213846_(Component.m_237113_("§7Location: §f" +
                    nearestLectern.m_123341_() + ", " +
                    nearestLectern.m_123342_() + ", " +
                    nearestLectern.m_123343_()));
        } else {
            player.m_213846_(Component.m_237113_("§7No villages found within 128 blocks"));
        }

        player.m_213846_(Component.m_237113_(""));

        // Show nearby zones
        ZoneManager zoneManager = ZoneManager.get(level);
        List<ZoneManager.Zone> nearbyZones = zoneManager.getZonesNear(playerPos, 64);

        if (!nearbyZones.isEmpty()) {
            player.m_213846_(Component.m_237113_("§e§lNearby Building Zones:"));

            for (ZoneManager.Zone zone : nearbyZones) {
                BlockPos center = zone.getCenter();
                double zoneDist = Math.sqrt(playerPos.m_123331_(center));

                String status = zone.isAvailable() ? "§aAvailable" : "§cIn Use";
                String typeColor = getZoneTypeColor(zone.getType());

                player.m_213846_(Component.m_237113_("  §7" + zone.getName() + " " + status));
                player.m_213846_(Component.m_237113_("    §8Type: " + typeColor + zone.getType()));
                player.m_213846_(Component.m_237113_("    §8Distance: §7" + (int)zoneDist + " blocks " +
                        getDirection(playerPos, center)));
                // Sizes count blocks inclusively on each axis, so a zone with min 0 and max 4 on
                // one axis reports 5 there, matching how ZoningToolItem measures width, height and
                // length.
                player.m_213846_(Component.m_237113_("    §8Size: §7" +
                        (zone.getMax().m_123341_() - zone.getMin().m_123341_() + 1) + "x" +
                        (zone.getMax().m_123342_() - zone.getMin().m_123342_() + 1) + "x" +
                        (zone.getMax().m_123343_() - zone.getMin().m_123343_() + 1)));
            }
        } else {
            player.m_213846_(Component.m_237113_("§7No building zones within 64 blocks"));
            player.m_213846_(Component.m_237113_("§8Use the Zoning Tool to create zones"));
        }

        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§8Your Position: §7" +
                playerPos.m_123341_() + ", " +
                playerPos.m_123342_() + ", " +
                playerPos.m_123343_()));
    }

    /**
     * Only the horizontal offsets enter the angle: atan2(dz, dx) in degrees lies between -180 and
     * 180, and adding 360 before % 360 maps it into [0, 360). Each 45-degree sector centred on a
     * multiple of 45 gets one of eight names, with positive dz reading as South. Example: dx = -5,
     * dz = -5 gives -135, then 225, which falls in 202.5..247.5 and returns Northwest; dx = dz = 0
     * gives 0 and returns East.
     */
    private String getDirection(BlockPos from, BlockPos to) {
        int dx = to.m_123341_() - from.m_123341_();
        int dz = to.m_123343_() - from.m_123343_();

        // Calculate angle
        double angle = Math.atan2(dz, dx) * 180 / Math.PI;
        angle = (angle + 360) % 360;

        // Convert to cardinal direction
        if (angle >= 337.5 || angle < 22.5) return "§fEast";
        if (angle >= 22.5 && angle < 67.5) return "§fSoutheast";
        if (angle >= 67.5 && angle < 112.5) return "§fSouth";
        if (angle >= 112.5 && angle < 157.5) return "§fSouthwest";
        if (angle >= 157.5 && angle < 202.5) return "§fWest";
        if (angle >= 202.5 && angle < 247.5) return "§fNorthwest";
        if (angle >= 247.5 && angle < 292.5) return "§fNorth";
        if (angle >= 292.5 && angle < 337.5) return "§fNortheast";

        return "§f?";
    }

    /**
     * Gives each zone type the colour code printed before its type name in the report; any other
     * value falls to the grey default.
     */
    private String getZoneTypeColor(ZoneManager.ZoneType type) {
        switch (type) {
            case PLAYER_DEFINED:
                return "§b";
            case MAYOR_ASSIGNED:
                return "§6";
            case QUEST_GENERATED:
                return "§e";
            default:
                return "§7";
        }
    }

    /**
     * Adds five fixed lines, the third one empty, whatever the stack, level or flag.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Right-click to view map"));
        tooltip.add(Component.m_237113_("§7Shows nearby villages and zones"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(Component.m_237113_("§6Navigate your village's"));
        tooltip.add(Component.m_237113_("§6building zones and borders"));
    }
}
