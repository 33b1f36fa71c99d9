// Plain stand-in for the host class net.minecraft.client.Minecraft (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The single-player client: mirrors the integrated server's player and level, ticks and "renders" by posting events. */
public class Minecraft {
    private static final float PARTIAL_TICK = 1.0F;
    private static Minecraft instance;

    private final List<String> frameText = new ArrayList<>();
    private final Window window = new Window(854, 480, 2.0);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Camera camera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(camera);
    private AbstractContainerMenu shownMenu;
    private int seenMessages;

    /** font */
    public final Font f_91062_ = new Font(frameText);
    /** gui */
    public final Gui f_91065_ = new Gui(this);
    /** options */
    public final Options f_91066_ = new Options();
    /** level */
    @Nullable
    public ClientLevel f_91073_;
    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** screen */
    @Nullable
    public Screen f_91080_;

    private Minecraft() {
    }

    /** getInstance: null until the host calls startIntegrated */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host: starts the client for this single-player server and player (replaces any earlier client). */
    public static Minecraft startIntegrated(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = new Minecraft();
        instance = mc;
        mc.f_91073_ = new ClientLevel(player.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        return mc;
    }

    /** setScreen: the new screen is initialised with the window's gui-scaled size */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** Host: one client tick (what the server sent is handled first, then ClientTickEvent START and END). */
    public void tick() {
        handleServerState();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** What the integrated server would send: system messages to chat, trade screen open / close. */
    private void handleServerState() {
        if (f_91074_ == null) return;
        ServerPlayer sp = f_91074_.serverPlayer();
        List<Component> messages = sp.messages();
        if (seenMessages > messages.size()) seenMessages = 0;
        for (; seenMessages < messages.size(); seenMessages++) f_91065_.m_93076_().m_93785_(messages.get(seenMessages));

        AbstractContainerMenu menu = sp.f_36096_;
        if (f_91080_ instanceof MerchantScreen shown && shown.m_6262_() != menu) {
            m_91152_(null);
        }
        if (menu instanceof MerchantMenu merchant && menu != shownMenu) {
            shownMenu = menu;
            m_91152_(new MerchantScreen(merchant, f_91074_.m_150109_(), Component.m_237119_()));
        }
    }

    /** Host: one frame: level stage events, gui overlay events (unless hideGui), then the current screen. */
    public void renderFrame() {
        frameText.clear();
        GuiGraphics graphics = new GuiGraphics(renderBuffers.m_110104_());
        if (f_91073_ != null && f_91074_ != null) {
            camera.setup(f_91074_.m_20182_(), f_91074_.m_146908_(), 0.0F);
            PoseStack pose = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ALL) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, camera));
            }
            renderBuffers.m_110104_().m_109911_();
            if (!f_91066_.f_92062_) {
                for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                    MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, overlay.type()));
                }
            }
        }
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, PARTIAL_TICK);
        renderBuffers.m_110104_().m_109911_();
    }

    /** Host: the strings drawn since the start of the last frame, in drawing order (formatting codes kept). */
    public List<String> drawnText() {
        return List.copyOf(frameText);
    }
}
