/*
 * Stand-in for gson's FieldNamingStrategy under its obfuscated name (com.google.gson.c): hands on to a
 * served gson FieldNamingStrategy (e.g. FieldNamingPolicy.IDENTITY).
 */
package com.google.gson;

import java.lang.reflect.Field;

public class c {
    private final FieldNamingStrategy strategy;

    public c(FieldNamingStrategy strategy) {
        this.strategy = strategy;
    }

    public String a(Field f) {
        return strategy.translateName(f);
    }
}
