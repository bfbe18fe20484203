// Stand-in for the AndroidEventBus library: org.simple.eventbus.EventBus.
// post(event, tag) delivers the event, always through the Android main thread's Handler, to each
// method annotated @Subscriber(tag = tag) that has one parameter accepting the event (primitive
// parameters take their boxed type), on every object registered when the delivery runs. Methods are looked up on the object's class and its
// superclasses up to the first java./javax./android. class. An object registered twice gets
// each event once. An exception thrown by a subscriber is rethrown on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Set<Object> registered =
            Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final Map<Class<?>, List<Method>> methodCache = new HashMap<Class<?>, List<Method>>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        synchronized (registered) {
            registered.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (registered) {
            registered.remove(subscriber);
        }
    }

    public void post(final Object event, final String tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    /** Runs on the main thread: every object registered at this moment gets the event. */
    private void deliver(Object event, String tag) {
        List<Object> targets;
        synchronized (registered) {
            targets = new ArrayList<Object>(registered);
        }
        for (Object target : targets) {
            for (Method method : subscriberMethods(target.getClass())) {
                if (!method.getAnnotation(Subscriber.class).tag().equals(tag)
                        || !box(method.getParameterTypes()[0]).isInstance(event)) {
                    continue;
                }
                synchronized (registered) {
                    if (!registered.contains(target)) {
                        break;
                    }
                }
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private List<Method> subscriberMethods(Class<?> type) {
        synchronized (methodCache) {
            List<Method> methods = methodCache.get(type);
            if (methods == null) {
                methods = new ArrayList<Method>();
                Set<String> overridden = new HashSet<String>();
                for (Class<?> c = type; c != null && !isFramework(c); c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        if (!m.isAnnotationPresent(Subscriber.class)
                                || m.getParameterTypes().length != 1) {
                            continue;
                        }
                        // An override is called once, through the subclass's method.
                        String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                        if (!Modifier.isPrivate(m.getModifiers()) && !overridden.add(signature)) {
                            continue;
                        }
                        m.setAccessible(true);
                        methods.add(m);
                    }
                }
                methodCache.put(type, methods);
            }
            return methods;
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
