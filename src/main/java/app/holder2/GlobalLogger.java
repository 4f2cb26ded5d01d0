/*
 * Holds one process-wide Logger, a DefaultLogger created at class load and returned by getLogger.
 */
package app.holder2;

public abstract class GlobalLogger {
    private static final Logger defaultLogger;
    private static volatile Logger logger;


    static {
        Logger initialLogger = new DefaultLogger(null);
        defaultLogger = initialLogger;
        logger = initialLogger;
    }

    public static Logger getLogger() {
        return logger;
    }
}
