package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.data.store.DatabaseHelpers;
import app.errors.CodedException;
import app.sync.JsonFieldReader;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle sending status change messages.
 */
public abstract class JobStatusMessageSync extends SyncHelper {

	/**
	 * Format a status update record as a {@link ContentValues} object.
	 * 
	 * @param submit_job_status_message
	 *            Information to send
	 * @return Requests to pass to the server, for synchronisation.
	 */
	private static ContentValues toContentValues(
			final JobStatusChangeMessage submit_job_status_message
			) {
		// Every value is stringified so this snapshot can be compared with a reloaded one.
		final ContentValues values = new ContentValues();

		values.put("job_id", String.valueOf(submit_job_status_message.getJob().getServerID()));
		values.put("done_by", String.valueOf(submit_job_status_message.getCreatedBy().getID()));
		values.put("done_at", String.valueOf(submit_job_status_message.getDoneAt()));
		values.put("message", String.valueOf(submit_job_status_message.getMessage()));
		
		return values;
	}
	
	private static boolean confirmUnchanged(
			final JobStatusChangeMessage submit_job_status_message,
			final ContentValues values,
			boolean ok
			) {
		if (ok) {
			try {
				submit_job_status_message.refresh();
				ok = values.equals(toContentValues(submit_job_status_message));
			} catch (final SQLException e) {
				ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * Send a status change message for a job to the server.
	 * <p>
	 * When the data are not uploaded successfully, the "dirty" flag is left set
	 * so they can be tried again later.
	 * </p>
	 * 
	 * @param context	Application context
	 * @param submit_job_status_message
	 *            SQLite row object to send.
	 */
	public static boolean syncStatusMessage(
			final Context context,
			final JobStatusChangeMessage submit_job_status_message
			) {
		
		boolean ok = true;
		
		final ContentValues values = toContentValues(submit_job_status_message);
		// Stays 0 when the response has no "id".
		int nJobStatusMessageID = 0;
		
		try {
			final JSONObject response = new ApiRequestBuilder()
				.putWithValues(R.string.api_uri_jobstatus_message_add, values)
				.getResponseJson();
			try {
				// A response without a "job_status_change_message" object counts as failure, even
				// though the request itself went through, so the message will be sent again.
				final JsonFieldReader reader = new JsonFieldReader(response.getJSONObject("job_status_change_message"));
				// A missing "id" leaves ok true and stores 0 as the server ID.
				nJobStatusMessageID = reader.getIntOr("id", 0);
				ok = true;
			} catch (final JSONException e) {
				e.printStackTrace();
				ok = false;
			}
		} catch (final CodedException e) {
			e.printStackTrace();
			ok = false;
		}
		
		// The dirty flag and the server ID below both depend on this outcome, so the comparison
		// must come first.
		ok = confirmUnchanged(submit_job_status_message, values, ok);
		
		// Mark as "dirty" when sending failed.
		submit_job_status_message.setDirty(!ok);

		// Keep the server's ID for this message.
		if (ok) {
			submit_job_status_message.setServerId(nJobStatusMessageID);
		}

		// The dirty flag and the server ID are saved together in a single update; if that update
		// fails, false is returned even after a successful send.
		try {
			submit_job_status_message.update();
		} catch (final SQLException e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * Stores a new status message locally and queues a sync of its job, passing 0 and an empty
	 * string, rather than sending the message directly.
	 */
	public static void createStatusMessage(
		final Context context,
		final Job job,
		final Employee employee,
		final String sMessage
		) {
		final JobStatusChangeMessage submit_job_status_message = new JobStatusChangeMessage();

		submit_job_status_message.setJob(job);
		submit_job_status_message.setMessage(sMessage);
		submit_job_status_message.setCreatedOn(DateTimeUtils.nowEpochSeconds());
		submit_job_status_message.setCreatedBy(employee);
		submit_job_status_message.setCompany(employee.getCompany());
		submit_job_status_message.setJobStatus(job.getJobStatus());
		submit_job_status_message.setDoneAt(DateTimeUtils.nowEpochSeconds());

		// The result of create is not checked, so the job sync is queued even if nothing was
		// stored.
		DatabaseHelpers.getHelperForContext(context).getJobStatusChangeMessageRuntimeDao().create(submit_job_status_message);
		SyncScheduler.enqueueJobSync(context, job, 0, "");
	}
}
