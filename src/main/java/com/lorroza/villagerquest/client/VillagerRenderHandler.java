package com.lorroza.villagerquest.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Client copy of the villager marker sets sent by the server, drawn as floating text over each
 * marked villager: "!" for a quest on offer, "?" for a quest in progress, "Mayor" for mayors.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public class VillagerRenderHandler {

    // The server syncs villagers within 32 blocks of the player; a little more covers movement
    // between syncs.
    private static final double RANGE = 40.0;

    private static Set<UUID> mayors = new HashSet<>();
    private static Set<UUID> questMarkers = new HashSet<>();
    private static Set<UUID> activeQuests = new HashSet<>();

    // Each setter replaces the whole set; the packets always pass a fresh, non-null set.
    public static void setMayors(Set<UUID> uuids) { mayors = uuids; }
    public static void setQuestMarkers(Set<UUID> uuids) { questMarkers = uuids; }
    public static void setActiveQuests(Set<UUID> uuids) { activeQuests = uuids; }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (mayors.isEmpty() && questMarkers.isEmpty() && activeQuests.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack stack = event.getPoseStack();
        Font f = mc.f_91062_;
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();

        for (Villager villager : mc.f_91073_.m_45976_(Villager.class, mc.f_91074_.m_20191_().m_82400_(RANGE))) {
            UUID id = villager.m_20148_();
            // The server never lists a villager as both active and available.
            String marker = activeQuests.contains(id) ? "?" : questMarkers.contains(id) ? "!" : null;
            boolean mayor = mayors.contains(id);
            if (marker == null && !mayor) continue;

            Vec3 pos = villager.m_20182_();
            stack.m_85836_();
            // 2.9 blocks above the feet clears the head and a visible name tag.
            stack.m_85837_(pos.f_82479_ - cam.f_82479_, pos.f_82480_ + 2.9 - cam.f_82480_, pos.f_82481_ - cam.f_82481_);
            stack.m_252781_(mc.m_91290_().m_253208_());
            stack.m_85841_(-0.025F, -0.025F, 0.025F);
            Matrix4f matrix = stack.m_85850_().m_252922_();

            // The mayor title sits on the bottom line and the quest marker above it.
            int y = 0;
            if (mayor) {
                String text = "§6Mayor";
                f.m_271703_(text, -f.m_92895_(text) / 2.0f, y, 0xFFFFFFFF, true, matrix, buf, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
                y -= 10;
            }
            if (marker != null) {
                String text = (marker.equals("!") ? "§e§l" : "§b§l") + marker;
                f.m_271703_(text, -f.m_92895_(text) / 2.0f, y, 0xFFFFFFFF, true, matrix, buf, Font.DisplayMode.SEE_THROUGH, 0, 15728880);
            }
            stack.m_85849_();
        }
        buf.m_109911_();
    }
}
