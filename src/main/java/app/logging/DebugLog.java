package app.logging;

import android.util.Log;

/**
 * Every method is a no-op while isLoggingEnabled returns false. Each one then returns -1 instead
 * of whatever android.util.Log would return.
 */
public abstract class DebugLog {

    /**
     * This is constant false, so no call below ever reaches android.util.Log.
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

}
