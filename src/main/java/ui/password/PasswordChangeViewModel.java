/*
 * Runs policy loading and password changes on one background executor and publishes each outcome
 * through its own LiveData, which the fragment observes. completeLogin starts the session on the
 * caller's thread.
 */
package ui.password;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.Employee;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.SessionManager;
import app.sync.tasks.LoadRulesTask;
import app.sync.tasks.ChangePasswordTask;

import auth.EmployeeResult;

public class PasswordChangeViewModel extends ViewModel {

    private final MutableLiveData policyLiveData = new MutableLiveData<PasswordPolicyResult>();
    private final MutableLiveData changeResultLiveData = new MutableLiveData<EmployeeResult>();

    /**
     * Both tasks share this single thread, so they run one at a time in the order submitted; a
     * change sent while the policy still loads waits for it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public PasswordChangeViewModel() {

    }

    public void fetchPasswordPolicy(final String username) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The task gets the LiveData and publishes the PasswordPolicyResult through it.
        executor.submit(new LoadRulesTask(username, policyLiveData));
    }

    public LiveData getChangeResult() {
        return changeResultLiveData;
    }

    public void changePassword(String currentUsername, String oldPassword, String newPassword) {
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new ChangePasswordTask(currentUsername, oldPassword, newPassword, changeResultLiveData));
    }

    public LiveData getPolicyLiveData() {
        return policyLiveData;
    }

    public void completeLogin(Context context, Employee employee) {
        // When is2FARequired is true, no session is started here; the fragment still passes the
        // employee to its navigator in both cases.
        if (!employee.is2FARequired()) {
            SessionManager.onLoginSuccess(context, employee);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (executor != null) {
            // Tasks already submitted still run after shutdown; the next fetch or change builds a
            // new executor.
            executor.shutdown();
        }
    }
}
