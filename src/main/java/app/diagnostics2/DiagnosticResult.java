/*
 * Holds the outcome of one diagnostic check: its title, a pass or fail flag, a user message, and
 * an accumulated log.
 */
package app.diagnostics2;

public class DiagnosticResult {
    private String title;
    private boolean success;
    private String message;
    private String log;

    /**
     * Joins entries with newlines, and the first call only sets the log, so appending "a" then "b"
     * gives "a\nb".
     */
    public void appendLog(String msg) {
        if(log != null) {
            this.log = this.log.concat("\n" + msg);
        } else {
            this.log = msg;
        }
    }

    public String getLog() {
        return log;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
