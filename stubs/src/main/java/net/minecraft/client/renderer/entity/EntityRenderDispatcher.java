// Plain stand-in for the host class net.minecraft.client.renderer.entity.EntityRenderDispatcher (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return camera.m_253121_();
    }
}
