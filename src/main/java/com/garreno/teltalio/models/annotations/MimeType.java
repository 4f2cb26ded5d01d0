/*
 * Runtime-visible, type-level annotation holding one string for a resource's item type, empty when
 * not given.
 */
package com.garreno.teltalio.models.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Type of item of resource.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MimeType {
    String value() default "";
}
