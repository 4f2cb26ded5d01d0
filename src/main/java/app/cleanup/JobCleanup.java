/*
 * Removes a company's local jobs once they are settled, along with their workflows, workflow
 * files, fields and field files. cleanUpJobs handles every non-dirty job of the company,
 * optionally bounded by created_on, and cleanUpJob handles one job by id. Both first drop
 * unfinished workflow rows, then delete the job only when its status allows, then notify content
 * observers for each handled job and for the job list. deleteJob keeps a job while any of its
 * workflows, workflow files or fields is still dirty, and errors are collected in the caller's
 * list rather than thrown.
 */
package app.cleanup;

import android.content.Context;
import android.net.Uri;

import app.api.JobActions;
import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

import providers.JobsContract;

public class JobCleanup {
	/**
	 * Used to clear the job's notification and to reach the content resolver for change
	 * notifications.
	 */
	private Context context;
	private List errors;


	public JobCleanup(Context context, List errors) {
		this.context = context;
		this.errors = errors;
	}

	/**
	 * Selects the job's workflow rows that are not done, are dirty, have an empty
	 * action_value_entered, a non-null dont_at and a null dont_by, and deletes them. Because this
	 * runs before deleteJob's dirty checks, these rows no longer count as dirty there.
	 */
	private void deleteUnfinishedWorkflows(Job job){
		RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao();
		QueryBuilder<JobWorkflow, Integer> queryBuilder = jobWorkflowDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("job_id", SelectArgUtils.objectSelectArg(job.getID()))
					.and()
					.eq("done", false)
					.and()
					.eq("dirty", true)
					.and()
					.eq("action_value_entered", "")
					.and()
					.isNotNull("dont_at")
					.and()
					.isNull("dont_by");

			List<JobWorkflow> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}

			for (JobWorkflow jobWorkflow : resultList) {
				jobWorkflowDao.delete(jobWorkflow);
			}
		} catch (SQLException e) {
			errors.add("deleteJobWorkflows DB Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The notification is cleared first, whether or not the job is then deleted. If any dirty
	 * check reports true, including one whose query failed and kept its default, nothing is
	 * deleted.
	 */
	private void deleteJob(Job job) {
		JobActions.clearJobNotification(context, job.getID());

		boolean hasDirtyWorkflows = hasDirtyWorkflows(job);
		boolean hasDirtyJobWorkflowFiles = hasDirtyWorkflowFiles(job);

		// hasDirtyJobFields is evaluated only when the first two are false, through short-circuit
		// ||.
		boolean hasDirty = (hasDirtyWorkflows || hasDirtyJobWorkflowFiles || hasDirtyJobFields(job));

		if (!hasDirty) {
			// Children are deleted before the job row; each child step handles its own
			// SQLException, so the job row is still deleted when a child query fails that way.
			deleteJobWorkflowFiles(job);
			deleteJobWorkflows(job);
			deleteJobFields(job);
			try {
				RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();
				jobDao.delete(job);
			} catch (Exception e) {
				errors.add("deleteJob DB Exception " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every field row of the job; a field whose action is uploadedfile also loses its
	 * linked file record first.
	 */
	private void deleteJobFields(Job job) {
		RuntimeExceptionDao<JobField, Integer> jobFieldDao = DatabaseHelpers.getDefaultHelper().getJobFieldDao();
		QueryBuilder<JobField, Integer> queryBuilder = jobFieldDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("job_id", SelectArgUtils.objectSelectArg(job.getID()));

			List<JobField> results = queryBuilder.query();
			if (results == null) {
				return;
			}
			for (JobField jobField : results) {
				String action = jobField.getAction();
				// Exact, case-sensitive match on uploadedfile; fields with any other action lose
				// only their own row.
				if ("uploadedfile".compareTo(action) == 0) {
					deleteJobFieldFile(jobField);
				}
				jobFieldDao.delete(jobField);
			}
		} catch (SQLException e) {
			errors.add("deleteJobFields DB Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Only a field with a server id can have a file: the file row is matched on its job_fields
	 * column against that id, and only the first match is removed, after its S3 file.
	 */
	private void deleteJobFieldFile(JobField jobField) throws SQLException {
		Integer serverId = jobField.getServerID();
		if (serverId != null) {
			RuntimeExceptionDao<JobFieldFile, Integer> jobFieldFileDao = DatabaseHelpers.getDefaultHelper().getJobFieldFileDao();
			QueryBuilder<JobFieldFile, Integer> queryBuilder = jobFieldFileDao.queryBuilder();
			Where where = queryBuilder.where();
			where.eq("job_fields", SelectArgUtils.objectSelectArg(serverId));
			JobFieldFile jobFieldFile = queryBuilder.queryForFirst();
			if (jobFieldFile != null) {
				deleteS3File(jobFieldFile);
				jobFieldFileDao.delete(jobFieldFile);
			}
		}
	}

	/**
	 * Deletes the stored file through S3File.deleteFile and then its database row; with no S3File,
	 * only the caller's deletion of the JobFieldFile row remains.
	 */
	private void deleteS3File(JobFieldFile jobFieldFile) {
		S3File s3File = jobFieldFile.getS3file();
		if (s3File != null) {
			s3File.deleteFile();
			RuntimeExceptionDao<S3File, Integer> s3FileDao = DatabaseHelpers.getDefaultHelper().getS3FileRuntimeDao();
			s3FileDao.delete(s3File);
		}
	}

	/**
	 * Deletes each workflow file on disk and then its row, recording disk failures; on an
	 * SQLException the trace is printed but nothing is added to errors.
	 */
	private void deleteJobWorkflowFiles(Job job){
		RuntimeExceptionDao<JobWorkflowFile, Integer> jobWorkflowFileDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao();
		QueryBuilder<JobWorkflowFile, Integer> queryBuilder = jobWorkflowFileDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("job_id", SelectArgUtils.objectSelectArg(job.getID()));

			List<JobWorkflowFile> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}
			for (JobWorkflowFile jobWorkflowFile : resultList) {
				try {
					File jobWorkflowFileFile = jobWorkflowFile.getPath2File();
					boolean deleted = jobWorkflowFileFile.delete();
					if (!deleted) {
						errors.add("file not deleted");
					}
				} catch (URISyntaxException e) {
					errors.add("deleteJobWorkflowFiles URISyntaxException " + e.getMessage());
					e.printStackTrace();
				}


				jobWorkflowFileDao.delete(jobWorkflowFile);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes all workflow rows of the job, done or not; deleteJob calls this only after finding
	 * none of them dirty.
	 */
	private void deleteJobWorkflows(Job job){
		RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao();
		QueryBuilder<JobWorkflow, Integer> queryBuilder = jobWorkflowDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("job_id", SelectArgUtils.objectSelectArg(job.getID()));

			List<JobWorkflow> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}

			for (JobWorkflow jobWorkflow : resultList) {
				jobWorkflowDao.delete(jobWorkflow);
			}
		} catch (SQLException e) {
			errors.add("deleteJobWorkflows DB Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Starts from true, so a failed query counts as dirty and blocks deletion; only an empty
	 * result makes it false.
	 */
	private boolean hasDirtyJobFields(Job job) {
		RuntimeExceptionDao<JobField, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobFieldDao();
		QueryBuilder<JobField, Integer> queryBuilder = jobDao.queryBuilder();
		boolean hasDirty = true;
		try {
			queryBuilder.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID()))
					.and()
					.eq("dirty", true);
			if (queryBuilder.query().size() == 0) {
				hasDirty = false;
			}
		} catch (SQLException e) {
			// Allow the default.
		}
		return hasDirty;
	}

	/**
	 * Same rule as hasDirtyJobFields, applied to the job's workflow rows.
	 */
	private boolean hasDirtyWorkflows(Job job) {
		RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao();
		QueryBuilder<JobWorkflow, Integer> queryBuilder = jobWorkflowDao.queryBuilder();
		boolean hasDirty = true;
		try {
			queryBuilder.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID()))
					.and()
					.eq("dirty", true);
			if (queryBuilder.query().size() == 0) {
				hasDirty = false;
			}
		} catch (SQLException e) {
			// Allow the default.
		}
		return hasDirty;
	}

	/**
	 * Same rule as hasDirtyJobFields, applied to the job's workflow file rows.
	 */
	private boolean hasDirtyWorkflowFiles(Job job) {
		RuntimeExceptionDao<JobWorkflowFile, Integer> jobWorkflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao();
		QueryBuilder<JobWorkflowFile, Integer> queryBuilder = jobWorkflowDao.queryBuilder();
		boolean hasDirty = true;
		try {
			queryBuilder.where().eq("job_id", SelectArgUtils.objectSelectArg(job.getID()))
					.and()
					.eq("dirty", true);
			if (queryBuilder.query().size() == 0) {
				hasDirty = false;
			}
		} catch (SQLException e) {
			// Allow the default.
		}
		return hasDirty;
	}

	/**
	 * Builds a content URI ending in job/<id>, e.g. id 42 gives the path job/42, so observers of
	 * that single job are told.
	 */
	private void notifyJobChanged(Job job) {
		Uri uri = new Uri.Builder().scheme("content").authority("com.garreno.teltalio.job").appendPath("job").appendPath(String.valueOf(job.getID())).build();
		context.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Same flow as cleanUpJobs for one job chosen by _id, but the job goes to deleteJob when its
	 * status reports final rather than by status id, and a job with no status is kept.
	 */
	public void cleanUpJob(Company company, int jobId) {
		RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();
		QueryBuilder<Job, Integer> queryBuilder = jobDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()))
					.and()
					.eq("dirty", SelectArgUtils.booleanSelectArg(false))
					.and()
					.eq("_id", SelectArgUtils.intSelectArg(jobId));

			// Null when the id belongs to another company, is dirty or does not exist; then
			// nothing is notified.
			Job job = queryBuilder.queryForFirst();

			if (job == null) {
				return;
			}

			deleteUnfinishedWorkflows(job);
			JobStatus jobStatus = job.getJobStatus();
			if (jobStatus != null) {
				boolean isFinalStatus = jobStatus.isFinalStatus();
				if (isFinalStatus) {
					deleteJob(job);
					notifyJobChanged(job);
				}
			}
			// The job list is notified even when the job was kept.
			context.getContentResolver().notifyChange(JobsContract.jobContentUri, null);
		} catch (Exception e) {
			errors.add("cleanUpJobs Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * An earliestSyncTimestamp of 0 or less drops the created_on bound, so every non-dirty job of
	 * the company is considered; a positive value keeps jobs created at or before it.
	 */
	public void cleanUpJobs(Company company, long earliestSyncTimestamp){
		RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();
		QueryBuilder<Job, Integer> queryBuilder = jobDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()))
					.and()
					.eq("dirty", SelectArgUtils.booleanSelectArg(false));
			if (earliestSyncTimestamp > 0) {
				where
						.and()
						.le("created_on", SelectArgUtils.longSelectArg(earliestSyncTimestamp));
			}
			List<Job> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}

			for (Job job : resultList) {
				try {
					deleteUnfinishedWorkflows(job);
					JobStatus jobStatus = job.getJobStatus();
					if ( jobStatus != null) {
						int statusId = jobStatus.getID();
						// Status ids 1, 5, 6 and 15 keep the job; any other status id, or no
						// status at all, sends it to deleteJob, which still keeps it if something
						// is dirty. notifyJobChanged runs either way.
						if ((statusId != 1) && (statusId != 6) && (statusId != 5) && (statusId != 15)) {
							deleteJob(job);
							notifyJobChanged(job);
						}
					} else {
						deleteJob(job);
						notifyJobChanged(job);
					}
				} catch (Exception e) {
					// A failure in one job is recorded and the loop continues with the next.
					errors.add("cleanUp of a Job Exception " + e.getMessage());
					e.printStackTrace();
				}
			}
			context.getContentResolver().notifyChange(JobsContract.jobContentUri, null);
		} catch (Exception e) {
			errors.add("cleanUpJobs Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

}
