/*
 * Runs the reset request on a single background thread and exposes its Boolean outcome as LiveData
 * for the fragment.
 */
package ui.password;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sync.tasks.CheckAccountTask;

public class ForgotPasswordViewModel extends ViewModel {
    private final MutableLiveData resultLiveData = new MutableLiveData<Boolean>();

    /**
     * Not final, because requestReset replaces it when onCleared has already shut it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ForgotPasswordViewModel() {

    }

    public void requestReset(final String username) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The task receives the LiveData itself, so publishing the outcome is the task's job.
        executor.submit(new CheckAccountTask(username, resultLiveData));
    }

    public LiveData getResult() {
        return resultLiveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (executor != null) {
            // shutdown lets an already submitted task finish but accepts no new ones.
            executor.shutdown();
        }
    }
}
