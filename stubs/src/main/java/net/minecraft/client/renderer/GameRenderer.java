// Plain stand-in for the host class net.minecraft.client.renderer.GameRenderer (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");

    private GameRenderer() {
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }
}
