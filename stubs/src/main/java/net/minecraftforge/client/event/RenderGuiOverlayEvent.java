// Plain stand-in for the host class net.minecraftforge.client.event.RenderGuiOverlayEvent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final NamedGuiOverlay overlay;
    private final float partialTick;

    protected RenderGuiOverlayEvent(GuiGraphics guiGraphics, NamedGuiOverlay overlay, float partialTick) {
        this.guiGraphics = guiGraphics;
        this.overlay = overlay;
        this.partialTick = partialTick;
    }

    public GuiGraphics getGuiGraphics() {
        return guiGraphics;
    }

    public NamedGuiOverlay getOverlay() {
        return overlay;
    }

    public float getPartialTick() {
        return partialTick;
    }

    /** Fired after an overlay was drawn. */
    public static class Post extends RenderGuiOverlayEvent {
        public Post(GuiGraphics guiGraphics, NamedGuiOverlay overlay, float partialTick) {
            super(guiGraphics, overlay, partialTick);
        }
    }
}
