// Plain stand-in for the host class com.mojang.blaze3d.vertex.DefaultVertexFormat (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
    /** POSITION_COLOR_NORMAL */
    public static final VertexFormat f_166851_ = new VertexFormat("POSITION_COLOR_NORMAL");

    private DefaultVertexFormat() {
    }
}
