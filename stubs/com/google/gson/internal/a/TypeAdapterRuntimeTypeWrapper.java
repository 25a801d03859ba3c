/*
 * Stand-in for gson's TypeAdapterRuntimeTypeWrapper, which the served gson keeps package-private:
 * writes with the adapter of the value's own class when the declared type is Object or a type
 * variable, else with the declared type's adapter.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> chosen = delegate;
        // Gson also checks the runtime class when the declared type is any other class, and then
        // prefers an adapter that is not reflective; this stub keeps the declared adapter for such
        // values.
        if (value != null && (type == Object.class || type instanceof TypeVariable)) {
            chosen = (TypeAdapter<T>) context.getAdapter(TypeToken.get(value.getClass()));
        }
        chosen.write(out, value);
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }
}
