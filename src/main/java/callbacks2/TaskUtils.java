/*
 * Completes a task from a Status: on success it sets the given result, otherwise it sets an
 * exception built from the status.
 */
package callbacks2;

import com.google.android.gms.common.api.Status;

public abstract class TaskUtils {

    public static void completeTaskWithoutResult(Status status, tasks.TaskCompletion taskCompletionSource) {
        completeTask(status, null, taskCompletionSource);
    }

    public static void completeTask(Status status, Object result, tasks.TaskCompletion taskCompletionSource) {
        // g0 decides success; when it is false, the result argument is discarded.
        if (status.g0()) {
            taskCompletionSource.setResult(result);
        } else {
            taskCompletionSource.setException(support.StatusExceptions.fromStatus(status));
        }
    }
}
