/*
 * Runtime-retained class annotation whose value ComponentRegistry.register uses as the component
 * name; the empty default makes it fall back to the class name.
 */
package com.jalrira.davidframework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( {ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
    public String value() default "";
}
