/*
 * Maps component names to MethodInvoker classes and hands out instances on demand. register stores
 * a class under its @Named value or its class name. getComponent reuses a live instance or builds
 * one with newInstance and caches it behind a weak reference, so an instance nobody else holds can
 * be collected and rebuilt on the next lookup.
 */
package com.jalrira.davidframework;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ComponentRegistry {

    private static ComponentRegistry instance;

    /**
     * Weak references let a component be garbage-collected once callers drop it; getComponent then
     * builds a fresh instance.
     */
    public HashMap<String, WeakReference<MethodInvoker>> componentRefs = new HashMap<String, WeakReference<MethodInvoker>>();

    public HashMap<String, Class<? extends MethodInvoker>> componentClasses = new HashMap<String, Class<? extends MethodInvoker>>();

    public static ComponentRegistry getInstance() {
        // Created lazily on the first getInstance call, with no locking.
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    /**
     * When no live instance exists, a new one is built with the class's no-argument constructor.
     * A name that was never registered, InstantiationException or IllegalAccessException makes
     * this return null.
     */
    public MethodInvoker getComponent(String componentName) {
        try {
            if (componentRefs.containsKey(componentName)) {
                WeakReference<MethodInvoker> ref = componentRefs.get(componentName);
                // The referent was cleared by the collector, so a new instance replaces the stale
                // entry under the same name.
                if (ref.get() == null) {
                    Class<? extends MethodInvoker> clazz = componentClasses.get(componentName);
                    MethodInvoker methodInvoker = clazz.newInstance();
                    WeakReference<MethodInvoker> methodInvokerWeakReference = new WeakReference<MethodInvoker>(methodInvoker);
                    componentRefs.put(componentName, methodInvokerWeakReference);
                    // The local methodInvoker still holds the object strongly here, so get returns
                    // it and not null.
                    return methodInvokerWeakReference.get();
                } else {
                    return ref.get();
                }
            } else {
                Class<? extends MethodInvoker> clazz = componentClasses.get(componentName);
                if (clazz == null) {
                    return null;
                }
                MethodInvoker methodInvoker = clazz.newInstance();
                WeakReference<MethodInvoker> methodInvokerWeakReference = new WeakReference<MethodInvoker>(methodInvoker);
                componentRefs.put(componentName, methodInvokerWeakReference);
                return methodInvokerWeakReference.get();
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void register(Class<? extends MethodInvoker> clazz) {
        Named named = clazz.getAnnotation(Named.class);
        String name = named == null ? null : named.value();
        String componentName;
        if (TextUtils.isEmpty(name)) {
            componentName = clazz.getName();
        } else {
            componentName = name;
        }
        // Registering a name again replaces its class, but a cached live instance of the old class
        // is still returned until it is collected.
        componentClasses.put(componentName, clazz);
    }
}
