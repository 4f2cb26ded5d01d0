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
 * #Shift Log View Model, interface between the DB and the UI.
 * Runs the shifts loader and returns the live data to the observer.
 *
 */
public class ShiftLogViewModel extends AndroidViewModel {

	/*Nullable data for observables and the executor that runs the loader*/
	private ShiftContentLiveData shiftChanges;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * loadShifts passes this field as it stands, so getShiftsData() must run first for
	 * ShiftsLoader to receive a non-null LiveData.
	 */
	private MutableLiveData shiftsData;

	public ShiftLogViewModel(@NonNull Application application) {
		super(application);
	}

	//Fire off start operation
	public void loadShifts(Employee user, Context context) {
		//pass a reference of the livedata to the loader
		ShiftsLoader shiftsLoader = new ShiftsLoader(user, context, shiftsData);
		//submit an async task and pass the result to the observer
		executor.submit(shiftsLoader);
	}

	/**
	 * #Getters
	 * -registered observer verifies live data change on db
	 *
	 * @return livedata
	 */
	public ShiftContentLiveData getShiftChanges() {

		if (this.shiftChanges == null) {

			// Created on the first call and reused afterwards, always watching the shift content
			// URI.
			this.shiftChanges = new ShiftContentLiveData(Teltalio.getAppContext(), ShiftContract.CONTENT_URI);
		}
		//observer for the db
		return this.shiftChanges;
	}

	public MutableLiveData getShiftsData() {
		if (this.shiftsData == null) {
			shiftsData = new MutableLiveData();
		}
		//nullSafe pass out the livedata wrapper object
		return shiftsData;
	}


	@Override
	public void onCleared() {
		super.onCleared();
		//null check, termination sequence
		if (this.executor != null) {
			// Queued loads still finish after shutdown. Later loadShifts calls throw
			// RejectedExecutionException.
			this.executor.shutdown();
		}
		// getShiftsData() never returns null, so only the value check matters. The value must be a
		// Cursor or the cast throws.
		if (getShiftsData() != null && getShiftsData().getValue() != null) {
			Cursor c = (Cursor)getShiftsData().getValue();
			c.close();
		}
	}
}
