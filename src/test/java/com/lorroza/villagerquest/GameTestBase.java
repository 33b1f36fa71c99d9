/*
 * Builds a fresh integrated world for each test, on top of a mod loaded once per test class into a
 * shared temporary game directory. Subclasses get helpers to place blocks, add players and
 * villagers, set villager memories and advance time. Other helpers read back rendered text, chat
 * and sent packets. Tests call tick to advance server and client together, and frame or press to
 * act on whatever screen the client shows at that moment.
 */
package com.lorroza.villagerquest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.lorroza.villagerquest.network.NetworkHandler;

/** A fresh small world per test: the mod loaded once as the host loads it, a stone ground, one player and the client. */
public abstract class GameTestBase {
    /**
     * Static, so every test class in the run shares one game directory and the config files
     * written inside it.
     */
    protected static Path gameDir;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft mc;

    @BeforeAll
    static void loadMod() throws Exception {
        // Created only for the first class; later classes reuse the same directory and its config
        // files.
        if (gameDir == null) gameDir = Files.createTempDirectory("villagerquest-test");
        ModLoader.load(gameDir, Dist.CLIENT);
    }

    @BeforeEach
    void newWorld() throws Exception {
        // Called with no mod names, so a test that declares another mod present, as the guard
        // tests do, leaves nothing behind in the next world.
        ModList.setOtherMods();
        // Each test gets its own world folder under the shared directory.
        server = new MinecraftServer(Files.createTempDirectory(gameDir, "world"));
        level = server.m_129783_();
        // A 97 by 97 slab five blocks deep, y 59 to 63, so players and villagers placed at y 64
        // stand on it.
        fill(new BlockPos(-48, 59, -48), new BlockPos(48, 63, 48), Blocks.f_50069_.m_49966_());
        player = join("Steve", 0, 0);
        mc = Minecraft.startIntegrated(server, player);
    }

    @AfterEach
    void stopWorld() {
        server.stopServer();
    }

    protected void fill(BlockPos from, BlockPos to, BlockState state) {
        for (BlockPos pos : BlockPos.m_121940_(from, to)) level.m_7731_(pos, state, 3);
    }

    protected ServerPlayer join(String name, double x, double z) {
        ServerPlayer p = new ServerPlayer(level, UUID.randomUUID(), name);
        // The 0.5 offsets center the player in the block column at x, z.
        p.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        server.m_6846_().placeNewPlayer(p);
        return p;
    }

    protected Villager villager(VillagerProfession profession, double x, double z) {
        Villager v = EntityType.f_20492_.m_20615_(level);
        v.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        v.setVillagerData(new VillagerData(profession, 1));
        level.m_7967_(v);
        return v;
    }

    protected void remember(Villager v, MemoryModuleType<GlobalPos> memory, BlockPos pos) {
        v.m_6274_().m_21879_(memory, GlobalPos.m_122643_(level.m_46472_(), pos));
    }

    /** Runs n server ticks, each followed by a client tick. */
    protected void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    /** Renders one client frame and returns its drawn text without formatting codes. */
    protected List<String> frame() {
        mc.renderFrame();
        return mc.drawnText().stream().map(GameTestBase::plain).toList();
    }

    protected static List<String> chat(ServerPlayer p) {
        List<String> lines = new ArrayList<>();
        for (Component c : p.messages()) lines.add(plain(c.getString()));
        return lines;
    }

    protected static String plain(String s) {
        // Drops each section sign and the one character after it, the formatting code, so
        // assertions compare plain text.
        return s.replaceAll("\u00a7.", "");
    }

    /** Presses the button with this label on the client's current screen. */
    protected void press(String label) {
        // Throws AssertionError when no button on the current screen has exactly this label; with
        // several matches, the first in the screen's order is pressed.
        mc.f_91080_.m_6702_().stream().filter(w -> w instanceof Button b && b.m_6035_().getString().equals(label))
                .map(w -> (Button) w).findFirst().orElseThrow(() -> new AssertionError("no button " + label)).m_5691_();
    }

    /** The packets of this type that the server sent to the player, oldest first. */
    protected static <T> List<T> received(ServerPlayer p, Class<T> type) {
        SimpleChannel channel = NetworkHandler.INSTANCE;
        // Looked up by the player's UUID, so packets sent to other players are left out.
        return channel.received(p.m_20148_()).stream().filter(type::isInstance).map(type::cast).toList();
    }
}
