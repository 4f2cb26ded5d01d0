package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatusLog;

import java.sql.SQLException;

/**
 * Transmits JobStatusLog updates to the server.
 */
public abstract class JobStatusLogSync extends SyncHelper {

	/**
	 * Present <code>job_status_log</code> as a {@link ContentValues} object.
	 * 
	 * @param job_status_log
	 *            Information to send
	 * @return Requests to pass to the server, for synchronisation.
	 */
	private static ContentValues toContentValues(
			final JobStatusLog job_status_log
			) {
		// Values are stringified with String.valueOf so that a fresh snapshot can be compared with
		// equals in confirmUnchanged.
		final ContentValues values = new ContentValues();

		final Job job = job_status_log.getJob();
		values.put("job_id", job == null ? null : String.valueOf(job.getServerID()));
		values.put("job_status_id", String.valueOf(job_status_log.getJobStatus().getID()));
		values.put("done_by", String.valueOf(job_status_log.getDoneBy().getID()));
		values.put("done_at", String.valueOf(job_status_log.getDoneAt()));
		
		return values;
	}
	
	/**
	 * Reloads the row after the send; any difference from what was sent leaves it dirty for
	 * another attempt.
	 */
	private static boolean confirmUnchanged(
			final JobStatusLog job_status_log,
			final ContentValues values,
			boolean ok
			) {
		if (ok) {
			try {
				job_status_log.refresh();
				ok = values.equals(toContentValues(job_status_log));
			} catch (final SQLException e) {
				ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * Send a job status log entry to the server.
	 * <p>
	 * When the data are not uploaded successfully, the "dirty" flag is left set
	 * so they can be tried again later.
	 * </p>
	 * 
	 * @param context	Application context
	 * @param job_status_log
	 *            SQLite record to send.
	 */
	public static boolean syncJobStatusLog( final Context context, final JobStatusLog job_status_log ) {
		
		boolean ok = true;

		final Job job = job_status_log.getJob();
		// A null job skips the synced check and the entry is sent anyway. An exception from
		// isSynced defers the entry without touching its dirty flag.
		if (job != null) {
			try {
				if (!job.isSynced()) {
					// Remember to send the job_status_log later.
					return true;
				}
			} catch (final Exception e) {
				return true;
			}
		}
		
		final ContentValues values = toContentValues(job_status_log);
		try {
			new ApiRequestBuilder()
				.putWithValues(R.string.api_uri_job_status_logs, values)
				.getResponseJson();
		} catch (final CodedException e) {
			e.printStackTrace();
			ok = false;
		}
		
		// The dirty flag is derived from ok after the comparison, so a record edited during the
		// request is sent again.
		ok = confirmUnchanged(job_status_log, values, ok);
		
		try {
			// Mark as "dirty" when sending failed.
			job_status_log.setDirty(!ok);
			// A failed save is only printed; the method still returns the send result.
			job_status_log.update();
		} catch (final SQLException e) {
			e.printStackTrace();
		}
		
		return ok;
	}

}
