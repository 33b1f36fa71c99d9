// Plain stand-in for the host class net.minecraft.world.entity.ai.attributes.Attributes (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute();
    /** MOVEMENT_SPEED */
    public static final Attribute f_22279_ = new Attribute();
}
