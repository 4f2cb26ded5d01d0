/*
 * Writes messages through Android's Log.println under ImageLoader.TAG, with static helpers for
 * each priority that share one private println. Logging is on by default and debug output is off
 * until setDebugEnabled(true) is called.
 */
package app.imageloader;

import android.util.Log;

import loader.ImageLoader;

public abstract class AppLog {

    private static volatile boolean loggingEnabled = true;
    private static volatile boolean debugEnabled = false;

    public static void debug(String msg, Object... args)
    {
        // Debug messages are dropped while the flag holds its default of false.
        if (debugEnabled)
        {
            println(Log.DEBUG, null, msg, args);
        }
    }

    public static void info(String msg, Object... args)
    {
        println(Log.INFO, null, msg, args);
    }

    public static void warn(String msg, Object... args)
    {
        println(Log.WARN, null, msg, args);
    }

    public static void error(String msg, Object... args)
    {
        println(Log.ERROR, null, msg, args);
    }

    public static void errorThrowable(Throwable e) {
        // The null binds to the message and the argument array is empty, so println falls back to
        // the throwable's own message.
        println(Log.ERROR,e, null);
    }

    private static void println(int priority, Throwable throwable, String message, Object... args)
    {
        if (!loggingEnabled)
        {
            return;
        }
        // Formatting only when arguments are given lets a message with a bare % pass through
        // without being parsed as a format string.
        if (args.length > 0)
        {
            message = String.format(message, args);
        }
        if (throwable != null)
        {
            if (message == null)
            {
                message = throwable.getMessage();
            }
            // The stack trace goes on the line after the message, so the result reads
            // "message\n<trace>".
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(throwable));
        }
        Log.println(priority, ImageLoader.TAG, message);
    }

    /**
     * Sets whether debug logs are written to the {@linkplain Log log system}.
     */
    public static void setDebugEnabled(boolean debugEnabled)
    {
        AppLog.debugEnabled = debugEnabled;
    }
}
