package viewmodels2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.loaders.ShiftsLoader;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.viewmodels.livedata.ShiftContentLiveData;

import providers.ShiftContract;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * #Upload View Model, interface between the DB and the UI.
 * Runs the upload loader and returns the live data to the observer.
 *
 */
public class UploadViewModel extends AndroidViewModel {

	/*Nullable data for observables and the executor that runs the loader*/
	private ShiftContentLiveData uploadLoader;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * submitUpload passes this field as it stands, so getUploadData() must run first for
	 * ShiftsLoader to receive a non-null LiveData.
	 */
	private MutableLiveData uploadData;

	public UploadViewModel(@NonNull Application application) {
		super(application);
	}

	//Fire off start operation
	public void submitUpload(Employee user, Context context) {
		//pass a reference of the livedata to the loader
		ShiftsLoader deviceSync = new ShiftsLoader(user, context, uploadData);
		//submit an async task and pass the result to the observer
		executor.submit(deviceSync);
	}

	/**
	 * #Getters
	 * -registered observer verifies live data change on db
	 *
	 * @return livedata
	 */
	public ShiftContentLiveData getUploadLoader() {

		if (this.uploadLoader == null) {

			// Created on the first call and reused afterwards, always watching the shift content
			// URI.
			this.uploadLoader = new ShiftContentLiveData(Teltalio.getAppContext(), ShiftContract.CONTENT_URI);
		}
		//observer for the db
		return this.uploadLoader;
	}

	public MutableLiveData getUploadData() {
		if (this.uploadData == null) {
			uploadData = new MutableLiveData();
		}
		//nullSafe pass out the livedata wrapper object
		return uploadData;
	}


	@Override
	public void onCleared() {
		super.onCleared();
		//null check, termination sequence
		if (this.executor != null) {
			// Queued uploads still finish after shutdown. Later submitUpload calls throw
			// RejectedExecutionException.
			this.executor.shutdown();
		}
		// getUploadData() never returns null, so only the value check matters. The value must be a
		// Cursor or the cast throws.
		if (getUploadData() != null && getUploadData().getValue() != null) {
			Cursor c = (Cursor)getUploadData().getValue();
			c.close();
		}
	}
}
