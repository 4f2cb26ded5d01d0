/*
 * An empty abstract base class with no members of its own.
 */
package com.garreno.teltalio.utils;

public abstract class BaseHelper {
}
