/*
 * Stand-in for gson's JsonAdapterAnnotationTypeAdapterFactory.getTypeAdapter, which the served gson
 * keeps package-private: makes the TypeAdapter or TypeAdapterFactory a field's @JsonAdapter names.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

public class JsonAdapterAnnotationTypeAdapterFactory {

    public TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructors, Gson context,
                                         TypeToken<?> type, JsonAdapter annotation) {
        // Unlike gson, this stub rejects JsonSerializer and JsonDeserializer instances and ignores
        // the annotation's nullSafe flag.
        Object instance = constructors.get(TypeToken.get(annotation.value())).construct();
        if (instance instanceof TypeAdapter) {
            return (TypeAdapter<?>) instance;
        }
        if (instance instanceof TypeAdapterFactory) {
            return ((TypeAdapterFactory) instance).create(context, type);
        }
        throw new IllegalArgumentException("Invalid attempt to bind an instance of "
                + instance.getClass().getName() + " as a @JsonAdapter for " + type.getType());
    }
}
