package viewmodels2;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.loaders.NestedStepsLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * #Load View Model, interface between the loader and the UI.
 * Runs the loader and returns its result to the observer.
 *
 */

public class LoadViewModel extends AndroidViewModel {

	/*Nullable data for observables */
	private MutableLiveData bundleData;
	private final ExecutorService
			executor = Executors.newSingleThreadExecutor();

	/**
	 * #Load Constructor
	 *
	 * @param application
	 */
	public LoadViewModel(@NonNull Application application) {
		super(application);
	}

	/**
	 * Passes the bundleData field as it stands, so getBundleData() must run first or the loader
	 * receives null.
	 */
	public void submitLoad(Bundle componentInput) {
		/*pass the input into the loader and run it on the executor*/
		NestedStepsLoader loadLoader = new NestedStepsLoader(getApplication(), componentInput, this.bundleData);
		executor.submit(loadLoader);
	}

	public MutableLiveData getBundleData() {
		if (this.bundleData == null) {
			this.bundleData = new MutableLiveData();
		}
		return this.bundleData;
	}

	@Override
	public void onCleared() {
		super.onCleared();
		//null check, termination sequence
		if (this.executor != null) {
			// Queued loads still finish after shutdown. Later submitLoad calls throw
			// RejectedExecutionException.
			this.executor.shutdown();
		}
	}
}
