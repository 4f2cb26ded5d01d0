package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.errors.CodedException;
import app.jobs.contract.JobFieldContract;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;

/**
 * Transmits JobField updates to the server.
 */
public abstract class JobFieldSync extends SyncHelper {

	/**
	 * Enter a job field value.
	 * 
	 * @param context			Application context
	 * @param job_field_info	Table object
	 * @param employee			Employee performing the entry
	 * @param sValue			Value entered
	 * @return True if successful.
	 */
	public static boolean enterActionValue(
			final Context context,
			final JobField job_field_info,
			final Employee employee,
			final String sValue
			) {
		
		// Stamps the company, the employee and the current time, then marks the row dirty so a
		// failed or deferred send is picked up by a later sync.
		job_field_info.setCompany( employee.getCompany() );
		job_field_info.setDoneBy( employee );
		job_field_info.setActionValueEntered(sValue);
		job_field_info.setDoneAt( DateTimeUtils.nowEpochSeconds() );
		job_field_info.setDirty(true);
		job_field_info.getJob().updateSyncPercentage();

		// update returns the number of rows written; zero means nothing was stored, so observers
		// are not notified and no sync is queued.
		if ( DatabaseHelpers.getHelperForContext(context).getJobFieldRuntimeDao().update(job_field_info) == 0 ) {
			return false;
		}
		
		// Observers are told about the change before the upload is queued, so the screen reflects
		// the local value whether or not sending later succeeds.
		context.getContentResolver()
			.notifyChange(JobFieldContract.CONTENT_URI, null);
		SyncScheduler.enqueueJobFieldSync(context, job_field_info);
		return true;
	}

	/**
	 * Present <code>job_field_info</code> as a {@link ContentValues} object.
	 * 
	 * @param job_field_info	Information to send
	 * @return Requests to pass to the server, for synchronisation.
	 */
	private static ContentValues toContentValues(
			final JobField job_field_info,
			final Job job
			) {
		// Every field goes through String.valueOf, so a null value becomes the text "null".
		// confirmUnchanged builds its second snapshot the same way, which keeps the two
		// comparable.
		final ContentValues values = new ContentValues();

		values.put("action_value_entered", String.valueOf(job_field_info.getActionValueEntered()));
		values.put("job_id", String.valueOf(job.getServerID()));
		values.put("template_field_id" , String.valueOf(job_field_info.getJobTemplateField().getID()));
		values.put("percentage_synced" , String.valueOf(job_field_info.getJob().getPercentageSynced()));
		values.put("done_at", String.valueOf(job_field_info.getDoneAt()));
		values.put("done_by", String.valueOf(job_field_info.getDoneBy().getID()));
		
		return values;
	}
	
	/**
	 * Re-reads the job and the field after the request. If any sent value changed while the
	 * request was in flight, ok turns false, the row stays dirty and the newer value is sent next
	 * time. When ok is already false, nothing is re-read.
	 */
	private static Boolean confirmUnchanged(
			final JobField job_field_info,
			final Job job,
			final ContentValues values,
			Boolean ok
			) {
		if (ok) {
			try {
				job.refresh();
				job_field_info.refresh();
				ok = values.equals(toContentValues(job_field_info, job));
			} catch (final SQLException e) {
				ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * Send the value entered for a job field to the server.
	 * <p>
	 * When the data are not uploaded successfully, the "dirty" flag is left set
	 * so they can be tried again later.
	 * </p>
	 * 
	 * @param context	Application context
	 * @param job_field_info
	 *            SQLite record to send.
	 */
	public static boolean syncJobField( final Context context, final JobField job_field_info ) {
		
		Boolean ok = true;

		final Job job = job_field_info.getJob();
		// Without a synced job there is no server job ID to send. The row is kept dirty and true
		// is returned, so this is a deferral, not a failure.
		if (!job.isSynced()) {
			// Remember to send the job_field_info later.
			job_field_info.updateDirty(true);
			return true;
		}
		
		try {
			final ContentValues values = toContentValues(job_field_info, job);
			try {
				new ApiRequestBuilder()
					.putWithValues(R.string.api_uri_jobfield_action_value_entered, values)
					.getResponseJson();
			} catch (final CodedException e) {
				ok = false;
			}
			ok = confirmUnchanged(job_field_info, job, values, ok);
		} catch (final Exception e) {
			// Any other exception, such as a missing related row, clears the flag on the in-memory
			// object only; nothing is written here.
			job_field_info.setDirty(false);
			return true;
		}
		
		// Mark as "dirty" when sending failed.
		job_field_info.updateDirty(!ok);
		// Always true; whether the send worked is recorded only in the dirty flag.
		return true;
	}

}
