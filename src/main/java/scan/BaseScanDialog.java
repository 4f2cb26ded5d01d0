/*
 * Shows an alert dialog whose Scan button checks location permissions and queues a
 * RequestLocationUpdatesWorker job through WorkManager for a workflow step. An optional neutral
 * button opens the address coordinates in MapShowPointActivity. The minAccuracy flag set in the
 * constructor selects a timeout of 2000 without the accuracy requirement or 60000 with it. Work is
 * unique per step ID under the KEEP policy, so a job already pending for that step is left in
 * place. The context must be an Activity that is also a LifecycleOwner, since it is cast for the
 * permission dialog and for the work observer.
 */
package scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.ui.base.EmployeeBase;
import app.workflow.WorkflowStep;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MapShowPointActivity;
import com.garreno.teltalio.location.workers.RequestLocationUpdatesWorker;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Dialog picker to scan the location
 * 
 */
public class BaseScanDialog extends EmployeeBase {

	protected String title;
	protected String message;
	/**
	 * Holds the initial address, with the cursor placed after its last character.
	 */
	protected final EditText addressInput;
	protected String address;
	/**
	 * When true, the Scan button takes the long-timeout path that requires minimum accuracy.
	 */
	protected boolean minAccuracy;
	/**
	 * Receives the permission-missing message when a scan cannot start; its boolean result is not
	 * used here.
	 */
	protected TextValidator validator;

	/**
	 * Checks a string and returns whether it passes.
	 */
	public interface TextValidator {
		boolean validate(String input);
	}

	public BaseScanDialog(Context context, Employee employee, String title, String message, String address, boolean minAccuracy, TextValidator validator) {
		super(context, employee);

		addressInput = new EditText(context);
		addressInput.setText(address);
		// A null address skips setSelection, because address.length() would throw on null.
		if (address != null) addressInput.setSelection(address.length());
		this.title = title;
		this.message = message;
		this.address = address;
		this.minAccuracy = minAccuracy;
		this.validator = validator;
	}

	/**
	 * Enqueues a location scan with a short timeout.
	 * 
	 * @param step
	 */
	private synchronized void scanShortTimeout(WorkflowStep step) {

		// verify we have permission to get the location
		boolean isFineLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean isCoarseLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		// Both fine and coarse permission are required; if either is missing, the validator gets
		// the message, the permission dialog opens, and no work is queued.
		if (!isFineLocationAllowed || !isCoarseLocationAllowed) {
			validator.validate(context.getString(R.string.cannot_scan_permission_missing));
			PermissionUtils.showMissingPermissionsDialog((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			return;
		}

		// A null step queues nothing, because the unique work name and the input data both come
		// from the step ID.
		if (step != null) {

			// short timeout
			enqueueLocationWork(step, 2000, false);
		}
	}

	/**
	 * Enqueues a location scan with a longer timeout that requires a minimum accuracy.
	 * 
	 * @param step
	 */
	private synchronized void scanLongTimeout(WorkflowStep step) {

		// verify we have permission to get the location
		boolean isFineLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean isCoarseLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		if (!isFineLocationAllowed || !isCoarseLocationAllowed) {
			validator.validate(context.getString(R.string.cannot_scan_permission_missing));
			PermissionUtils.showMissingPermissionsDialog((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			return;
		}

		if (step != null) {

			// long timeout
			enqueueLocationWork(step, 60000, true);
		}
	}

	/**
	 * Chooses the scan path from the minAccuracy flag set at construction; dialog and whichButton
	 * are ignored.
	 */
	private void onPositiveClicked(WorkflowStep step, DialogInterface dialog, int whichButton) {
		if (!minAccuracy) {
			scanShortTimeout(step);
		} else {
			scanLongTimeout(step);
		}
	}

	private static void onCancelClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Only a SUCCEEDED state shows the completed toast; null updates and every other state are
	 * ignored.
	 */
	private void onWorkFinished(WorkInfo workInfo) {

		if (workInfo != null) {
			WorkInfo.State state = workInfo.getState();

			if (state == WorkInfo.State.SUCCEEDED) {
				MessageUtils.showToast(context, R.string.scanning_completed);
			}
		}
	}

	/**
	 * open the map activity for the locaion
	 * 
	 * @param point
	 * @param dialog
	 * @param whichButton
	 */
	private void openMap(String[] point, DialogInterface dialog, int whichButton) {

		// point holds latitude and then longitude as strings, and Double.valueOf throws
		// NumberFormatException if either is not a number.
		Double lat = Double.valueOf(point[0]);
		Double lng = Double.valueOf(point[1]);

		Intent mapIntent = new Intent(context, MapShowPointActivity.class);
		mapIntent.putExtra("lat", lat);
		mapIntent.putExtra("lng", lng);

		context.startActivity(mapIntent);
	}

	/**
	 * enqueue the work that will get the locations
	 * 
	 * @param step
	 * @param timeout
	 * @param minAccuracy
	 */
	private void enqueueLocationWork(WorkflowStep step, int timeout, boolean minAccuracy) {

		// Packs the step ID, the timeout and the accuracy flag under fixed string keys as the
		// request's input data.
		Data.Builder builder = new Data.Builder();

		builder.putInt("workflow_id", step.getID());
		builder.putInt("timeout", timeout);
		builder.putBoolean("min_accuracy", minAccuracy);

		OneTimeWorkRequest locationWorkRequest = new OneTimeWorkRequest.Builder(RequestLocationUpdatesWorker.class).setInputData(builder.build()).build();

		// there could be only one work for the given workflow
		WorkManager.getInstance(context).beginUniqueWork(String.valueOf(step.getID()), ExistingWorkPolicy.KEEP, locationWorkRequest).enqueue();

		// Reads the states of the step's unique work right after enqueueing; get() blocks the
		// calling thread until WorkManager answers. A RUNNING entry, for example a scan kept by
		// KEEP from an earlier click, triggers the in-progress toast.
		Future<List<WorkInfo>> statusesWorks = WorkManager.getInstance(context).getWorkInfosForUniqueWork(String.valueOf(step.getID()));
		try {
			for (WorkInfo workInfo : statusesWorks.get()) {
				if (workInfo.getState() == WorkInfo.State.RUNNING) {
					Toast.makeText(context, context.getString(R.string.scanning_inprogress_please_wait), Toast.LENGTH_SHORT).show();
				}
			}

		} catch (ExecutionException e) {
			// A failure while reading the states is only printed, and the observer below is still
			// registered.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Observes this request by its ID with the Activity as lifecycle owner, so updates stop
		// once the Activity is destroyed.
		WorkManager.getInstance(context).getWorkInfoByIdLiveData(locationWorkRequest.getId()).observe(
				(LifecycleOwner) (Activity) context, workInfo -> onWorkFinished(workInfo));
	}

	private void addShowMapButton(AlertDialog.Builder builder) {
		String[] point = StringUtils.splitCoordinates(address);
		// The neutral map button is added only when splitCoordinates yields exactly two parts; any
		// other count leaves only Scan and Cancel.
		if (point.length == 2) {
			builder.setNeutralButton(R.string.Show_On_Map, (dialog, which) -> openMap(point, dialog, which));
		}
	}

	/**
	 * Create a dialog using the builder
	 * 
	 * @param step
	 * @return
	 */
	public Dialog createDialog(WorkflowStep step) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context)//
				.setTitle(title)//
				.setMessage(message)//
				.setPositiveButton(R.string.scan, (dialog, which) -> onPositiveClicked(step, dialog, which))//
				.setNegativeButton(R.string.Cancel, (dialog, which) -> onCancelClicked(dialog, which));

		// Must run before show(), because the buttons are taken from the builder when the dialog
		// is created.
		addShowMapButton(builder);

		// show() creates and displays the dialog, and the shown instance is returned.
		return builder.show();
	}
}
