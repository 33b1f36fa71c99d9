// Plain stand-in for the host class net.minecraftforge.client.event.ScreenEvent (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** Adds a widget to the screen (rendered and clickable like the screen's own). */
        public void addListener(GuiEventListener listener) {
            if (!(listener instanceof AbstractWidget widget)) {
                throw new IllegalArgumentException("Only widgets can be added: " + listener);
            }
            getScreen().m_142416_(widget);
        }

        /** Fired after the screen's init() built its widgets. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
