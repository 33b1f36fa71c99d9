// Plain stand-in for the host class com.mojang.math.Axis (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** ZP: the positive Z axis */
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);

    /** rotation(radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees(degrees) */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
