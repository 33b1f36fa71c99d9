// Plain stand-in for the host class net.minecraft.world.phys.shapes.CollisionContext (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world.phys.shapes;

/** Who asks for a shape; the stand-in's shapes do not depend on it. */
public interface CollisionContext {
    /** empty(): the context of no entity */
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    enum Empty implements CollisionContext {
        INSTANCE
    }
}
