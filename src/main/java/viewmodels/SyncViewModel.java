/*
 * Runs employee sync, save and load tasks one at a time on a single background thread. Sync and
 * save tasks receive syncResult, and load tasks receive loadResult, which callers observe through
 * the getters.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.sync.tasks.LoadEmployeeTask;
import app.sync.tasks.SaveEmployeeTask;
import app.sync.tasks.SyncEmployeeTask;

import com.garreno.teltalio.models.Employee;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncViewModel extends ViewModel {

	private final MutableLiveData loadResult = new MutableLiveData<ResultHolder>();
	private final MutableLiveData syncResult = new MutableLiveData<Integer>();
	private ExecutorService executor = Executors.newSingleThreadExecutor();


	public LiveData getLoadResult() {
		return loadResult;
	}

	public LiveData getSyncResult() {
		return syncResult;
	}


	public void fetchCompany(Employee employee, String baseUrl) {
		// Replaces an executor that has been shut down, because submit on a shut-down executor
		// throws RejectedExecutionException.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		executor.submit(new SyncEmployeeTask(employee, baseUrl, syncResult));
	}


	public void syncCompany(Employee employee, String baseUrl) {

		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new SaveEmployeeTask(employee, baseUrl, syncResult));
	}


	public void refreshCompany() {

		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}

		executor.submit(new LoadEmployeeTask(loadResult));
	}

	@Override
	public void onCleared() {
		super.onCleared();

		// shutdown() lets tasks already submitted finish but accepts no new ones until a later
		// call replaces the executor.
		if (executor != null) executor.shutdown();
	}

}
