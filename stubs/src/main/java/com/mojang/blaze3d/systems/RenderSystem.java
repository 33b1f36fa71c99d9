// Plain stand-in for the host class com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** GL state calls: the stand-in has no GL, so these only note the requested state. */
public final class RenderSystem {
    private static boolean blend;
    private static Supplier<ShaderInstance> shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }
}
