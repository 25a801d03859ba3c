/*
 * Stand-in for gson's JsonAdapterAnnotationTypeAdapterFactory under its obfuscated name
 * (com.google.gson.internal.a.d): makes the adapter (o) or factory (p) a field's @b annotation names.
 */
package com.google.gson.internal.a;

import com.google.gson.o;
import com.google.gson.p;

public class d {

    public o<?> a(com.google.gson.internal.b constructors, com.google.gson.d context,
                  com.google.gson.b.a<?> type, com.google.gson.a.b annotation) {
        Object instance = constructors.a(com.google.gson.b.a.a(annotation.a())).a();
        if (instance instanceof o) {
            return (o<?>) instance;
        }
        if (instance instanceof p) {
            return ((p) instance).a(context, type);
        }
        throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                + instance.getClass().getName() + " as a @JsonAdapter for " + type.b());
    }
}
