/*
 * An empty abstract base class; it declares no fields or methods.
 */
package com.garreno.teltalio.utils;

public abstract class BaseUtils {
}
