/*
 * Stand-in for gson's Primitives under its obfuscated name (com.google.gson.internal.f): hands on to
 * the served Primitives.
 */
package com.google.gson.internal;

import java.lang.reflect.Type;

public final class f {

    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
