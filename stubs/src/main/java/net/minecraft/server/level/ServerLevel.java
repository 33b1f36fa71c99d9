// Plain stand-in for the host class net.minecraft.server.level.ServerLevel (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Raid> raids = new ArrayList<>();

    /** Host: a server level whose saved data lives in dataDir. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false, null);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir.toFile());
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return entityByUuid(id);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : super.m_6907_()) {
            if (p instanceof ServerPlayer sp) out.add(sp);
        }
        return out;
    }

    /** Records the particles; returns how many players would be sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        recordParticles(type, x, y, z, count);
        return m_6907_().size();
    }

    /** The active raid whose centre is within 96 blocks of pos, or null. */
    @Nullable
    public Raid m_8832_(BlockPos pos) {
        Raid best = null;
        double bestSq = 96.0 * 96.0;
        for (Raid raid : raids) {
            double d = raid.m_37780_().m_123331_(pos);
            if (raid.m_37782_() && d < bestSq) {
                best = raid;
                bestSq = d;
            }
        }
        return best;
    }

    /** Host: a raid starts at pos, as one does when a player with Bad Omen enters a village; stop() ends it. */
    public Raid startRaid(BlockPos pos) {
        Raid raid = new Raid(pos);
        raids.add(raid);
        return raid;
    }

    /** Host: one level tick: LevelTickEvent START, the clock, every entity (players last), LevelTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        advanceTime();
        List<Entity> all = entities();
        for (Entity e : all) {
            if (!(e instanceof Player) && !e.m_213877_()) e.tick();
        }
        for (Entity e : all) {
            if (e instanceof Player && !e.m_213877_()) e.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}
