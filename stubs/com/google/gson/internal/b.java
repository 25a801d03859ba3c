/*
 * Stand-in for gson's ConstructorConstructor under its obfuscated name (com.google.gson.internal.b):
 * hands on to the served ConstructorConstructor.
 */
package com.google.gson.internal;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;

public class b {
    private final ConstructorConstructor constructors =
            new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

    @SuppressWarnings("unchecked")
    public <T> e<T> a(com.google.gson.b.a<T> type) {
        return constructors.get((TypeToken<T>) TypeToken.get(type.b()))::construct;
    }
}
