// Plain stand-in for the host class net.minecraftforge.client.gui.overlay.VanillaGuiOverlay (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD layers, in drawing order; each frame posts one RenderGuiOverlayEvent.Post per layer. */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    CROSSHAIR("crosshair"),
    CHAT_PANEL("chat_panel");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() {
        return type.id();
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
