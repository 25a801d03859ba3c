/*
 * Stand-in for gson's @SerializedName under its obfuscated name (com.google.gson.a.c): a() the JSON
 * name, b() the alternate names read as well.
 */
package com.google.gson.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface c {
    String a();

    String[] b() default {};
}
