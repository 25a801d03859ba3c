/*
 * Stand-in for gson's TypeAdapterRuntimeTypeWrapper under its obfuscated name
 * (com.google.gson.internal.a.m): writes with the adapter of the value's own class when the declared
 * type is Object or a type variable, else with the declared type's adapter.
 */
package com.google.gson.internal.a;

import com.google.gson.o;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class m<T> extends o<T> {
    private final com.google.gson.d context;
    private final o<T> delegate;
    private final Type type;

    m(com.google.gson.d context, o<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void a(com.google.gson.stream.b out, T value) throws IOException {
        o<T> chosen = delegate;
        if (value != null && (type == Object.class || type instanceof TypeVariable)) {
            chosen = (o<T>) context.a(com.google.gson.b.a.a(value.getClass()));
        }
        chosen.a(out, value);
    }

    @Override
    public T b(com.google.gson.stream.a in) throws IOException {
        return delegate.b(in);
    }
}
