/*
 * Records files attached to job workflows and uploads them. The create, replace and update methods
 * write a JobWorkflowFile row marked dirty and queue it with SyncScheduler. syncWorkflowFile later
 * checks the file against the company upload limit and waits until the job is synced. It then
 * recompresses the image if the employee's preference calls for it and uploads it. The row's dirty
 * flag and retry count carry state between attempts, and problems are recorded in SyncFailures.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import app.data.store.DatabaseHelpers;
import app.errors.CodedException;
import app.errors.SyncFailures;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import id.zelory.compressor.Compressor;
import app.logging.DebugLog;

/**
 * Handle uploads of files attached to job workflows.
 */
public abstract class JobWorkflowFileSync extends SyncHelper {

	// Sizes in kilobytes above which an image is compressed.
	private static final 	int compressed_image_size_limit_1 = 300;
	private static final 	int compressed_image_size_limit_2 = 200;
	private static final 	int compressed_image_size_limit_3 = 100;

	/**
	 * Copies company and job from the workflow and stores the URI string as the path without
	 * checking the file; returns false if the insert reports no rows, otherwise queues the upload.
	 */
	public static boolean createWorkflowFileFromUri(final Context context, final JobWorkflow job_workflow_file, final Employee employee, final Uri file_uri) {
		final JobWorkflowFile file = new JobWorkflowFile();
		file.setCompany(job_workflow_file.getCompany());
		file.setJob(job_workflow_file.getJob());
		file.setJobWorkflow(job_workflow_file);
		file.setDoneBy(employee);
		file.setPath(file_uri.toString());
		file.setCreatedOn(DateTimeUtils.nowEpochSeconds());
		file.setDirty(true);
		file.getJob().updateSyncPercentage();

		if ( DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().create(file) == 0 ) {
			return false;
		}

		SyncScheduler.enqueueJobWorkflowFileSync(context, file);
		return true;
	}

	public static boolean createWorkflowFileFromFile(final Context context, final JobWorkflow job_workflow_file, final Employee employee, final File file) {
		return createWorkflowFileFromUri(context, job_workflow_file, employee, Uri.fromFile(file));
	}

	/**
	 * The string goes through Uri.parse, so it should already be in URI form;
	 * createWorkflowFileFromFile builds a file URI from the File instead.
	 */
	public static boolean createWorkflowFileFromPath(final Context context, final JobWorkflow job_workflow_file, final Employee employee, final String file_path) {
		return createWorkflowFileFromUri(context, job_workflow_file, employee, Uri.parse(file_path));
	}

	/**
	 * Picks compression from the employee's upload option, stored under a key built from the
	 * employee id, default 0. Option 1 recompresses above 300 KB at JPEG quality 90, option 2
	 * above 200 KB at 75, and option 3 above 100 KB at 50. Any other value returns the file
	 * unchanged.
	 */
	private static File compressFile(
			final Context context,
			File file
	) throws IOException {
		final String sEmployeeID = String.valueOf(AppPreferences.getEmployeeId(context));
		final int nUploadPreference = AppPreferences.getIntPref(context, sEmployeeID + AppPreferences.UPLOAD_OPTION_KEY_SUFFIX, 0);
		// Whole kilobytes by integer division, so under option 1 a file of 308,223 bytes counts as
		// 300 KB and is not compressed, while one of 308,224 bytes counts as 301 and is.
		final long file_size = file.length()/1024;
		switch( nUploadPreference ) {
			case 1: {
				if( file_size > compressed_image_size_limit_1 ) {
					file = new Compressor(context)
							.setQuality(90)
							.setCompressFormat(Bitmap.CompressFormat.JPEG)
							.compressToFile(file);
				}
			}
			break;
			case 2: {
				if( file_size > compressed_image_size_limit_2 ) {
					file = new Compressor(context)
							.setQuality(75)
							.setCompressFormat(Bitmap.CompressFormat.JPEG)
							.compressToFile(file);
				}
			}
			break;
			case 3: {
				if( file_size > compressed_image_size_limit_3 ) {
					file = new Compressor(context)
							.setQuality(50)
							.setCompressFormat(Bitmap.CompressFormat.JPEG)
							.compressToFile(file);
				}
			}
			break;
		}
		return file;
	}

	/**
	 * True unless the path resolves to a file that exists, is not empty and is no larger than the
	 * limit in bytes; any exception while parsing or resolving also counts as unusable.
	 */
	private static boolean isUnusableFile(final String path, final Long upload_limit_bytes) {
		boolean bUnusableFile = true;

		try {
			final Uri file_uri = Uri.parse(path);
			final File file = FileUtils.uriToFile(file_uri);
			if (!(file.length() == 0) && !(file.length() > upload_limit_bytes) && file.exists()) {
				bUnusableFile = false;
			}
		}
		catch (final Exception e) {

		}

		return bUnusableFile;
	}

	/**
	 * Reloads the company from the database so the upload limit read next is current; a null
	 * record or company is skipped, and an SQL error is only printed, which leaves the cached
	 * values in place.
	 */
	private static void refreshCompany(final JobWorkflowFile job_workflow_file_info) {
		try {
			if (null != job_workflow_file_info) {
				final Company company = job_workflow_file_info.getCompany();
				if (null != company)
					company.refresh();
			}
		}
		catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send a file to the server.
	 * <p>
	 * Before sending anything, the file must exist and be small enough to send.
	 * </p>
	 * <p>
	 * The job must exist on the server before sending the record.
	 * </p>
	 */
	public static boolean syncWorkflowFile(
			final Context context,
			final JobWorkflowFile job_workflow_file_info
			) {
		
		// ok records whether the upload succeeded; fatal_ok first holds whether a failure may be
		// retried and finally becomes the return value.
		boolean ok = false;
		boolean fatal_ok = true;

		File file_in;
		try {
			// Check if file exists and not a directory and is below the server limit.
			file_in = job_workflow_file_info.getPath2File();
			refreshCompany(job_workflow_file_info);
			// A missing file, a directory, or a file over the company limit will not succeed on
			// retry, so the dirty flag is cleared, the failure recorded, and true returned to end
			// the attempt.
			if ( (file_in == null) || (!file_in.exists()) || (file_in.isDirectory()) || (file_in.length() > job_workflow_file_info.getCompany().getUploadLimitBytes())) {
				job_workflow_file_info.updateDirty(false);
				SyncFailures.getInstance().addJobWorkflowFileFailure(job_workflow_file_info);
				return true;
			}
		}
		catch (final Exception e) {
			// Any exception here, such as an unresolvable path, is handled the same way: it is
			// recorded and the row is dropped from the queue by clearing dirty.
			SyncFailures.getInstance().addException(e,"Job Workflow File Sync");
			job_workflow_file_info.updateDirty(false);
			return true;
		}

		// Reload the job workflow.
		JobWorkflow job_workflow = job_workflow_file_info.getJobWorkflow();

		try {
			// instanceof is false for null, so a record without a workflow skips the refresh.
			if (job_workflow instanceof JobWorkflow) {
				job_workflow.refresh();
			}
		}
		catch (final SQLException e) {
			e.printStackTrace();
		}

		// Make sure associated job is synced, to get server ID.
		final Job job = job_workflow_file_info.getJobWorkflow().getJob();
		// The upload needs the job's server ID, so the file stays dirty and this returns true
		// until the job has been sent.
		if (!job.isSynced()) {
			// Remember to send the file later.
			job_workflow_file_info.updateDirty(true);
			return true;
		}

		// Upload the file.
		final long retry_count = job_workflow_file_info.getRetryCount();
		// Once the stored retry count reaches 100000 the file is abandoned: dirty is cleared and a
		// failure recorded.
		if(retry_count < 100000) {
			try {
				// Compress the file (if needed).
				file_in = compressFile(context, file_in);
			} catch (Exception e) {
				e.printStackTrace();
				SyncFailures.getInstance().addException(e,"Job Workflow File Compress Sync");
			}

			try {
				new ApiRequestBuilder()
						.uploadJobFile(R.string.api_uri_jobworkflow_file, job, job_workflow, job_workflow_file_info, file_in)
						.getResponseJson();
				DebugLog.info(
					"FJD.JobService",
					"SENT JOB WORKFLOW FILE " + job_workflow_file_info.getID() );
				ok = true;
			} catch (final CodedException e) {
				// Retryable errors advance the retry count below; non-retryable ones leave the row
				// dirty without counting.
				fatal_ok = e.isRetryable();
				SyncFailures.getInstance().addException(e,"Job Workflow File Send Failed");
			}
			// Mark as "dirty" when sending failed.
			job_workflow_file_info.updateDirty(!ok);
			// Increment retry counter.
			if(!ok && fatal_ok) {
				job_workflow_file_info.incrementRetryCount(retry_count);
				SyncFailures.getInstance().addException(new Exception("Retry count = " + retry_count ),"Job Workflow File Send Failed");
			}
			// From here the return value is the upload result, so a failed upload returns false
			// while every earlier exit returns true.
			fatal_ok = ok;
		} else {
			job_workflow_file_info.updateDirty(false);
			SyncFailures.getInstance().addException(new Exception("Retry count failed"),"Job Workflow File Send Failed");
		}
		return fatal_ok;
	}
	
	public static boolean replaceWorkflowFileUri(
			final Context context,
			final JobWorkflow job_workflow,
			final Employee employee,
			final Uri file_uri
			) {
		return replaceWorkflowFilePath(context, job_workflow, employee, file_uri.toString());
	}
	
	/**
	 * Updates the first file row linked to the workflow, or creates one when none is found; a
	 * failed query also leaves file null and so creates a new row. An existing row is changed only
	 * when the new path is usable.
	 */
	public static boolean replaceWorkflowFilePath(
			final Context context,
			final JobWorkflow job_workflow,
			final Employee employee,
			final String file_path
			) {
		
		// Fetch any old entry.
		final QueryBuilder qb =  DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().queryBuilder();
		JobWorkflowFile file = null;
		try {
			qb.where().eq("job_workflows", SelectArgUtils.objectSelectArg(job_workflow));
			file = (JobWorkflowFile) DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().queryForFirst(qb.prepare());
		} catch (final SQLException e) {
			e.printStackTrace();
		}
		
		// Create new record, if there wasn't one there.
		if ( file == null) {
			return createWorkflowFileFromPath(context, job_workflow, employee, file_path);
		}
		
		// Update existing record, and mark as "dirty".
		refreshCompany(file);
		if(isUnusableFile(file_path,file.getCompany().getUploadLimitBytes())) {
			return false;
		}
		file.setDoneBy(employee);
		file.setPath(file_path);
		file.setCreatedOn(DateTimeUtils.nowEpochSeconds());
		file.setDirty(true);
		
		// Plan to send.
		if ( DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().update(file) == 0 ) {
			return false;
		}
		
		SyncScheduler.enqueueJobWorkflowFileSync(context, file);
		return true;
	}
	
	public static boolean updateWorkflowFileActionUri(
			final Context context,
			final int nMediaTemplateID,
			final Employee employee,
			final Uri file_uri
			) {
		return updateWorkflowFileActionValue(context, nMediaTemplateID, employee, file_uri.toString());
	}
	
	/**
	 * Looks up a row whose job_workflows column equals nMediaTemplateID and whose action column
	 * equals the value, and returns false when there is no match or the file is unusable. Only
	 * doneBy, the creation time and the dirty flag change, not the path, before the row is saved
	 * and queued.
	 */
	public static boolean updateWorkflowFileActionValue(
			final Context context,
			final int nMediaTemplateID,
			final Employee employee,
			final String sActionValue
			) {

		// Fetch any old entry.
		final QueryBuilder qb =  DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().queryBuilder();
		JobWorkflowFile file = null;
		try {
			qb.where()
				.eq("job_workflows", SelectArgUtils.intSelectArg(nMediaTemplateID))
				.and()
				.eq("action", SelectArgUtils.stringSelectArg(sActionValue));
			file = (JobWorkflowFile) DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().queryForFirst(qb.prepare());
		} catch (final SQLException e) {
			e.printStackTrace();
		}

		// Nothing to update without an existing record.
		if ( file == null) {
			return false;
		}

		// Update existing record, and mark as "dirty".
		refreshCompany(file);
		if(isUnusableFile(sActionValue,file.getCompany().getUploadLimitBytes())) {
			return false;
		}
		file.setDoneBy(employee);
		file.setCreatedOn(DateTimeUtils.nowEpochSeconds());
		file.setDirty(true);

		// Plan to send.
		if ( DatabaseHelpers.getHelperForContext(context).getJobWorkflowFileRuntimeDao().update(file) == 0 ) {
			return false;
		}

		SyncScheduler.enqueueJobWorkflowFileSync(context, file);
		return true;
	}

}
