// Plain stand-in for the host class com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** GL state calls: the stand-in has no GL, so these do nothing. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
    }
}
