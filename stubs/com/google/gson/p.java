/*
 * Stand-in for gson's TypeAdapterFactory under its obfuscated name (com.google.gson.p).
 */
package com.google.gson;

public interface p {

    <T> o<T> a(d context, com.google.gson.b.a<T> type);
}
