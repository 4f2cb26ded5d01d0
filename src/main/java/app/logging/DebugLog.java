/*
 * Wraps android.util.Log behind one switch. Each level method (verbose, debug, info, warning,
 * error and errorWithCause) checks isLoggingEnabled. It forwards to the matching Log call when the
 * switch is on and returns -1 otherwise. The short-named methods only delegate to these. Since
 * isLoggingEnabled returns false, every call writes nothing and returns -1, and isLoggable returns
 * false.
 */
package app.logging;

import android.util.Log;

public abstract class DebugLog {

    /**
     * The single switch for every method here; when it returns true, each method returns the
     * underlying Log call's result instead of -1.
     */
    private static boolean isLoggingEnabled(){
        return false;
    }

    public static int verbose(String tag, String msg) {
        if (isLoggingEnabled()) {
            return Log.v(tag, msg);
        }else{
            return -1;
        }
    }

    public static int debug(String tag, String msg) {
        if (isLoggingEnabled()) {
            return Log.d(tag, msg);
        }else{
            return -1;
        }
    }

    public static int info(String tag, String msg) {
        if (isLoggingEnabled()) {
            return Log.i(tag, msg);
        }else{
            return -1;
        }
    }

    public static int warning(String tag, String msg) {
        if (isLoggingEnabled()) {
            return Log.w(tag,msg) ;
        }else{
            return -1;
        }
    }

    public static int error(String tag, String msg) {
        if (isLoggingEnabled()) {
            return Log.e(tag,msg);
        }else{
            return -1;
        }
    }

    public static int errorWithCause(String tag, String msg, Throwable cause) {
        if (isLoggingEnabled()) {
            return Log.e(tag,msg,cause);
        }else{
            return -1;
        }
    }

    public static int error(String tag, String msg, Throwable cause) {
        return errorWithCause(tag, msg, cause);
    }

    public static int logError(String tag, String msg) {
        return error(tag, msg);
    }

    public static int log(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int trace(String tag, String msg) {
        return verbose(tag, msg);
    }

    public static int warn(String tag, String msg) {
        return warning(tag, msg);
    }

    /**
     * Also requires Log.isLoggable for the tag and level, so both this switch and the system log
     * level must allow output.
     */
    public static boolean isLoggable(String tag, int level) {
        return isLoggingEnabled() && Log.isLoggable(tag, level);
    }

}
