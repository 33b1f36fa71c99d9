// Plain stand-in for the host class net.minecraft.util.RandomSource (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** nextFloat in [0, 1) */
    float m_188501_();

    /** create(): seeded from the clock */
    static RandomSource m_216327_() {
        return m_216335_(System.nanoTime());
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return random.nextFloat();
            }
        };
    }
}
