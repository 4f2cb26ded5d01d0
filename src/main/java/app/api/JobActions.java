/*
 * Keeps the local job database and the job server in step for one employee's jobs. User actions
 * such as accept, start, pause, complete, cancel, reassign and field edits change a local job row,
 * mark it dirty or log a status change, then notify content observers. The push methods send dirty
 * jobs, statuses and assets to the server. The pull methods page through server listings and apply
 * each job through JobSync. After a full listing, jobs missing from it are hidden and job
 * distances are recomputed from the latest position. Per-entry failures go into the shared
 * SyncFailures collector, so one bad job does not stop a sync.
 */
package app.api;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.garreno.teltalio.R;
import com.garreno.teltalio.jobservices.TrackSyncIntentService;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusLog;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.models.factory.AddressFactory;
import com.garreno.teltalio.models.factory.CustomerFactory;
import com.garreno.teltalio.models.factory.PersonFactory;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.ProgressUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.AppException;
import app.errors.CodedException;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;
import app.errors.SyncFailures;
import app.pending.PendingIntentCompat;
import app.data.store.DatabaseHelpers;
import app.diagnostics.DeviceDiagnostics;
import app.job.intents.JobIntents;
import app.jobs.contract.JobWorkflowContract;
import app.location.LastLocationProvider;
import app.location.track.TrackLatlngProvider;
import app.logging.DebugLog;
import parsing.CompanyJsonParser;
import app.repository2.JobRepositories;
import app.sync.JobSync;
import app.sync.JsonFieldReader;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import providers.JobsContract;

/**
 * Static-only helper built on SyncHelper. It holds no per-call state, and every method reaches the
 * database through DatabaseHelpers.getDefaultHelper().
 */
abstract public class JobActions extends SyncHelper {

	/**
	 * A null job returns null without touching preferences. Otherwise the job's notification
	 * preferences are cleared before status id 2 is applied through updateJobStatus.
	 */
	public static Job acceptJob(Context context, Employee employee, Job job, String statusMessage) {
		if (job != null) {
			clearJobNotification(context, job.getID());
			return JobActions.updateJobStatus(context, employee, job, 2, statusMessage);
		} else {
			return null;
		}
	}

	/**
	 * Acknowledges one schedule log entry to the server. A CodedException from the request is
	 * swallowed, so a failed acknowledgement never interrupts syncDeletedJobs, which calls this
	 * for every listed job.
	 */
	public static boolean markJobReceived(Context context, int scheduleLogId) {
		ContentValues params = new ContentValues();
		params.put("schedule_log_id", String.valueOf(scheduleLogId));

		try {
			new ApiRequestBuilder()
					.putWithValues(R.string.api_uri_job_received, params)
					.getResponseJson();
		} catch (CodedException e) {}

		return false;
	}

	/**
	 * A job not yet synced has no server row to update, so it is only flagged dirty and true is
	 * returned.
	 */
	public static boolean pushJobChanges(Job job) {
		if (!job.isSynced()) {
			job.updateDirty(true);
			return true;
		}

		// Starts as the local timestamp and is replaced by the server's updated_on when the
		// response has one. The dirty update below then stores whichever value won.
		long updatedAt = job.getUpdatedOn();
		Boolean result = true;
		ContentValues params;

		try {
			params = buildJobValues(job);
		} catch (AppException e) {
			// buildJobValues throws only after flagging the job dirty because of an unsynced
			// asset. Returning true here leaves the job queued for a later push without a request.
			return true;
		}

		try {
			JSONObject response = new ApiRequestBuilder()
					.putWithValues(R.string.api_uri_job_changeall, params)
					.getResponseJson();

			JsonFieldReader jobJson = new JsonFieldReader(response.getJSONObject("job"));
			updatedAt = jobJson.getTimestampOr("updated_on", updatedAt);
		} catch (CodedException | JSONException e1) {
			e1.printStackTrace();
			result = false;
		}

		// Even after a good response, the job counts as synced only if its reloaded row still
		// yields the same values. If it was edited while the request was in flight, it stays
		// dirty.
		Boolean allSynced = verifyJobSync(job, params, result);

		job.updateDirty(!allSynced, updatedAt);
		return allSynced;
	}

	/**
	 * Nothing is shown for a null intent or an empty message. The id serves both as the
	 * PendingIntent request code and as the notification id.
	 */
	private static void showNotification(Context context, String message, Intent intent, int id) {
		if (intent != null && message.compareTo("") != 0) {
			PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntentCompat.flagImmutable);
			MessageUtils.showNotification(context, pi, message, id);
		}
	}

	/**
	 * Sets viewable on this company's hidden jobs whose server id is in the list, or is 0. It is
	 * called only with a non-empty id list.
	 */
	private static void markJobsViewable(Employee employee, final List ids) {
		final RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();

		try {
			QueryBuilder<Job, Integer> jobQb = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryBuilder();
			Where<Job, Integer> where = jobQb.where();
			// One equality clause per id, plus the server_id 0 clause, is combined by
			// or(ids.size() + 1). For ids [10, 20] that gives (server_id=10 OR server_id=20 OR
			// server_id=0), then ANDed with company and viewable=false.
			for (Object id: ids) {
				where.eq("server_id", SelectArgUtils.objectSelectArg((Integer) id));
			}
			where.eq("server_id", "0");
			where.or(ids.size() + 1);
			where.and().eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
			where.and().eq("viewable", false);

			// The query runs first, and all row updates then share one batch task instead of one
			// write per job.
			final List<Job> jobs = jobQb.query();

			jobDao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (Job job : jobs) {
						job.setViewable(true);
						jobDao.update(job);
					}

					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			SyncFailures.getInstance().addException(e);
		}
	}

	/**
	 * Uses the server's identifier in the message, or "Unknown" when the field is absent. Every
	 * removal notice passes id 0 to showNotification.
	 */
	private static void notifyJobRemoved(Context context, JsonFieldReader jobJson) {
		Intent intent = JobIntents.tabIntent(1);
		String msg = context.getString(R.string.job_removed, jobJson.getStringOr("identifier", "Unknown"));
		MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.deleted");

		showNotification(context, msg, intent, 0);
	}


	/**
	 * Pages through the job-sync endpoint from page 1 until the response's has_next is false. Each
	 * page's jobs are applied one by one through processJobEntry.
	 */
	private static boolean syncNewJobs(Employee employee, Context context) throws JSONException {
		Boolean hasNext = true;
		int page = 1;
		int c_itr = 0;

		while(hasNext == true) {
			ContentValues params = new ContentValues();
			params.put("page", String.valueOf(page));

			// Each page is a fresh POST carrying only the page number. A request or JSON error
			// here ends the loop and propagates to performFullSync.
			JSONObject j_jobs = new ApiRequestBuilder()
					.post(R.string.api_uri_job_sync, params)
					.getResponseJson();

			int c_total = j_jobs.getInt("total");
			String c_statusLabel = context.getString(R.string.New_Jobs);

			// The counter is read before it is incremented, so the first page always reports
			// progress for 0 pages done out of total.
			MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", (c_statusLabel + " " + ProgressUtils.percentInt(c_itr, c_total) + "%"));

			c_itr++;

			if(j_jobs.has("jobs")) {
				JSONArray jobs = j_jobs.getJSONArray("jobs");

				for (int i = 0; i < jobs.length(); i++) {
					processJobEntry(employee, context, jobs, i);
				}

			}

			// getBoolean throws if has_next is missing, so a malformed page aborts the sync
			// instead of looping forever.
			hasNext = j_jobs.getBoolean("has_next");
			page++;
		}

		return true;
	}

	/**
	 * Sends status id 6, the same id completeJob sets locally, stamped with the current time.
	 * Unsynced jobs are only flagged dirty, as in pushJobChanges.
	 */
	public static boolean submitJobStatus(Job job) {
		if (!job.isSynced()) {
			job.updateDirty(true);

			return true;
		}

		ContentValues params = new ContentValues();

		params.put("job_id", String.valueOf(job.getServerID()));
		params.put("job_status_id", String.valueOf(6));
		params.put("updated_on", String.valueOf(DateTimeUtils.nowEpochSeconds()));

		new ApiRequestBuilder()
				.putWithValues(R.string.api_uri_job_status, params)
				.getResponseJson();

		return true;
	}

	/**
	 * The address is saved through AddressFactory first, so the job's address_id refers to a
	 * stored row. A null address clears the column.
	 */
	public static Job setJobAddress(Context context, Job job, Address address) {
		try {
			if (address != null) {
				AddressFactory factory = new AddressFactory();
				address = factory.createOrUpdateAddress(address);
			}

			// The update targets the job's local _id and also sets dirty and updated_on, so the
			// next push picks up the change. Anything other than exactly one updated row shows an
			// error snackbar.
			UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().updateBuilder();
			ub.updateColumnValue("address_id", address);
			ub.updateColumnValue("dirty", true);
			ub.updateColumnValue("updated_on", DateTimeUtils.nowEpochSeconds());
			ub.where().eq("_id", SelectArgUtils.objectSelectArg(job.getID()));

			if (ub.update() != 1) {
				MessageUtils.showSnackbar(context, "Error: Cannot Update Job Address");
			}

			// Reloads the passed object so callers see the new foreign object and flags. On
			// SQLException the job is returned as it was.
			job.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Unlike the address, customer and person setters, no create-or-update step runs first. The
	 * asset object is written to asset_id as given.
	 */
	public static Job setJobAsset(Context context, Job job, Asset asset) {
		try {
			UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().updateBuilder();

			ub.updateColumnValue("asset_id", asset);
			ub.updateColumnValue("dirty", true);
			ub.updateColumnValue("updated_on", DateTimeUtils.nowEpochSeconds());
			ub.where().eq("_id", job.getID());

			if (ub.update() != 1) {
				MessageUtils.showSnackbar(context, "Error: Cannot Update Job Person");
			}

			job.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Same pattern as setJobAddress, with the customer first saved through CustomerFactory.
	 */
	public static Job setJobCustomer(Context context, Job job, Customer customer) {
		try {
			if (customer != null) {
				CustomerFactory factory = new CustomerFactory();
				customer = factory.createOrUpdateCustomer(customer);
			}

			UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().updateBuilder();
			ub.updateColumnValue("customer_id", customer);
			ub.updateColumnValue("dirty", true);
			ub.updateColumnValue("updated_on", DateTimeUtils.nowEpochSeconds());
			ub.where().eq("_id", job.getID());

			if (ub.update() != 1) {
				MessageUtils.showSnackbar(context, "Error: Cannot Update Job Person");
			}

			job.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Applies one element of a sync page to the local job table. JobSync decides whether the job
	 * is new, updated or unchanged. Any exception, including a bad index or malformed JSON, is
	 * recorded in SyncFailures and swallowed, so the page loop continues.
	 */
	private static void processJobEntry(Employee employee, Context context, JSONArray all_jobs, int i) {
		JSONObject json_job;

		try {
			json_job = all_jobs.getJSONObject(i);

			JobSync syncFromJson = new JobSync(employee, context, json_job, DateTimeUtils.nowEpochSeconds());
			// The DAO is attached before applyJson so the JobSync's job object can persist itself.
			syncFromJson.getJob().setDao(DatabaseHelpers.getDefaultHelper().getJobDao());
			syncFromJson.applyJson();

			switch(syncFromJson.getSyncState()) {
				case 1: // newly assigned job
					MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.assigned");
					break;
				case 3: // existing job updated
					MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			SyncFailures.getInstance().addException(e);
		}
	}

	/**
	 * Synchronized on the class, so concurrent status changes are applied and logged one at a
	 * time. The status log is written only if the status update succeeded, because of the &&
	 * short-circuit.
	 */
	private synchronized static Job updateJobStatus(Context context, Employee employee, Job job, int jobStatusId, String statusMessage) {
		if (job.updateJobStatusID(jobStatusId) && logJobStatus(jobStatusId, employee, job)) {
			// Both null and the empty string leave the job's stored message unchanged. Callers
			// such as completeJob pass "" for that reason.
			if (statusMessage != null && !statusMessage.equals("")) {
				job.updateStatusMessage(statusMessage);
			}

			// Only the background sync sees the new status and message. Nothing is sent to the
			// server synchronously here.
			SyncScheduler.enqueueJobSync(context, job, jobStatusId, statusMessage);
		} else {
			MessageUtils.showSnackbar(context, "Error: Cannot Update Job Status");
		}

		// Observers are notified even when the update failed, so screens re-read the real state.
		// For local id 42 the per-job URI path is job/42 under authority com.garreno.teltalio.job.
		context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
		context.getContentResolver().notifyChange(new Uri.Builder().scheme("content").authority("com.garreno.teltalio.job").appendPath("job").appendPath(String.valueOf(job.getID())).build(), null);
		context.getContentResolver().notifyChange(JobsContract.CONTENT_URI, null);


		return job;
	}

	/**
	 * Same pattern as setJobAddress, with the person first saved through PersonFactory.
	 */
	public static Job setJobPerson(Context context, Job job, Person person) {
		try {
			if (person != null) {
				PersonFactory factory = new PersonFactory();
				person = factory.createOrUpdatePerson(person);
			}

			UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().updateBuilder();
			ub.updateColumnValue("person_id", person);
			ub.updateColumnValue("dirty", true);
			ub.updateColumnValue("updated_on", DateTimeUtils.nowEpochSeconds());
			ub.where().eq("_id", job.getID());

			if (ub.update() != 1) {
				MessageUtils.showSnackbar(context, "Error: Cannot Update Job Person");
			}

			job.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return job;
	}

	/**
	 * Like setJobAsset, the project is written as given, with no create-or-update step before the
	 * column update.
	 */
	public static Job setJobProject(Context context, Job job, Project project) {
		try {
			UpdateBuilder<Job, Integer> ub = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().updateBuilder();

			ub.updateColumnValue("project_id", project);
			ub.updateColumnValue("dirty", true);
			ub.updateColumnValue("updated_on", DateTimeUtils.nowEpochSeconds());
			ub.where().eq("_id", job.getID());

			if (ub.update() != 1) {
				MessageUtils.showSnackbar(context, "Error: Cannot Update Job Project");
			}

			job.refresh();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return job;
	}




	/**
	 * Runs the deleted-job pass before the new-job pass. If the first throws, the second never
	 * runs. Any exception records retry failure 21 and the exception, and the method returns
	 * false.
	 */
	public static boolean performFullSync(Employee employee, Context context, SyncFailures sync_failures) {
		boolean result = false;
		boolean syncedDeleted = false;
		boolean syncedNew = false;

		try {
			syncedDeleted = syncDeletedJobs(context);
			syncedNew = syncNewJobs(employee, context);
			if (syncedDeleted && syncedNew) {
				result = true;
			}
		} catch (Exception e) {
			sync_failures.addRetryFailure(21);
			sync_failures.addException(e);
		}

		return result;
	}

	/**
	 * Passes an empty message, so the job's existing status message is kept.
	 */
	public static Job completeJob(Context context, Employee employee, Job job) {
		return JobActions.updateJobStatus(context, employee, job, 6, "");
	}

	/**
	 * Reconciles the full job list. It fetches the summary list, downloads full details for jobs
	 * that are new, changed or hidden, then hides local jobs absent from the list and unhides
	 * those present. Throws SessionExpiredException as soon as the user is seen logged out
	 * mid-loop.
	 */
	public static boolean syncJobsFromServer(Context context, Employee employee) throws JSONException,SessionExpiredException {


		// One timestamp is shared by every JobSync in this pass, so all jobs touched here carry
		// the same sync stamp.
		final long stamp = DateTimeUtils.nowEpochSeconds();
		List<Integer> ids = new ArrayList();

		JSONObject j_jobs = new ApiRequestBuilder()
				.get(R.string.api_uri_jobs_all)
				.getResponseJson();

		if(j_jobs.has("jobs")) {
			JSONArray jobs = j_jobs.getJSONArray("jobs");
			int c_itr = 0;
			Boolean doInsert;
			Boolean doUpdate;

			for (int i = 0; i < jobs.length(); i++) {
				if (!AppPreferences.isLoggedIn(context)) {
					throw new SessionExpiredException();
				} else {
					MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", (context.getString(R.string.All_Jobs) + " " + ProgressUtils.percentInt(c_itr, jobs.length()) + "%"));
					c_itr++;
					try {
						doInsert = false;
						doUpdate = false;
						final JSONObject job_obj = jobs.getJSONObject(i);
						JsonFieldReader jFR = new JsonFieldReader(job_obj);
						Job job = employee.getCompany().getJobByServerId(jFR.getInt("id"));
						if(job == null){
							doInsert = true;
						} else {
							// A differing updated_on, or a locally hidden job, triggers a detail
							// fetch. Unchanged visible jobs cost no extra request.
							if(job.getUpdatedOn() != jFR.getTimestamp("updated_on")) {
								doUpdate = true;
							} else if(!job.isViewable()) {
								doUpdate = true;
							}
						}

						// Every listed server id is kept even if its detail fetch later fails, so
						// a job seen in the list is never hidden as stale. The switch below may
						// add the same id again.
						ids.add(jFR.getInt("id"));
						if(doInsert || doUpdate) {
							ContentValues params = new ContentValues();
							params.put("job_id", String.valueOf(jFR.getInt("id")));

							// Reassigning j_jobs does not affect the loop, because the jobs array
							// was already taken from the first response.
							j_jobs = new ApiRequestBuilder()
									.post(R.string.api_uri_job_get, params)
									.getResponseJson();

							if (j_jobs.has("job")) {
								JobSync syncFromJson = new JobSync(employee, context, j_jobs.getJSONObject("job"), stamp);
								syncFromJson.getJob().setDao(DatabaseHelpers.getDefaultHelper().getJobDao());
								syncFromJson.applyJson();

								switch (syncFromJson.getSyncState()) {
									case 1: // newly assigned job
										MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.assigned");
										ids.add(syncFromJson.getJob().getServerID());
										break;
									case 3: // existing job updated
										MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated");
										ids.add(syncFromJson.getJob().getServerID());

										break;
								}
							}
						}
					} catch (Exception e) {
						// Log to failures list
						SyncFailures.getInstance().addException(e);
					}
				}
			}

			// ids stays empty despite a non-empty listing only when every entry failed before its
			// id was added. In that case nothing is hidden, to avoid hiding jobs on bad data.
			if (!ids.isEmpty()) {
				RuntimeExceptionDao<Job, Integer> jobDao1 = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();

				hideStaleJobs(employee, ids);
				markJobsViewable(employee, ids);
			} else if (jobs.length() == 0) {
				hideStaleJobs(employee, null);
			}
		} else {
			// A response without a jobs key is treated like an empty list, but it returns before
			// distances are refreshed.
			hideStaleJobs(employee, null);
			return true;
		}

		refreshJobDistances(context);

		return true;
	}

	/**
	 * Returns false for an unsynced job without sending anything. Otherwise the asset list is sent
	 * and the dirty-assets flag is cleared.
	 */
	public static boolean uploadJobAssets(Context context, Job job) throws SQLException {
		if(!job.isSynced()) {

			return false;
		} else {
			try {
				List<JobAsset> jobAssets = job.getJobAssets();
				JSONObject jobAssetsJson = new JSONObject();

				Map<String, Integer> assetMap = new HashMap<>();

				// Keys are asset identifiers. If two job assets share an identifier, the later
				// amount overwrites the earlier one.
				for (JobAsset ja : jobAssets) {
					assetMap.put(ja.getAsset().getIdentifier(), ja.getAmount());
				}

				jobAssetsJson = new JSONObject(assetMap);

				ContentValues params = new ContentValues();
				params.put("assets", jobAssetsJson.toString());
				params.put("job_id", String.valueOf(job.getServerID()));

				new ApiRequestBuilder()
						.putWithValues(R.string.api_uri_job_updatejobassets, params)
						.getResponseJson();

				job.setDirtyAssets(false);
				job.update();

				return true;
			} catch (NullPointerException npe) {
				job.setDirtyAssets(false);
				job.update();

				return true;
			}
		}
	}

	/**
	 * Uses status id 5, the same id holdJob sets.
	 */
	public static Job pauseJob(Context context, Employee employee, Job job) {
		return JobActions.updateJobStatus(context, employee, job, 5, "");
	}

	/**
	 * Resuming is identical to starting: status id 3 with no message.
	 */
	public static Job resumeJob(Context context, Employee employee, Job job) {
		return startJob(context, employee, job);
	}

	/**
	 * Records the job as recent and drops its per-job preference key, for example
	 * "display_mode_switch42" for local id 42.
	 */
	public static void clearJobNotification(Context context, int job_id) {
		AppPreferences.addRecentJobId(context, job_id);
		AppPreferences.removeKey(context, "display_mode_switch" + job_id);
	}

	public static Job startJob(Context context, Employee employee, Job job) {
		return updateJobStatus(context, employee, job, 3, null);
	}

	/**
	 * Creates and assigns the job on the server from its local fields, then stores the returned
	 * server id and identifier. The instanceof checks skip fields whose related object is null.
	 */
	public static Job createJobOnServer(Context context, Job job) throws SQLException, JSONException {

		ContentValues params = new ContentValues();
		params.put("start_date_time", (job.getStartDate() + " " + job.getStartTime()));
		Object forObject = job.getJobTemplate();
		if (forObject instanceof JobTemplate) {
			JobTemplate t = ((JobTemplate) forObject);
			params.put("template_id", String.valueOf(t.getID()));
		}

		forObject = job.getPerson();
		if (forObject instanceof Person) {
			Person p = ((Person) forObject);
			params.put("person_id", String.valueOf(p.getServerID()));
		}

		Object addressObject = job.getAddress();
		if (addressObject instanceof Address) {
			Address a = ((Address) addressObject);
			params.put("address_id", String.valueOf(a.getServerID()));
			params.put("address_line_1", String.valueOf(a.getAddressLine1()));
			params.put("address_line_2", String.valueOf(a.getAddressLine2()));
			params.put("address_line_3", String.valueOf(a.getAddressLine3()));
			params.put("city", String.valueOf(a.getCity()));
			params.put("postal_code", String.valueOf(a.getPostalCode()));
			params.put("address_lat", String.valueOf(a.getLat()));
			params.put("address_lng", String.valueOf(a.getLng()));
		}

		forObject = job.getCustomer();
		if (forObject instanceof Customer) {
			Customer c = ((Customer) forObject);
			params.put("customer_id", String.valueOf(c.getServerID()));
		}

		forObject = job.getAsset();
		if (forObject instanceof Asset) {
			Asset a = ((Asset) forObject);
			params.put("asset_identifier", String.valueOf(a.getIdentifier()));

			// A dirty asset may not exist on the server yet, so the job is only flagged dirty and
			// returned with no request. Its server id stays unset until a later attempt.
			if (a.isDirty()) {
				job.updateDirty(true);

				return job;
			}
		}

		Project project = job.getProject();
		if (project != null) {
			params.put("project_id", String.valueOf(project.getId()));
		}

		forObject = job.getIdentifier();
		if (forObject instanceof String) {
			params.put("job_identifier", String.valueOf(((String) forObject)));
		}

		String color = job.getColor();

		if (color != null) {
			params.put("priority_color", color);
		}

		params.put("employee_id", String.valueOf(job.getEmployee().getID()));

		Contract contract = job.getContract();
		if (contract != null) {
			params.put("contract_id", contract.getId());
		}

		Subcontractor subcontractor = job.getSubcontractor();
		if (subcontractor != null) {
			params.put("subcontractor_id", subcontractor.getId());
		}

		// Request or JSON failures propagate to the caller before any local row is changed.
		JSONObject j_job = new ApiRequestBuilder()
				.putWithValues(R.string.api_uri_job_createandassign, params)
				.getResponseJson();

		j_job = j_job.getJSONObject("job");

		// Copies the server's address id back onto the local address. A missing or malformed
		// address object is ignored, and the job's own ids are still stored.
		if (addressObject instanceof Address) {
			try {
				JSONObject ja = j_job.getJSONObject("address");

				((Address) addressObject).setServerID(ja.getInt("id"));
				((Address) addressObject).update();
			} catch (Exception e) {
			}
		}

		job.updateJobServerIdAndIdentifier(j_job.getInt("id"), j_job.getString("identifier"));
		job.update();

		context.getContentResolver().notifyChange(new Uri.Builder().scheme("content").authority("com.garreno.teltalio.job").appendPath("job").appendPath(String.valueOf(job.getID())).build(), null);

		return job;
	}

	/**
	 * Creates a dirty status log row stamped now and attributed to the employee. Any exception is
	 * printed and reported as false, which makes updateJobStatus show its error snackbar.
	 */
	public static boolean logJobStatus(int jobStatusId, Employee employee, Job job) {
		try {
			JobStatusLog jsl = new JobStatusLog();
			jsl.setJob(job);
			jsl.setJobStatusId(jobStatusId);
			jsl.setDoneAt(DateTimeUtils.nowEpochSeconds());
			jsl.setDoneBy(employee);
			jsl.setDirty(true);
			jsl.create();

			return true;
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}
	}

	/**
	 * Changes state only locally: notification preferences, the nested steps stack and status id
	 * 4. No log row is written and no observer is notified. It always returns true.
	 */
	public static boolean closeJob(Context context, Job job) {
		JobActions.clearJobNotification(context, job.getID());
		job.setNestedStepsStack(null);

		job.updateJobStatusID(4);

		return true;
	}

	/**
	 * Pages through the endpoint that lists removed jobs. Each entry with status id 4 is hidden
	 * locally, and every entry is acknowledged by schedule log id.
	 */
	private static boolean syncDeletedJobs(Context context) throws JSONException, InvalidJsonException {
		Boolean hasNext = true;
		int page = 1;
		int c_itr = 0;

		while (hasNext) {

			ContentValues params = new ContentValues();
			JSONObject j_jobs;
			JSONArray jobs;
			JSONObject job;

			params.put("page", String.valueOf(page));

			j_jobs = new ApiRequestBuilder()
					.post(R.string.api_uri_job_new, params)
					.getResponseJson();

			// Only the first page's response is expected to carry the company object. It is parsed
			// before any job, and a missing object throws out of the whole pass.
			if (c_itr == 0) {
				JSONObject j_company = j_jobs.getJSONObject("company");
				CompanyJsonParser companyJsonParser = new CompanyJsonParser(DatabaseHelpers.getDefaultHelper().getCompanyDao(), DatabaseHelpers.getDefaultHelper().getEmployeeRuntimeDao(), context);
				companyJsonParser.parseCompany(j_company, true);
			}

			int c_total = j_jobs.getInt("total");
			String c_statusLabel = context.getString(R.string.Deleted_Jobs);

			MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", (c_statusLabel + " " + ProgressUtils.percentInt(c_itr, c_total) + "%"));

			c_itr++;

			if (j_jobs.has("jobs")) {
				jobs = j_jobs.getJSONArray("jobs");

				for (int i = 0; i < jobs.length(); i++) {
					try {
						job = jobs.getJSONObject(i);
						JsonFieldReader jFR = new JsonFieldReader(job);
						Job j = JobRepositories.getJobRepository(DatabaseHelpers.getDefaultHelper()).getJob(jFR.getInt("id"));
						// A missing status field defaults to 1, so the entry is never treated as
						// removed.
						int j_jobStatus = job.optInt("schedule_job_status_id", 1);

						// Entries for jobs not stored locally are skipped but still acknowledged
						// below.
						if (j != null && j_jobStatus == 4) {
							JobActions.notifyJobRemoved(context, jFR);

							j.setJobStatusId(4);
							j.setViewable(false);
							j.setNestedStepsStack(null);
							j.update();

							context.getContentResolver().notifyChange(new Uri.Builder().scheme("content").authority("com.garreno.teltalio.job").appendPath("job").appendPath(String.valueOf(j.getID())).build(), null);
						}

						// Acknowledgement happens whether or not a local job matched. It is
						// skipped only if an earlier step in this entry threw.
						JobActions.markJobReceived(context, job.getInt("schedule_log_id"));
					} catch (Exception e) {
						SyncFailures.getInstance().addException(e);
					}
				}
			}

			hasNext = j_jobs.getBoolean("has_next");
			page++;
		}

		return true;
	}

	/**
	 * Returns the server-rendered HTML for one job. A request failure is rethrown as a new
	 * CodedException with only the original message.
	 */
	public static String fetchJobDetailsHtml(int jobId) throws JSONException, CodedException {
		ContentValues params = new ContentValues();

		params.put("job_id", String.valueOf(jobId));
		JSONObject response;

		try {
			response = new ApiRequestBuilder()
					.post(R.string.api_uri_job_details, params)
					.getResponseJson();
		} catch (CodedException e) {
			throw new CodedException(e.getMessage());
		}

		return response.getString("html");
	}

	/**
	 * Builds the push payload from the job's current row, with every value stored as a String so
	 * two payloads can be compared with equals. Related fields that are null are left out.
	 */
	public static ContentValues buildJobValues(Job job) throws AppException {
		ContentValues cv = new ContentValues();

		cv.put("job_id", String.valueOf(job.getServerID()));

		Person person = job.getPerson();
		if (person != null) {
			cv.put("person_id", String.valueOf(person.getServerID()));
		}

		Customer customer = job.getCustomer();
		if (customer != null) {
			cv.put("customer_id", String.valueOf(customer.getServerID()));
		}

		Address address = job.getAddress();
		if (address != null) {
			cv.put("address_id", String.valueOf(address.getServerID()));
		}

		Project project = job.getProject();
		if (project != null) {
			cv.put("project_id", String.valueOf(project.getId()));
		}

		Asset asset = job.getAsset();
		if (asset != null) {
			cv.put("asset_identifier", String.valueOf(asset.getIdentifier()));

			// This check runs after asset_identifier is put, but the partial map is discarded,
			// because the throw reaches pushJobChanges or verifyJobSync instead.
			if (asset.isDirty()) {
				job.updateDirty(true);

				throw new AppException("Asset not synced");
			}
		}

		JobStatus jobStatus = job.getJobStatus();
		if (jobStatus != null) {
			cv.put("job_status_id", String.valueOf(jobStatus.getID()));
		}

		String statusMessage = job.getJobStatusMessage();
		if (statusMessage != null) {
			cv.put("message", statusMessage);
		}

		cv.put("updated_on", String.valueOf(job.getUpdatedOn()));
		cv.put("start_date_time", String.valueOf(job.getStartDateTimeSecs()));

		return cv;
	}

	/**
	 * Hides this company's visible jobs with a non-zero server id, other than status id 3. With a
	 * list, only jobs whose server id is absent from it are hidden. With null, all matches are
	 * hidden. Each hidden job also gets status id 4 and loses its nested steps stack.
	 */
	private static void hideStaleJobs(Employee employee, final List ids) {
		final RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();

		try {
			QueryBuilder<Job, Integer> jobQb = jobDao.queryBuilder();
			Where<Job, Integer> where = jobQb.where();
			if (ids != null) {
				// For ids [10, 20], the two not-equal clauses are joined by and(2), and the
				// trailing and() links them to the company clause below.
				for (Object id : ids) {
					where.ne("server_id", SelectArgUtils.objectSelectArg((Integer) id));
				}
				where.and(ids.size());
				where.and();
			}

			where.eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));
			where.and().ne("server_id", 0);
			where.and().ne("job_status_id", 3);
			where.and().eq("viewable", true);
			// Rows are changed in one batch task. Any query or update error is recorded in
			// SyncFailures, not thrown.
			final List<Job> jobs = jobQb.query();
			jobDao.callBatchTasks(new Callable<Void>() {
				public Void call() throws Exception {
					for (Job job : jobs) {
						job.setViewable(false);
						job.setJobStatusId(4);
						job.setNestedStepsStack(null);
						jobDao.update(job);
					}

					return null;
				}
			});
		} catch (Exception e) {
			SyncFailures.getInstance().addException(e);
		}
	}

	/**
	 * As with acceptJob, a null job returns null. The message, if non-empty, replaces the job's
	 * status message.
	 */
	public static Job cancelJob(Context context, Employee employee, Job job, String message) {
		if (job != null) {
			clearJobNotification(context, job.getID());
			return updateJobStatus(context, employee, job, 7, message);
		}

		return null;
	}

	public static Job holdJob(Context context, Employee employee, Job job) {
		return updateJobStatus(context, employee, job, 5, null);
	}

	/**
	 * Only a successful push is re-checked. The job is reloaded and its payload rebuilt, and any
	 * difference or exception, including the unsynced-asset error, turns the result false.
	 */
	private static Boolean verifyJobSync(Job job, ContentValues params, Boolean result) {
		if (result) {
			try {
				job.refresh();

				if (!params.equals(buildJobValues(job))) {
					result = false;
				}
			} catch (Exception e) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Skips null fixes and any fix with a zero latitude or zero longitude. Errors are logged and
	 * swallowed, because this runs inside a location callback.
	 */
	private static void refreshJobDistance(TrackSyncIntentService tsis, Location location) {
		try {
			if (location != null) {
				if (location.getLongitude() != 0 && location.getLatitude() != 0) {
					tsis.updateAllJobDistances(location);
				}
			}
		} catch (Exception e) {
			DebugLog.error(logTag, "Failed to refreshJobDistances");
			e.printStackTrace();
		}
	}

	public static Job suspendJob(Context context, Employee employee, Job job) {

		return updateJobStatus(context, employee, job, 15, null);
	}

	/**
	 * Tag passed to DebugLog.error by both distance-refresh methods.
	 */
	private static final String logTag = "n";

	/**
	 * Unsynced jobs cannot be reassigned and return false. Only a successful request closes the
	 * job locally and clears its dirty flag. A CodedException leaves the job untouched.
	 */
	public static boolean reassignJob(Context context, Job job, Employee newEmployee, String startDate, String startTime) {

		if (!job.isSynced()) {
			return false;
		}

		ContentValues params = new ContentValues();

		params.put("employee_reassigned_to_id", String.valueOf(newEmployee.getID()));
		params.put("job_id", String.valueOf(job.getServerID()));
		params.put("start_date_time", startDate + " " + startTime);

		boolean result = false;

		try {
			new ApiRequestBuilder()
					.putWithValues(R.string.api_uri_job_reassign, params)
					.getResponseJson();

			result = true;
		} catch (CodedException e) {

		}

		if (result) {
			closeJob(context, job);

			try {
				job.updateDirty(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Recomputes every job's distance from the newest stored track point when the GPS battery
	 * strategy is non-zero. Otherwise it falls back to an asynchronous last-location request.
	 */
	private static void refreshJobDistances(Context context) {
		try {
			TrackSyncIntentService tsis = new TrackSyncIntentService();
			boolean havePrimaryTrack = false;
			final int gpsBatteryStrategy = AppPreferences.getGpsBatteryStrategy(context);
			if (gpsBatteryStrategy != 0) {
				final TrackLatlngProvider query = new TrackLatlngProvider(DatabaseHelpers.getDefaultHelper().getTrackDao());
				final Track latestTrack = query.queryLatestTrack();
				havePrimaryTrack = latestTrack != null;
				if (havePrimaryTrack) {
					tsis.updateAllJobDistances(latestTrack.toLocation());
				}
			}

			// Fall back to the device's last known location when no stored track is usable
			if (!havePrimaryTrack && DeviceDiagnostics.isPlayServicesAvailable(context)) {
				// The callback runs later, possibly after this method returns. The try below does
				// not cover its errors, so refreshJobDistance catches its own.
				new LastLocationProvider(context).requestLastLocation(fresh -> {
					refreshJobDistance(tsis, fresh);
				});
			}
		} catch (Exception e) {
			DebugLog.error(logTag, "Failed to refreshJobDistances");
			e.printStackTrace();
		}
	}
}
