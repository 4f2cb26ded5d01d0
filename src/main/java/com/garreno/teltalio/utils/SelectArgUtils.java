/*
 * Wraps single values in new ORMLite SelectArg objects, so callers can bind them as query
 * arguments. There is one factory per value type, and the primitive values are autoboxed on the
 * way into setValue.
 */
package com.garreno.teltalio.utils;

import com.j256.ormlite.stmt.SelectArg;

public abstract class SelectArgUtils {

    // SelectArg provides us with a safe way to parse query arguments.
    public static SelectArg floatSelectArg(float value) {
        // Each call returns a fresh SelectArg, because one holds a single value and reusing it for
        // a second argument would overwrite the first.
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }

    public static SelectArg intSelectArg(int value) {
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }

    public static SelectArg longSelectArg(long value) {
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }

    /**
     * Accepts any object, including null, and passes it to setValue unchanged.
     */
    public static SelectArg objectSelectArg(Object value) {
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }

    public static SelectArg stringSelectArg(String value) {
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }

    /**
     * The boolean is autoboxed to Boolean before it is stored in the argument.
     */
    public static SelectArg booleanSelectArg(boolean value) {
        SelectArg selectArg = new SelectArg();
        selectArg.setValue(value);
        return selectArg;
    }
}
