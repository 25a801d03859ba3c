/*
 * Stand-in for gson's JsonReader under its obfuscated name (com.google.gson.stream.a): the served
 * JsonReader with the short names the code calls.
 */
package com.google.gson.stream;

import java.io.IOException;
import java.io.Reader;

public class a extends JsonReader {

    public a(Reader in) {
        super(in);
    }

    public void c() throws IOException {
        beginObject();
    }

    public void d() throws IOException {
        endObject();
    }

    public boolean e() throws IOException {
        return hasNext();
    }

    public JsonToken f() throws IOException {
        return peek();
    }

    public String g() throws IOException {
        return nextName();
    }

    public void j() throws IOException {
        nextNull();
    }

    public void n() throws IOException {
        skipValue();
    }
}
