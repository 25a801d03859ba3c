/*
 * Stand-in for gson's Excluder under its obfuscated name (com.google.gson.internal.c): hands on to a
 * served Excluder (e.g. Excluder.DEFAULT).
 */
package com.google.gson.internal;

import java.lang.reflect.Field;

public class c {
    private final Excluder excluder;

    public c(Excluder excluder) {
        this.excluder = excluder;
    }

    public boolean a(Class<?> clazz, boolean serialize) {
        return excluder.excludeClass(clazz, serialize);
    }

    public boolean a(Field field, boolean serialize) {
        return excluder.excludeField(field, serialize);
    }
}
