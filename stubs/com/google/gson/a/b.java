/*
 * Stand-in for gson's @JsonAdapter under its obfuscated name (com.google.gson.a.b): a() names the
 * adapter (o) or factory (p) class for a field.
 */
package com.google.gson.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface b {
    Class<?> a();
}
