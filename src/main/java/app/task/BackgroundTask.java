package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread: onPreExecute runs on the caller's thread, doInBackground on a
 * worker thread, onProgressUpdate and onPostExecute on the main thread. A task runs once.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TaskStatus status = TaskStatus.PENDING;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Hands values to onProgressUpdate on the main thread.
     */
    protected final void publishProgress(final Progress... values) {
        mainHandler.post(() -> onProgressUpdate(values));
    }

    public TaskStatus getStatus() {
        return status;
    }

    /**
     * Starts the task; a task that has been started already throws IllegalStateException.
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("The task has run already: " + status);
        }
        status = TaskStatus.RUNNING;
        onPreExecute();
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            mainHandler.post(() -> {
                status = TaskStatus.FINISHED;
                onPostExecute(result);
            });
        });
        return this;
    }
}
