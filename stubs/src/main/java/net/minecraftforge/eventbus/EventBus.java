// Plain stand-in for the host class net.minecraftforge.eventbus.EventBus (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for addListener lambdas: their event type is learnt per posted class (ClassCastException = no match). */
    private record Listener(Class<?> type, Consumer<Event> call, Map<Class<?>, Boolean> accepts) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != isClass) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                        ? " must be static: register() was called with a class" : " must not be static: register() was called with an instance"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event argument");
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(params[0], e -> invoke(m, receiver, e), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(null, (Consumer<Event>) consumer, new ConcurrentHashMap<>()));
    }

    @Override
    public boolean post(Event event) {
        Class<?> cls = event.getClass();
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            Boolean known = l.accepts.get(cls);
            if (known == Boolean.FALSE) continue;
            try {
                l.call.accept(event);
                if (known == null) l.accepts.put(cls, true);
            } catch (ClassCastException e) {
                if (known != null || !thrownByBusCast(e)) throw e;
                l.accepts.put(cls, false);
            }
        }
        return event.isCanceled();
    }

    /** The lambda's own argument cast fails in its hidden class, so the first visible frame is this bus. */
    private static boolean thrownByBusCast(ClassCastException e) {
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().contains("$$Lambda")) continue;
            return f.getClassName().equals(EventBus.class.getName()) && f.getMethodName().equals("post");
        }
        return false;
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
