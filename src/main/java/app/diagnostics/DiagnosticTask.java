/*
 * Base for every diagnostic check: a raw Callable that also carries a title, which call()
 * implementations set.
 */
package app.diagnostics;

import java.util.concurrent.Callable;

/**
 * Common class for all diagnostic tasks
 */

public abstract class DiagnosticTask implements Callable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
