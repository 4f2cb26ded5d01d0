/*
 * Runtime-visible annotation that attaches a default sort expression string to a type, ascending
 * on _id unless given.
 */
package com.garreno.teltalio.models.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Default sort order of resources.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DefaultSortOrder {
    String value() default "_id asc";
}
