/*
 * Stand-in for gson's JsonWriter under its obfuscated name (com.google.gson.stream.b): the served
 * JsonWriter with the short names the code calls.
 */
package com.google.gson.stream;

import java.io.IOException;
import java.io.Writer;

public class b extends JsonWriter {

    public b(Writer out) {
        super(out);
    }

    public void a(String name) throws IOException {
        name(name);
    }

    public void d() throws IOException {
        beginObject();
    }

    public void e() throws IOException {
        endObject();
    }

    public void f() throws IOException {
        nullValue();
    }
}
