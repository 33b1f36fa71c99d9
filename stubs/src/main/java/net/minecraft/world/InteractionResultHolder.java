// Plain stand-in for the host class net.minecraft.world.InteractionResultHolder (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    public InteractionResultHolder(T object) {
        this.object = object;
    }

    /** getObject() */
    public T m_19095_() {
        return object;
    }

    /** success(object) */
    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(object);
    }

    /** pass(object) */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(object);
    }
}
