/*
 * Stand-in for gson's Gson under its obfuscated name (com.google.gson.d): hands out the served Gson's
 * adapters, wrapped as o.
 */
package com.google.gson;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

public class d {
    private final Gson gson;

    public d(Gson gson) {
        this.gson = gson;
    }

    @SuppressWarnings("unchecked")
    public <T> o<T> a(com.google.gson.b.a<T> type) {
        final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type.b()));
        return new o<T>() {
            @Override
            public void a(com.google.gson.stream.b out, T value) throws IOException {
                adapter.write(out, value);
            }

            @Override
            public T b(com.google.gson.stream.a in) throws IOException {
                return adapter.read(in);
            }
        };
    }
}
