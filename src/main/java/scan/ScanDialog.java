/*
 * Is a variant of the scan dialog that always passes false for minAccuracy. Its Scan button queues
 * a RequestAddressWorker job with the geocode flag set, in place of the location-updates job, and
 * then closes the dialog. It keeps the same permission check and the rule of one job per step ID
 * under KEEP. It shows no map button and no progress or completion toast, because createDialog is
 * replaced and never adds them.
 */
package scan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.workflow.WorkflowStep;

import com.garreno.teltalio.R;
import com.garreno.teltalio.location.workers.RequestAddressWorker;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.PermissionUtils;

/**
 * Dialog picker to scan the location
 * 
 */
public class ScanDialog extends BaseScanDialog {

	public ScanDialog(Context context, Employee employee, String title, String message, String address, TextValidator validator) {
		super(context, employee, title, message, address, false, validator);
	}

	/**
	 * Queues the job first and then dismisses the dialog explicitly, even when the permission
	 * check stops the scan.
	 */
	private void onPositiveClicked(WorkflowStep step, DialogInterface dialog, int whichButton) {
		enqueueScan(step);

		dialog.dismiss();
	}

	private static void onCancelClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Private, so it works separately from the base class's private scan methods, which this
	 * dialog's buttons never reach.
	 */
	private synchronized void enqueueScan(WorkflowStep step) {

		// verify we have permission to get the location
		boolean isFineLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean isCoarseLocationAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		if (!isFineLocationAllowed || !isCoarseLocationAllowed) {
			validator.validate(context.getString(R.string.cannot_scan_permission_missing));
			PermissionUtils.showMissingPermissionsDialog((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			return;
		}

		Data.Builder builder = new Data.Builder();
		// Without a step no job is queued, and the empty Data builder is discarded.
		if (step != null) {

			builder.putInt("workflow_id", step.getID());
			builder.putBoolean(RequestAddressWorker.geocodeKey, true);

			OneTimeWorkRequest requestScanLocationWork = new OneTimeWorkRequest.Builder(RequestAddressWorker.class).setInputData(builder.build()).build();

			// there could be only one work for the given workflow
			WorkManager.getInstance(context).beginUniqueWork(String.valueOf(step.getID()), ExistingWorkPolicy.KEEP, requestScanLocationWork).enqueue();
		}
	}

	/**
	 * Uses the literal label "Scan" rather than the base class's string resource.
	 */
	@Override
	public Dialog createDialog(WorkflowStep step) {
		return new AlertDialog.Builder(context)//
				.setTitle(title)//
				.setMessage(message)//
				.setPositiveButton("Scan", (dialog, which) -> onPositiveClicked(step, dialog, which))//
				.setNegativeButton(R.string.Cancel, (dialog, which) -> onCancelClicked(dialog, which))
				.show();
	}

}
