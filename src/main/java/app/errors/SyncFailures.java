/*
 * Gathers sync problems into three string lists on one shared instance: exception descriptions,
 * retry failures chosen by a numeric code, and per-item failures for jobs, fields, workflows,
 * alarms, tracks and similar records. Each message comes from a localized string resource. For
 * most item kinds that resource is filled with a detail taken from the item, which is empty text
 * when the item is null. The lists are read back as a count, a Bundle or a text summary, and stay
 * filled until clear is called.
 */
package app.errors;

import android.content.Context;
import android.os.Bundle;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobStatusLog;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.models.UnassignedJob;
import com.garreno.teltalio.utils.SystemUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

/*
 * Description: Keeps track of all the exceptions and failed items so they can be reported to the user
 */
public class SyncFailures {
	/**
	 * Used to resolve the string resources; the no-argument constructor sets it to the application
	 * context.
	 */
	private Context context;
	/**
	 * Retry and sync-stage failure messages added by addRetryFailure.
	 */
	private ArrayList failedSyncs;
	/**
	 * Per-item failure messages from the add...Failure methods; getFailureCount and hasFailures do
	 * not count them.
	 */
	private ArrayList itemFailures;
	/**
	 * Exception descriptions from addException, each with the active network type.
	 */
	private ArrayList exceptions;
	private static SyncFailures instance;

	private SyncFailures() {
		this(Teltalio.getAppContext());
	}
	private SyncFailures(Context context) {
		this.context = context;
		this.failedSyncs = new ArrayList<>();
		this.itemFailures = new ArrayList<>();
		this.exceptions = new ArrayList<>();
	}

	/**
	 * Creates the single instance on first call, bound to the application context, so every caller
	 * shares its lists.
	 */
	public static SyncFailures getInstance() {
		if(instance == null) {
			instance = new SyncFailures();
		}
		return instance;
	}

	/**
	 * Empties all three lists, so getFailureCount returns zero and hasFailures returns false;
	 * ErrorLog entries are untouched.
	 */
	public void clear() {
		failedSyncs.clear();
		itemFailures.clear();
		exceptions.clear();
	}

	/**
	 * Counts exceptions plus retry failures, so 2 exceptions and 3 retry failures give 5; per-item
	 * failures are left out.
	 */
	public int getFailureCount() {
		int count = 0;
		if(exceptions != null && failedSyncs != null) {
			count = exceptions.size() + failedSyncs.size();
		}
		return count;
	}

	/**
	 * Stores the exceptions under "exceptions" and the retry failures under "failed_syncing", with
	 * the per-item failures appended to that same list.
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putStringArrayList("exceptions", exceptions);
		failedSyncs.addAll(itemFailures);
		b.putStringArrayList("failed_syncing", failedSyncs);
		return b;
	}

	/**
	 * Passes the per-item failures as the first list, so they appear under the failed-syncs title.
	 */
	public String getSummary() {

		return buildSummary(itemFailures, exceptions);

	}

	/**
	 * Builds text in up to three sections, each with its resource title: the first list with one
	 * newline per entry, the second list with two, then ErrorLog's recent failed responses. Empty
	 * lists and an empty failed-response queue add nothing, so when all are empty the result is an
	 * empty string.
	 */
	public static String buildSummary(ArrayList failedSyncs, ArrayList exceptions) {
		String summary = "";
		if(failedSyncs.size() > 0) {
			summary += Teltalio.getAppContext().getString(R.string.failed_syncs_title);
			for(Object failure: failedSyncs) {
				summary += (String) failure + "\n";
			}
		}
		if(exceptions.size() > 0) {
			summary += Teltalio.getAppContext().getString(R.string.exceptions_title);
			for(Object exception: exceptions) {
				summary += (String) exception + "\n\n";
			}
		}
		if(ErrorLog.getInstance().hasFailedResponses()) {
			summary += Teltalio.getAppContext().getString(R.string.failed_responses_title);
			summary += ErrorLog.getInstance().getRecentFailedResponses();
		}
		return summary;
	}

	public void addException(Exception ex) {
		addException(ex, "");
	}

	public void addException(Exception ex, final String additionalInfo) {
		String exceptionMsg = "";
		// The network type is formatted into the connection-type resource before branching, since
		// both branches can use the result.
		String conntectionTypeMsg = context.getString(R.string.conntection_type, SystemUtils.getActiveNetworkTypeName(Teltalio.getAppContext()));
		// A non-null exception is recorded as its message, a newline, the connection text, a space
		// and the extra info, but only while mobile data or Wi-Fi is connected.
		if(ex != null) {
			exceptionMsg += ex.getMessage() + "\n";
			if(SystemUtils.isMobileDataConnected(Teltalio.getAppContext()) || SystemUtils.isWifiConnected(Teltalio.getAppContext())) {
				exceptionMsg += conntectionTypeMsg;
				exceptions.add(exceptionMsg + " " + additionalInfo);
			}

		} else {
			// A null exception is recorded as the null-exception resource filled with the
			// connection text, with no extra info.
			exceptionMsg += context.getString(R.string.null_exception, conntectionTypeMsg);
			exceptions.add(exceptionMsg);
		}
	}

	/**
	 * Maps a numeric stage code from 0 to 26 to its failure message; for example, 4 adds the jobs
	 * retry message and 17 adds the teams sync message, while any other code adds nothing.
	 */
	public void addRetryFailure(int retryErrorType) {
		switch(retryErrorType) {
			case 0: {
				failedSyncs.add(context.getString(R.string.retry_assets_failed));
				break;
			}
			case 1: {
				failedSyncs.add(context.getString(R.string.retry_asset_fields_failed));
				break;
			}
			case 2: {
				failedSyncs.add(context.getString(R.string.retry_asset_triggers_failed));
				break;
			}
			case 3: {
				failedSyncs.add(context.getString(R.string.retry_jobs_created_offline_failed));
				break;
			}
			case 4: {
				failedSyncs.add(context.getString(R.string.retry_jobs_failed));
				break;
			}
			case 5: {
				failedSyncs.add(context.getString(R.string.retry_status_change_failed));
				break;
			}
			case 6: {
				failedSyncs.add(context.getString(R.string.retry_jobworkflow_files_failed));
				break;
			}
			case 7: {
				failedSyncs.add(context.getString(R.string.retry_jobworkflow_failed));
				break;
			}
			case 8: {
				failedSyncs.add(context.getString(R.string.retry_jobfields_failed));
				break;
			}
			case 9: {
				failedSyncs.add(context.getString(R.string.retry_job_status_logs_failed));
				break;
			}
			case 10: {
				failedSyncs.add(context.getString(R.string.retry_step_alarms_failed));
				break;
			}
			case 11: {
				failedSyncs.add(context.getString(R.string.retry_unassigned_jobs_failed));
				break;
			}
			case 12: {
				failedSyncs.add(context.getString(R.string.retry_job_assets_failed));
				break;
			}
			case 13: {
				failedSyncs.add(context.getString(R.string.retry_forms_failed));
				break;
			}
			case 14: {
				failedSyncs.add(context.getString(R.string.retry_valviro_events_failed));
				break;
			}
			case 15: {
				failedSyncs.add(context.getString(R.string.retry_shifts_failed));
				break;
			}
			case 16: {
				failedSyncs.add(context.getString(R.string.retry_tracks_failed));
				break;
			}
			case 17: {
				failedSyncs.add(context.getString(R.string.syncing_teams_failed));
				break;
			}

			case 18: {
				failedSyncs.add(context.getString(R.string.syncing_company_upload_failed));
				break;
			}

			case 19: {
				failedSyncs.add(context.getString(R.string.syncing_job_templates_failed));
				break;
			}

			case 20: {
				failedSyncs.add(context.getString(R.string.syncing_forms_failed));
				break;
			}

			case 21: {
				failedSyncs.add(context.getString(R.string.syncing_new_jobs_failed));
				break;
			}

			case 22: {
				failedSyncs.add(context.getString(R.string.syncing_all_jobs_failed));
				break;
			}
			case 23: {
				failedSyncs.add(context.getString(R.string.syncing_asset_config_failed));
				break;
			}

			case 24: {
				failedSyncs.add(context.getString(R.string.syncing_assets_failed));
				break;
			}

			case 25: {
				failedSyncs.add(context.getString(R.string.syncing_update_employees_failed));
				break;
			}

			case 26: {
				failedSyncs.add(context.getString(R.string.syncing_get_all_employees_failed));
				break;
			}
		}
	}

	/**
	 * A null job still adds an entry, with an empty identifier in the message, and most other item
	 * methods follow the same pattern.
	 */
	public void addJobFailure(Job job) {
		String jobFailureMsg = "";
		if(job != null) {
			jobFailureMsg = job.getIdentifier();
		}
		itemFailures.add(context.getString(R.string.job_failed_to_sync, jobFailureMsg));
	}

	public void addJobFieldFailure(JobField jobField) {
		String jobFieldFailureMsg = "";
		if(jobField != null) {
			jobFieldFailureMsg = jobField.getName();
		}
		itemFailures.add(context.getString(R.string.jobfield_failed_to_sync, jobFieldFailureMsg));
	}

	public void addStatusChangeFailure(JobStatusChangeMessage statusChange) {
		String statusChangeFailureMsg = "";
		if(statusChange != null) {
			statusChangeFailureMsg = statusChange.getMessage();
		}
		itemFailures.add(context.getString(R.string.jobstatus_change_message_failed_to_sync, statusChangeFailureMsg));

	}

	/**
	 * The detail is the log's job status ID, and it stays empty when the log or its status is
	 * null.
	 */
	public void addJobStatusLogFailure(JobStatusLog log) {
		String jobStatusLogFailureMsg = "";
		if(log != null) {
			JobStatus jobStatus = log.getJobStatus();
			if(jobStatus != null) {
				jobStatusLogFailureMsg += jobStatus.getID();
			}
		}
		itemFailures.add(context.getString(R.string.jobstatuslog_failed_to_sync, jobStatusLogFailureMsg));
	}

	/**
	 * The detail is the workflow name followed directly by its template workflow's ID, with no
	 * separator; the ID is left out when there is no template.
	 */
	public void addJobWorkflowFailure(JobWorkflow workflow) {
		String jobWorkflowFailureMsg = "";
		if(workflow != null) {
			jobWorkflowFailureMsg += workflow.getName();
			if(workflow.getTemplateWorkflow() != null) {
				jobWorkflowFailureMsg += workflow.getTemplateWorkflow().getID();
			}
		}
		itemFailures.add(context.getString(R.string.jobworkflow_failed_to_sync, jobWorkflowFailureMsg));
	}

	public void addJobWorkflowFileFailure(JobWorkflowFile workflowFile) {
		String workflowFileFailureMsg = "";
		if(workflowFile != null) {
			workflowFileFailureMsg += workflowFile.getPath();
		}
		itemFailures.add(context.getString(R.string.jobworkflowfile_failed_to_sync, workflowFileFailureMsg));

	}

	public void addValviRoAlarmFailure(ValviRoAlarm alarm) {
		String valviRoAlarmFailureMsg = "";
		if(alarm != null) {
			valviRoAlarmFailureMsg += alarm.getAlarmType();
		}
		itemFailures.add(context.getString(R.string.valviro_alarm_failed_to_sync, valviRoAlarmFailureMsg));
	}

	public void addStepAlarmFailure(StepAlarm alarm) {
		String stepAlarmFailureMsg = "";
		if(alarm != null) {
			stepAlarmFailureMsg += alarm.getStepName();
		}
		itemFailures.add(context.getString(R.string.step_alarm_failed_to_sync, stepAlarmFailureMsg));

	}

	/**
	 * The detail is the track's JSON text. If conversion throws JSONException or TrackException,
	 * the stack trace is printed and the entry is still added with an empty detail.
	 */
	public void addTrackFailure(Track track) {
		String trackFailureMsg = "";
		try {
			trackFailureMsg += track.toJSONObject().toString();
		} catch(JSONException | TrackException e) {
			e.printStackTrace();
		}
		itemFailures.add(context.getString(R.string.track_failed_to_sync, trackFailureMsg));

	}

	public void addUnassignedJobFailure(UnassignedJob job) {
		String unassignedJobFailureMsg = "";
		if(job != null) {
			unassignedJobFailureMsg += job.getJobIndentifier();
		}
		itemFailures.add(context.getString(R.string.unassigned_job_failed_to_sync, unassignedJobFailureMsg));
	}

	/**
	 * Returns true when there are exceptions or retry failures; per-item failures alone return
	 * false.
	 */
	public boolean hasFailures() {
		return exceptions.size() > 0 || failedSyncs.size() > 0;
	}

}
