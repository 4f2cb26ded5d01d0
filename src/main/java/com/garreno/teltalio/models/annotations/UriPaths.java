/*
 * Runtime-visible, type-level annotation listing path strings for a resource; with no value the
 * array is empty.
 */
package com.garreno.teltalio.models.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Paths for a resource.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface UriPaths {
    String[] value() default {};
}
