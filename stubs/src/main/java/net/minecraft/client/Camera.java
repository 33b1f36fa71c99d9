// Plain stand-in for the host class net.minecraft.client.Camera (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at pos looking along yaw / pitch (degrees). */
    void setup(Vec3 pos, float yRot, float xRot) {
        this.position = pos;
        this.rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation */
    public Quaternionf m_253121_() {
        return rotation;
    }
}
