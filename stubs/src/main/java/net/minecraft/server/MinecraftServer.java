// Plain stand-in for the host class net.minecraft.server.MinecraftServer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private boolean stopped;

    /** Host: a server whose overworld keeps its saved data under worldDir/data. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList();
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir.resolve("data")));
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** Host: every level of the server. */
    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Queues a task that runs at the start of the next server tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: the world folder. */
    public Path worldDir() {
        return worldDir;
    }

    /** Host: one server tick: queued tasks, every level, then PlayerTickEvent START/END for each player. */
    public void tickServer() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    /** Host: writes the dirty SavedData of every level. */
    public void saveAll() {
        for (ServerLevel level : getAllLevels()) level.m_8895_().save();
    }

    /** Host: saves, then posts ServerStoppedEvent. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }
}
