/*
 * Stand-in for gson's TypeAdapter under its obfuscated name (com.google.gson.o): writes a value to a
 * JSON writer and reads one from a JSON reader.
 */
package com.google.gson;

import java.io.IOException;

public abstract class o<T> {

    public abstract void a(com.google.gson.stream.b out, T value) throws IOException;

    public abstract T b(com.google.gson.stream.a in) throws IOException;
}
