// Plain stand-in for the host class net.minecraft.world.damagesource.DamageSource (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    @Nullable
    private final Entity attacker;

    /** Host: a damage source of a kind ("generic", "mob", "player"...) with an optional attacker. */
    public DamageSource(String msgId, @Nullable Entity attacker) {
        this.attacker = attacker;
    }

    @Nullable
    public Entity m_7639_() { return attacker; }
}
