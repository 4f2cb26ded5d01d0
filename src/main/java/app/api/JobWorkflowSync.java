package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.data.store.DatabaseHelpers;
import app.errors.CodedException;
import app.errors.SyncFailures;
import app.jobs.contract.JobWorkflowContract;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;

import app.logging.DebugLog;

/**
 * Transmits JobWorkflow updates to the server.
 */
public abstract class JobWorkflowSync extends SyncHelper {

	/**
	 * Enter a job workflow value.
	 * 
	 * @param context 				Application context
	 * @param job_workflow_info		SQLite row to update.
	 * @param employee				Employee performing the entry
	 * @param nValue				Value entered
	 * @return True if successful.
	 */
	public static boolean enterIntValue(
			final Context context,
			final JobWorkflow job_workflow_info,
			final Employee employee,
			final int nValue
		) {
		// The integer is stored as its decimal text.
		return enterActionValue(context, job_workflow_info, employee, String.valueOf(nValue));
	}
	
	/**
	 * Static synchronized methods share the class lock, so this method and recordWorkflowAction
	 * are serialized; the lock is re-entrant, so the nested call does not block.
	 */
	public static synchronized boolean enterActionValue(
			final Context context,
			final JobWorkflow job_workflow_info,
			final Employee employee,
			final String sValue
		) {
		return recordWorkflowAction(
			context,
			job_workflow_info,
			employee,
			sValue,
			DateTimeUtils.nowEpochSeconds()
		);
	}

	public static synchronized boolean recordWorkflowAction(
			final Context context,
			final JobWorkflow job_workflow_info,
			final Employee employee,
			final String sValue,
			final long nDate
			) {

		job_workflow_info.setCompany(employee.getCompany());
		job_workflow_info.setDoneBy(employee);
		job_workflow_info.setActionValueEntered(sValue);
		// A date of 0 means not done; clearWorkflowAction relies on this.
		job_workflow_info.setDone(nDate != 0);
		job_workflow_info.setDoneAt(nDate);
		job_workflow_info.setDirty(true);
		// The job's sync percentage is recomputed before the row is saved.
		job_workflow_info.getJob().updateSyncPercentage();

		// Zero rows updated means nothing was saved, so no sync is queued.
		if ( DatabaseHelpers.getHelperForContext(context).getJobWorkflowRuntimeDao().update(job_workflow_info) == 0 ) {
			return false;
		}

		// Plan to send.
		SyncScheduler.enqueueJobWorkflowSync(context, job_workflow_info);
		return true;
	}
	
	/**
	 * Unlike recordWorkflowAction, this neither recomputes the sync percentage nor queues a sync;
	 * the dirty row waits for the next sync run.
	 */
	public static boolean markWorkflowDone(
			final Context context,
			final JobWorkflow job_workflow_info,
			final Employee employee,
			final String sValue
		) {

		job_workflow_info.setCompany(employee.getCompany());
		job_workflow_info.setDoneBy(employee);
		job_workflow_info.setActionValueEntered(sValue);
		job_workflow_info.setDone(true);
		job_workflow_info.setDoneAt(DateTimeUtils.nowEpochSeconds());
		job_workflow_info.setDirty(true);

		return (DatabaseHelpers.getHelperForContext(context).getJobWorkflowRuntimeDao().update(job_workflow_info) != 0);
	}

	/**
	 * Present <code>job_workflow_info</code> as a {@link ContentValues} object.
	 * 
	 * @param job_workflow_info
	 *            Information to send
	 * @return Requests to pass to the server, for synchronisation.
	 */
	public static ContentValues toContentValues(
			final JobWorkflow job_workflow_info
			) {
		// After a clear, the values sent are "" for action_value_entered and "0" for done_at. Each
		// value is stringified so a reloaded snapshot can be compared with equals.
		final ContentValues values = new ContentValues();

		values.put("action_value_entered", String.valueOf(job_workflow_info.getActionValueEntered()));
		values.put("job_id", String.valueOf(job_workflow_info.getJob().getServerID()));
		values.put("percentage_synced" , String.valueOf(job_workflow_info.getJob().getPercentageSynced()));
		values.put("template_workflow_id" , String.valueOf(job_workflow_info.getTemplateWorkflowId()));
		values.put("done_at", String.valueOf(job_workflow_info.getDoneAt()));
		values.put("done_by", String.valueOf(job_workflow_info.getDoneBy().getID()));
		
		return values;
	}

	/**
	 * Reloads the row; if any sent value changed during the request, it stays dirty so the newer
	 * value is sent too.
	 */
	private static boolean confirmUnchanged(
			final JobWorkflow job_workflow_info,
			final ContentValues values,
			boolean ok
			) {
		if (ok) {
			try {
				job_workflow_info.refresh();
				ok = values.equals(toContentValues(job_workflow_info));
			} catch (final SQLException e) {
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Clear the value of a workflow item and mark it as not done.
	 */
	public static void clearWorkflowAction(
			final Context context,
			final JobWorkflow job_workflow_info,
			final Employee employee
			) {
		recordWorkflowAction(context, job_workflow_info, employee, "", 0);
	}
	
	/**
	 * Send a job workflow update.
	 * <p>
	 * When the data are not uploaded successfully, the "dirty" flag is left set
	 * so they can be tried again later.
	 * </p>
	 */
	public static boolean syncWorkflow(
			final Context context,
			final JobWorkflow job_workflow_info
			) {
		
		Boolean ok = true;
		
		final Job job = job_workflow_info.getJob();
		// A null job does not defer; toContentValues then throws and the catch below handles it.
		if ((job != null) && (!job.isSynced())) {
			// Remember to send the job_workflow later.
			return true;
		}
		
		try {
			final ContentValues values = toContentValues(job_workflow_info);

			try {
				new ApiRequestBuilder()
					.putWithValues(R.string.api_uri_jobworkflow_action_value_entered, values)
					.getResponseJson();
				DebugLog.info(
					"FJD.JobService",
					"SENT JOB WORKFLOW " + job_workflow_info.getID() );
			} catch (final CodedException e) {
				ok = false;
				SyncFailures.getInstance().addException(e,"Job Workflow Sync Failed");
			}

			ok = confirmUnchanged(job_workflow_info, values, ok);
		} catch (final Exception e) {
			SyncFailures.getInstance().addException(e,"Job Workflow Sync");
			job_workflow_info.setDirty(false);
			return true;
		}
		
		// Mark as "dirty" when sending failed.
		job_workflow_info.updateDirty(!ok);

		// Observers are notified whether or not the send worked.
		context.getContentResolver()
			.notifyChange(JobWorkflowContract.CONTENT_URI, null);
		return true;
	}
}
