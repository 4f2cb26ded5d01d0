/*
 * Builds a fixed list of diagnostic tasks for the current employee and device, runs them on
 * request, and publishes their results through LiveData. reload queues a run on a single
 * background thread, so runs never overlap. Each run clears the shared results list, executes the
 * tasks with a 30-second limit each, and posts a copy of the list. Results keep task order, and a
 * failed entry takes the place of any task that throws, is interrupted or times out.
 */
package app.diagnostics2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.data.store.DatabaseHelpers;
import app.diagnostics.ConnectivityChecks;
import app.diagnostics.DeviceDiagnostics;
import app.diagnostics.DiagnosticTask;
import app.diagnostics.EmployeeDiagnostics;
import app.diagnostics.SyncChecks;
import app.sync6.ApiRequestBuilder;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DiagnosticsViewModel extends AndroidViewModel {
    private List<DiagnosticTask> tasks;
    private MutableLiveData resultsLiveData;
    private List results;
    private ExecutorService executor;

    public DiagnosticsViewModel(@NonNull Application application) {
        super(application);
        this.resultsLiveData = new MutableLiveData();
        this.results = new ArrayList<>();
        this.tasks = new ArrayList<>();
        this.executor = Executors.newSingleThreadExecutor();

        // Each getCurrentEmployee call here runs its own database lookup of the stored employee
        // id.
        EmployeeDiagnostics employeeDiag = new EmployeeDiagnostics(getApplication(), getCurrentEmployee());
        DeviceDiagnostics deviceDiag = new DeviceDiagnostics(getApplication());
        SyncChecks syncDiag = new SyncChecks(getApplication(), getCurrentEmployee());
        ConnectivityChecks connectivityDiag = new ConnectivityChecks(getApplication(), getCurrentEmployee());

        // The employee details check goes first, so its result is the first entry of every run.
        tasks.add(employeeDiag.employeeDetailsCheck());
        tasks.addAll(deviceDiag.allChecks());
        tasks.addAll(employeeDiag.allChecks());
        tasks.addAll(syncDiag.getChecks());
        tasks.addAll(connectivityDiag.getChecks());
    }

    private void runTasks() {
        ExecutorService taskExecutor = Executors.newFixedThreadPool(10);

        // The pool has ten threads, but each task's result is awaited before the next task is
        // submitted. With 12 tasks the worst case is 12 × 30 = 360 seconds.
        for (DiagnosticTask task : tasks) {
            Future future = taskExecutor.submit(task);
            DiagnosticResult result = null;
            try {
                result = (DiagnosticResult) future.get(30, TimeUnit.SECONDS);
                results.add(result);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                // cancel slow task and show result
                future.cancel(true);
                // Runs for any failure, not only a timeout. The future is cancelled with
                // interruption, the "Diagnostics" request is cancelled through ApiRequestBuilder,
                // and a failed result carrying the task's title and the timed-out message is added
                // in the task's place.
                new ApiRequestBuilder().cancelRequest("Diagnostics");
                result = new DiagnosticResult();
                result.setTitle(task.getTitle());
                result.setMessage(getApplication().getString(R.string.request_timed_out));
                result.setSuccess(false);
                results.add(result);
            }
        }
        // postValue because this runs on the executor thread, not the main thread; a copy, as the
        // next reload clears and refills this list while the screen still diffs the last one.
        resultsLiveData.postValue(new ArrayList<>(results));
        // shutdown accepts no more work but lets a still-running task finish. Each run creates a
        // new pool.
        taskExecutor.shutdown();
    }

    protected Employee getCurrentEmployee() {
        int currentEmployeeId = AppPreferences.getEmployeeId(getApplication());
        return (Employee) DatabaseHelpers.getDefaultHelper()
            .getEmployeeDao()
            .queryForId(currentEmployeeId);
    }

    public MutableLiveData getResults() {
        return this.resultsLiveData;
    }

    /**
     * The clear is done inside the queued job, not before submitting, so it happens on the same
     * thread that fills the list.
     */
    public void reload() {
        executor.submit(() -> {
            this.results.clear();
            runTasks();
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdownNow interrupts any run in progress and drops queued reloads. After this, the
        // executor rejects any further reload.
        executor.shutdownNow();
    }

}
