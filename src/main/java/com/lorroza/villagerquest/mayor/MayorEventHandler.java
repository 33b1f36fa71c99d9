/*
 * Wires Forge events to the mayor registry in MayorManager, so every decision reads or writes that
 * per-level store. On join, and on villager ticks where f_19797_ is a multiple of 100, a villager
 * may be registered as mayor at its job-site lectern. That needs profession f_35594_ (labelled
 * Librarian by professionDisplayName), no registered mayor lectern nearer than
 * MAYOR_SEARCH_RADIUS, and a nearby player holding Unlock.MAYOR. Breaking a mayor's lectern or the
 * mayor's death clears member titles, then removes the mayor, then looks for a successor near the
 * old lectern. Right-clicks on a mayor's lectern name the village or print its status. A scan
 * every JOIN_CHECK_INTERVAL ticks enrolls unaffiliated villagers.
 */
package com.lorroza.villagerquest.mayor;

import com.lorroza.villagerquest.reputation.Faction;
import com.lorroza.villagerquest.reputation.FactionReputationManager;
import com.lorroza.villagerquest.reputation.Unlock;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Mayor lifecycle events:
 * - Registering a librarian working at a lectern as Mayor when a nearby player has the Mayor unlock
 * - Removing Mayor status when the lectern is destroyed
 * - Auto-promoting a new Mayor when the current one dies or is deposed
 * - Naming the village via a named name tag used on the Mayor's lectern
 * - Periodically adding unaffiliated villagers to the nearest Mayor's village (every 5 minutes)
 */
@Mod.EventBusSubscriber
public class MayorEventHandler {

    private static final int MAYOR_SEARCH_RADIUS = 64;

    // How often to scan for unaffiliated villagers: 5 minutes at 20 TPS
    private static final int JOIN_CHECK_INTERVAL = 6000;

    // Radius within which unaffiliated villagers join the nearest Mayor's village
    private static final int VILLAGE_JOIN_RADIUS = 256;

    @SubscribeEvent
    public static void onVillagerJoinLevel(EntityJoinLevelEvent event) {
        // Only the branch where m_5776_ is false continues; the ServerLevel cast below depends on
        // it.
        if (event.getLevel().m_5776_()) return;

        if (event.getEntity() instanceof Villager villager) {
            ServerLevel level = (ServerLevel) event.getLevel();

            // The status check is handed to the executor from m_7654_ instead of running inside
            // the join event itself.
            level.m_7654_().execute(() -> checkVillagerMayorStatus(villager, level));
        }
    }

    @SubscribeEvent
    public static void onVillagerTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (villager.m_9236_().m_5776_()) return;

        // Throttles both checks so each villager runs them only on ticks where f_19797_ is a
        // multiple of 100, not on every tick.
        if (villager.f_19797_ % 100 != 0) return;

        ServerLevel level = (ServerLevel) villager.m_9236_();

        checkVillagerMayorStatus(villager, level);

        // Also check if it needs a title applied or refreshed (e.g. after naming ceremony)
        refreshTitleIfNeeded(villager, level);
    }

    /**
     * A chain of early returns; registration happens only if every check passes: profession
     * f_35594_, a job-site memory in this same level, an f_50624_ block at that site, no mayor
     * lectern in range, and a qualifying player near the site.
     */
    private static void checkVillagerMayorStatus(Villager villager, ServerLevel level) {
        if (villager.m_7141_().m_35571_() != VillagerProfession.f_35594_) return;

        Optional<GlobalPos> jobSiteGlobal = villager.m_6274_().m_21952_(MemoryModuleType.f_26360_);
        if (jobSiteGlobal.isEmpty()) return;

        GlobalPos globalPos = jobSiteGlobal.get();
        BlockPos jobSite = globalPos.m_122646_();

        // A job site remembered in another dimension is skipped, since jobSite would otherwise be
        // looked up among this level's blocks.
        if (!globalPos.m_122640_().equals(level.m_46472_())) return;

        BlockState state = level.m_8055_(jobSite);
        if (!state.m_60713_(Blocks.f_50624_)) return;

        MayorManager mayorManager = MayorManager.get(level);
        UUID villagerUUID = villager.m_20148_();

        // A villager that is already mayor finds its own lectern here at distance 0, under 64
        // squared (4096), so it returns before registering or prefixing its name again; the same
        // test keeps a second mayor from appearing within 64 of an existing mayor lectern.
        BlockPos nearestMayorLectern = mayorManager.findNearestMayorLectern(jobSite, MAYOR_SEARCH_RADIUS);
        if (nearestMayorLectern != null) return;

        if (!anyNearbyPlayerCanHireMayor(level, jobSite)) return;

        VillagerData data = villager.m_7141_();
        boolean isMaster = data.m_35576_() >= 1;

        // registerMayor returns false when another villager already holds this lectern; on true
        // the prefix is prepended to whatever name m_7755_ yields at that moment.
        if (mayorManager.registerMayor(villagerUUID, jobSite)) {
            String prefix = isMaster ? "§6§lMayor §r" : "§6§lMayor §r";
            villager.m_6593_(Component.m_237113_(prefix + villager.m_7755_().getString()));
            villager.m_20340_(true);

            if (isMaster) {
                // The announcement goes only to ServerPlayers inside the villager's box widened by
                // m_82400_(64), and only when isMaster is set.
                List<ServerPlayer> nearbyPlayers = level.m_6443_(ServerPlayer.class,
                        villager.m_20191_().m_82400_(64), p -> true);

                for (ServerPlayer player : nearbyPlayers) {
                    player.m_213846_(Component.m_237113_("§6§l★ A Master Librarian has been appointed as Mayor! ★"));
                    player.m_213846_(Component.m_237113_("§7The village now has leadership under " +
                        villager.m_7755_().getString()));
                }
            }
        }
    }

    /**
     * Acts only on a registered mayor lectern, in this order: members' titles, registry removal,
     * the mayor's own name, the breaker's message, then a successor search centred on the broken
     * lectern.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;

        BlockState state = event.getState();
        if (!state.m_60713_(Blocks.f_50624_)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();

        MayorManager mayorManager = MayorManager.get(level);
        if (mayorManager.hasLecternMayor(pos)) {
            // The mayor UUID must be read before removeMayorByLectern, which deletes both lectern
            // mappings along with the membership records.
            UUID mayorUUID = mayorManager.getMayorAtLectern(pos);
            // Members lose their village title while the membership records still exist.
            for (UUID memberUUID : mayorManager.getVillageMembers(mayorUUID)) {
                if (level.m_8791_(memberUUID) instanceof Villager member) clearTitle(member);
            }

            mayorManager.removeMayorByLectern(pos);

            // If m_8791_ does not yield a Villager for this UUID, the name reset is skipped even
            // though the registry entry is already gone.
            if (level.m_8791_(mayorUUID) instanceof Villager villager) {
                villager.m_6593_(null);
                villager.m_20340_(false);
            }

            // No message is sent when getPlayer is not a ServerPlayer.
            if (event.getPlayer() instanceof ServerPlayer player) {
                player.m_213846_(Component.m_237113_("§c§lYou've removed a Mayor's lectern!"));
                player.m_213846_(Component.m_237113_("§7The village no longer has a mayor. A master librarian can claim a lectern to become the new mayor."));
            }

            // Runs after removal. The broken lectern still stands during this event, so the
            // search skips it.
            tryAutoPromoteNewMayor(level, pos);
        }
    }

    /**
     * Acts only when the dead villager is a registered mayor.
     */
    @SubscribeEvent
    public static void onVillagerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Villager villager)) return;
        if (villager.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) villager.m_9236_();
        MayorManager mayorManager = MayorManager.get(level);
        UUID villagerUUID = villager.m_20148_();

        if (mayorManager.isMayor(villagerUUID)) {
            // Clear title from all village members before disbanding the registry.
            // Must happen here while the membership records in MayorManager still exist.
            for (UUID memberUUID : mayorManager.getVillageMembers(villagerUUID)) {
                if (level.m_8791_(memberUUID) instanceof Villager member) {
                    clearTitle(member);
                }
            }

            // The lectern must be read before removeMayor drops the mapping; afterwards
            // getMayorLectern would return null and no successor search would run.
            BlockPos lecternPos = mayorManager.getMayorLectern(villagerUUID);

            mayorManager.removeMayor(villagerUUID);

            // Death notices reach players in the mayor's box widened by 50, a smaller range than
            // the 64 used for appointment announcements.
            List<ServerPlayer> nearbyPlayers = level.m_6443_(ServerPlayer.class,
                    villager.m_20191_().m_82400_(50), p -> true);

            for (ServerPlayer player : nearbyPlayers) {
                player.m_213846_(Component.m_237113_("§c§lThe Mayor has died!"));
                player.m_213846_(Component.m_237113_("§7The village is without leadership. A master librarian can claim a lectern to become the new mayor."));
            }

            // The dead mayor's lectern still stands here, so the successor search relies on its
            // equals check to skip it.
            if (lecternPos != null) {
                tryAutoPromoteNewMayor(level, lecternPos);
            }
        }
    }

    /**
     * Searches for a librarian near the given position whose job site is a lectern and registers them as Mayor.
     */
    private static void tryAutoPromoteNewMayor(ServerLevel level, BlockPos oldMayorPos) {
        // Candidates are villagers of profession f_35594_ with m_35576_ of at least 1 inside a box
        // around the old lectern widened by MAYOR_SEARCH_RADIUS; the order of the returned list
        // decides who is tried first.
        MayorManager mayorManager = MayorManager.get(level);

        // Check if any player in range can hire a Mayor
        if (!anyNearbyPlayerCanHireMayor(level, oldMayorPos)) return;

        // Search for any librarian villager near the old lectern position
        List<Villager> nearbyVillagers = level.m_6443_(Villager.class,
                new AABB(oldMayorPos).m_82400_(MAYOR_SEARCH_RADIUS),
                v -> v.m_7141_().m_35571_() == VillagerProfession.f_35594_
                    && v.m_7141_().m_35576_() >= 1);

        if (nearbyVillagers.isEmpty()) return;

        // Pick the first available librarian and register them as mayor
        for (Villager candidate : nearbyVillagers) {
            Optional<GlobalPos> jobSiteGlobal = candidate.m_6274_().m_21952_(MemoryModuleType.f_26360_);
            if (jobSiteGlobal.isEmpty()) continue;

            GlobalPos globalPos = jobSiteGlobal.get();
            // A candidate whose job site lies in another dimension is skipped, as its position
            // would be checked against this level's blocks.
            if (!globalPos.m_122640_().equals(level.m_46472_())) continue;

            BlockPos lecternPos = globalPos.m_122646_();
            BlockState state = level.m_8055_(lecternPos);
            // Skips the old lectern by position, which matters when it still stands, as after a
            // mayor's death.
            if (!state.m_60713_(Blocks.f_50624_) || lecternPos.equals(oldMayorPos)) continue;

            // registerMayor fails for a lectern held by another mayor, so the loop moves on; a
            // candidate already mayor elsewhere is moved to this lectern instead.
            if (mayorManager.registerMayor(candidate.m_20148_(), lecternPos)) {
                candidate.m_6593_(Component.m_237113_("§6§lMayor §r" + candidate.m_7755_().getString()));
                candidate.m_20340_(true);

                List<ServerPlayer> nearbyPlayers = level.m_6443_(ServerPlayer.class,
                        candidate.m_20191_().m_82400_(64), p -> true);

                for (ServerPlayer player : nearbyPlayers) {
                    player.m_213846_(Component.m_237113_("§6§l★ A new Mayor has been appointed! ★"));
                    player.m_213846_(Component.m_237113_("§7" + candidate.m_7755_().getString() +
                        " is now leading the village."));
                }

                // Stops after the first successful registration, so at most one mayor is promoted
                // per call.
                return;
            }
        }
    }

    /**
     * Handles right-clicking a Mayor's lectern with a named name tag to set the village name;
     * any other right-click shows the lectern status.
     */
    @SubscribeEvent
    public static void onLecternInteract(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand; the main hand alone answers, so the info is sent once.
        if (event.getLevel().m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) return;

        // Anything but an f_50624_ block, or a lectern with no registered mayor, is ignored before
        // any cast or message.
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (!state.m_60713_(Blocks.f_50624_)) return;

        ServerLevel level = (ServerLevel) event.getLevel();
        BlockPos pos = event.getPos();
        MayorManager mayorManager = MayorManager.get(level);

        if (!mayorManager.hasLecternMayor(pos)) return;

        UUID mayorUUID = mayorManager.getMayorAtLectern(pos);
        ServerPlayer player = (ServerPlayer) event.getEntity();
        ItemStack held = player.m_21205_();

        // Check for a named name tag to set the village name
        if (held.m_150930_(Items.f_42656_) && held.m_41788_()) {
            // The tag's name is stored as given, and a later tag replaces it.
            String villageName = held.m_41786_().getString();
            mayorManager.setVillageName(mayorUUID, villageName);

            // One tag is used up unless m_7500_ holds for the player.
            if (!player.m_7500_()) held.m_41774_(1);

            // Apply the title to the Mayor and all current village members
            if (level.m_8791_(mayorUUID) instanceof Villager mayor) {
                // The mayor is titled separately because getVillageMembers returns only UUIDs
                // whose membership points at this mayor, which need not include the mayor itself.
                applyTitle(mayor, mayorUUID, mayorManager);
            }
            for (UUID memberUUID : mayorManager.getVillageMembers(mayorUUID)) {
                if (level.m_8791_(memberUUID) instanceof Villager member) {
                    applyTitle(member, mayorUUID, mayorManager);
                }
            }

            player.m_213846_(Component.m_237113_("§6★ Village named: §f§l" + villageName));
            player.m_213846_(Component.m_237113_("§7All citizens have received their village title."));
            // Cancelling stops further handling of this right-click once the name is set.
            event.setCanceled(true);
            return;
        }

        // Default: show lectern/village info
        if (level.m_8791_(mayorUUID) instanceof Villager mayor) {
            // The status block prints only when m_8791_ yields the mayor as a Villager; otherwise
            // the click shows nothing.
            String villageName = mayorManager.getVillageName(mayorUUID);
            String displayName = villageName.isEmpty() ? "§oUnnamed§r" : "§f§l" + villageName;
            player.m_213846_(Component.m_237113_("§6─── Mayor's Lectern ───"));
            player.m_213846_(Component.m_237113_("§7Village: " + displayName));
            player.m_213846_(Component.m_237113_("§7Mayor: §f" + mayor.m_7755_().getString()));
            // Citizens counts membership records, while Population counts every Villager in the
            // lectern's box widened by 128, member or not, so the two can differ.
            player.m_213846_(Component.m_237113_("§7Citizens: §f" + mayorManager.getVillageMembers(mayorUUID).size()));
            player.m_213846_(Component.m_237113_("§7Population: §f" + countNearbyVillagers(level, pos, 128)));
            if (villageName.isEmpty()) {
                player.m_213846_(Component.m_237113_("§8Right-click with a named §7Name Tag §8to name this village."));
            }
        }
    }

    /**
     * Runs only in the END phase, where f_46443_ is false and m_46467_ is a multiple of
     * JOIN_CHECK_INTERVAL; for example 6000 and 12000 pass, 6001 does not.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        if (event.level.m_46467_() % JOIN_CHECK_INTERVAL != 0) return;

        ServerLevel level = (ServerLevel) event.level;
        MayorManager mayorManager = MayorManager.get(level);
        // With no mayors there is nothing to join, so the costly entity scan is skipped.
        if (mayorManager.getAllMayors().isEmpty()) return;

        // World-wide search
        List<Villager> allVillagers = level.m_6443_(Villager.class,
            new AABB(level.m_6857_().m_61955_(), -64, level.m_6857_().m_61956_(),
                     level.m_6857_().m_61957_(), 320, level.m_6857_().m_61958_()),
            v -> !mayorManager.isVillageMember(v.m_20148_())
              && !mayorManager.isMayor(v.m_20148_()));

        // Each villager that is neither member nor mayor joins the mayor whose lectern is nearest
        // and strictly under VILLAGE_JOIN_RADIUS away; those farther off stay unaffiliated and are
        // tried again at the next scan.
        for (Villager villager : allVillagers) {
            UUID mayorUUID = findNearestMayor(villager.m_20183_(), mayorManager, VILLAGE_JOIN_RADIUS);
            if (mayorUUID != null) {
                mayorManager.addVillagerToVillage(villager.m_20148_(), mayorUUID);
                applyTitle(villager, mayorUUID, mayorManager);
            }
        }
    }

    /** Applies the correct title to a villager if their village has already been named. */
    private static void refreshTitleIfNeeded(Villager villager, ServerLevel level) {
        // Villagers with no membership record are left unchanged; members have their title
        // rewritten on every call, which only takes effect once the village is named.
        MayorManager mayorManager = MayorManager.get(level);
        UUID mayorUUID = mayorManager.getVillageForVillager(villager.m_20148_());
        if (mayorUUID == null) return;
        applyTitle(villager, mayorUUID, mayorManager);
    }

    /** Applies the village name title — only if the village has a name. */
    public static void applyTitle(Villager villager, UUID mayorUUID, MayorManager mayorManager) {
        String villageName = mayorManager.getVillageName(mayorUUID);
        if (villageName.isEmpty()) return; // no title until mayor names the village

        // Example: a member whose profession maps to Farmer, in a village named Oakvale, becomes
        // "Farmer from Oakvale", while that village's mayor gets the "Mayor of Oakvale" form.
        String title;
        if (mayorManager.isMayor(villager.m_20148_())) {
            title = "§6Mayor of " + villageName;
        } else {
            String profName = professionDisplayName(villager.m_7141_().m_35571_());
            title = profName + " from " + villageName;
        }
        villager.m_6593_(Component.m_237113_(title));
        villager.m_20340_(true);
    }

    /** Removes title from a villager (village disbanded). */
    public static void clearTitle(Villager villager) {
        villager.m_6593_(null);
        villager.m_20340_(false);
    }

    /** Returns the UUID of the Mayor whose lectern is closest to pos within maxDistance blocks. */
    public static UUID findNearestMayor(BlockPos pos, MayorManager mayorManager, int maxDistance) {
        // Returns null when no registered lectern lies strictly within maxDistance.
        BlockPos lectern = mayorManager.findNearestMayorLectern(pos, maxDistance);
        return lectern != null ? mayorManager.getMayorAtLectern(lectern) : null;
    }

    /**
     * Unlisted professions fall through to "Villager", the same label f_35585_ gets.
     */
    private static String professionDisplayName(VillagerProfession prof) {
        if (prof == VillagerProfession.f_35585_) return "Villager";
        if (prof == VillagerProfession.f_35596_) return "Nitwit";
        if (prof == VillagerProfession.f_35586_) return "Armorer";
        if (prof == VillagerProfession.f_35587_) return "Butcher";
        if (prof == VillagerProfession.f_35588_) return "Cartographer";
        if (prof == VillagerProfession.f_35589_) return "Cleric";
        if (prof == VillagerProfession.f_35590_) return "Farmer";
        if (prof == VillagerProfession.f_35591_) return "Fisherman";
        if (prof == VillagerProfession.f_35592_) return "Fletcher";
        if (prof == VillagerProfession.f_35593_) return "Leatherworker";
        if (prof == VillagerProfession.f_35594_) return "Librarian";
        if (prof == VillagerProfession.f_35595_) return "Mason";
        if (prof == VillagerProfession.f_35597_) return "Shepherd";
        if (prof == VillagerProfession.f_35598_) return "Toolsmith";
        if (prof == VillagerProfession.f_35599_) return "Weaponsmith";
        return "Villager";
    }

    /**
     * Counts every Villager in the box, with no profession or membership filter.
     */
    private static int countNearbyVillagers(ServerLevel level, BlockPos center, int radius) {
        return level.m_6443_(Villager.class,
            new AABB(center).m_82400_(radius), v -> true).size();
    }

    /**
     * Checks ServerPlayers in the box around pos widened by 64 and stops at the first with
     * Unlock.MAYOR for Faction.VILLAGER; false when none qualify or none are in range.
     */
    private static boolean anyNearbyPlayerCanHireMayor(ServerLevel level, BlockPos pos) {
        FactionReputationManager rep = FactionReputationManager.get(level);
        List<ServerPlayer> nearby = level.m_6443_(ServerPlayer.class,
                new AABB(pos).m_82400_(64), p -> true);
        for (ServerPlayer player : nearby) {
            if (rep.hasUnlock(player, Faction.VILLAGER, Unlock.MAYOR)) return true;
        }
        return false;
    }
}
