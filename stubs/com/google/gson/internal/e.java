/*
 * Stand-in for gson's ObjectConstructor under its obfuscated name (com.google.gson.internal.e).
 */
package com.google.gson.internal;

public interface e<T> {
    T a();
}
