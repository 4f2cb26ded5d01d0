/*
 * Turns app-level sync requests into background work. Most public methods build a WorkManager Data
 * payload holding an action string and, for general syncs, a numeric sync type plus any record id
 * or asset identifier. They then pass it to enqueueWork with a delay and a tag. enqueueWork only
 * warns about a missing network or power saving mode before handing the payload to
 * app.sync4.SyncScheduler. The user's sync now skips this path and calls that scheduler's
 * scheduleSyncNow directly.
 */
package app.sync5;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Data;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.logging.DebugLog;

import sync.SyncKeys;

public abstract class SyncScheduler {
    public static int JOB_SERVICE_ID = 2;
    public static int ASSET_SERVICE_ID = 3;
    public static int EMPLOYEE_SERVICE_ID = 4;
    public static int TRACK_SERVICE_ID = 5;
    public static int HTTP_SENDER_SERVICE_ID = 6;
    public static int PROJECTS_SERVICE_ID = 7;
    public static int STORE_STASH_SERVICE_ID = 8;

    /**
     * The network and power checks only inform the user through a broadcast message and a
     * snackbar; the work is enqueued either way.
     */
    private static void enqueueWork(Context ctxt, Data.Builder builder, long intReqDelaySecs, String strJobTag) {
        if (!SystemUtils.isNetworkAvailable(ctxt)) {
            MessageUtils.broadcastActionWithData(ctxt, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", ctxt.getString(R.string.no_network));
        }

        PowerManager pwMgr = (PowerManager) ctxt.getSystemService(Context.POWER_SERVICE);
        if (pwMgr != null) {
            if (pwMgr.isPowerSaveMode()) {
                DebugLog.debug("JobService", "Powersaving active: true");
                MessageUtils.showSnackbar(ctxt, "Power saving mode detected. Sync may be blocked by device");
            }
        }

        // Any exception from building or enqueueing is printed and dropped, so callers get no
        // signal that scheduling failed.
        try {
            app.sync4.SyncScheduler ss = new app.sync4.SyncScheduler(ctxt);
            ss.enqueueSync(builder.build(), intReqDelaySecs, strJobTag);
        }catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Enqueues a general sync of the given type.
     */
    public static void enqueueSyncAction(Context context, int type, long intReqDelaySecs) {
        // All general syncs share the SYNC action and the sync_now_job_service tag, so only the
        // integer type tells them apart, for example 1 from enqueueFullSync versus 4 from
        // enqueueAssetsSync.
        Data.Builder builder = new Data.Builder();
        builder.putInt(SyncKeys.syncType, type);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");
        enqueueWork(context, builder, intReqDelaySecs, "sync_now_job_service");
    }

    /**
     * The user's "sync now": employees first, then the full sync, on the network the employee's
     * Wi-Fi-only setting allows.
     */
    public static void enqueueSync(Context context) {
        // The key is the current employee id with the Wi-Fi-only suffix appended, so each employee
        // has a separate setting; when it is absent, any network is allowed. This path bypasses
        // enqueueWork, so no network or power warning is shown.
        boolean useWifiOnly = AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + AppPreferences.syncWifiOnlyKey, false);
        new app.sync4.SyncScheduler(context).scheduleSyncNow(useWifiOnly);
    }

    /**
     * Sends what the device changed: a retry of every dirty record.
     */
    public static void requestSync(Context context) {
        // Type 2 is the same value enqueueRetriesSync sends, so both calls enqueue identical work.
        enqueueSyncAction(context, 2, 0);
    }

    public static void enqueueFullSync(Context context) {
        enqueueSyncAction(context, 1, 0);
    }

    public static void enqueueHttpSenderRetriesSync(Context context) {
        enqueueSyncAction(context, 14, 0);
    }

    public static void enqueueShiftsSync(Context context) {
        enqueueSyncAction(context, 13, 0);
    }

    public static void enqueueAssetByIdentifierSync(Context context, String identifier) {
        // Types 15 and 16 also need the asset identifier under asset_identifier, which
        // enqueueSyncAction cannot add, so the payload is built here.
        Data.Builder builder = new Data.Builder();
        builder.putInt(SyncKeys.syncType, 15);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");
        builder.putString("asset_identifier", identifier);
        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    public static void enqueueAssetsSync(Context context) {
        enqueueSyncAction(context, 4, 0);
    }

    public static void enqueueAssetRetriesSync(Context context) {
        enqueueSyncAction(context, 9, 0);
    }

    public static void enqueueFormsOnlySync(Context context) {
        enqueueSyncAction(context, 8, 0);
    }

    /**
     * Enqueues a forms sync after a 30 second delay.
     */
    public static void enqueueFormsSync(Context context) {
        Data.Builder builder = new Data.Builder();
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_FORMS");

        // Unlike the general syncs, this work is tagged with its own action string, which keeps it
        // apart from sync_now_job_service work.
        enqueueWork(context, builder, 30, "com.garreno.teltalio.jobservices.action.SYNC_FORMS");
    }

    public static void enqueueJobsSync(Context context, int jobID, int days, String subKeyID) {
        Data.Builder builder = new Data.Builder();
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_JOBS");
        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    public static void enqueueJobSync(Context context, Job job, int days, String subKeyID) {
        // Only the job's id is passed on, so a null job throws here before anything is enqueued.
        enqueueJobsSync(context, job.getID(), days, subKeyID);
    }

    public static void enqueueJobFieldIdSync(Context context, int jobFieldID) {
        Data.Builder builder = new Data.Builder();
        // Record-specific syncs carry their id under a dedicated key (job_field_id,
        // job_workflow_id, job_workflow_file_id) with a matching action and no sync type.
        builder.putInt("job_field_id", jobFieldID);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_JOBFIELDS");

        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    public static void enqueueJobFieldSync(Context context, JobField jobField) {
        // Passes only the id, so a null jobField throws before enqueueing.
        enqueueJobFieldIdSync(context, jobField.getID());
    }

    public static void enqueueJobWorkflowIdSync(Context context, int jobWorkflowID) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("job_workflow_id", jobWorkflowID);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_JOBWORKFLOW");

        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    public static void enqueueJobWorkflowSync(Context context, JobWorkflow jobWorkflow) {
        // Passes only the id, so a null jobWorkflow throws before enqueueing.
        enqueueJobWorkflowIdSync(context, jobWorkflow.getID());
    }

    public static void enqueueJobWorkflowFileIdSync(Context context, int jobWorkflowFileID) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("job_workflow_file_id", jobWorkflowFileID);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_JOBWORKFLOWFILES");

        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    public static void enqueueJobWorkflowFileSync(Context context, JobWorkflowFile jobWorkflowFile) {
        // Passes only the id, so a null jobWorkflowFile throws before enqueueing.
        enqueueJobWorkflowFileIdSync(context, jobWorkflowFile.getID());
    }

    public static void enqueueJobRetriesSync(Context context) {
        enqueueSyncAction(context, 10, 0);
    }

    public static void enqueueFailureRetriesSync(Context context) {
        enqueueSyncAction(context, 11, 0);
    }

    public static void enqueueJobsAndFormsSync(Context context) {
        enqueueSyncAction(context, 3, 0);
    }

    public static void enqueueRetriesSync(Context context) {
        enqueueSyncAction(context, 2, 0);
    }

    public static void enqueueAssetRetryByIdentifierSync(Context context, String identifier) {
        Data.Builder builder = new Data.Builder();
        // Type 16 uses the same payload layout as type 15 in enqueueAssetByIdentifierSync; only
        // the number differs.
        builder.putInt(SyncKeys.syncType, 16);
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC");
        builder.putString("asset_identifier", identifier);
        enqueueWork(context, builder, 0, "sync_now_job_service");
    }

    /**
     * Enqueues a step alarms sync after a 30 second delay.
     */
    public static void enqueueStepAlarmsSync(Context context) {
        Data.Builder builder = new Data.Builder();
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_STEP_ALARMS");

        // Tagged by its action, like the forms sync.
        enqueueWork(context, builder, 30, "com.garreno.teltalio.jobservices.action.SYNC_STEP_ALARMS");
    }

    /**
     * Enqueues a tracks sync.
     */
    public static void enqueueTracksSync(Context context) {
        Data.Builder builder = new Data.Builder();
        builder.putString("action", "com.garreno.teltalio.jobservices.action.SYNC_TRACKS");
        // Tracks also get their own tag but run with no delay.
        enqueueWork(context, builder, 0, "com.garreno.teltalio.jobservices.action.SYNC_TRACKS");
    }

    public static void enqueueReferenceJobsAndFormsSync(Context context) {
        // Type 5 differs from enqueueJobsAndFormsSync only in the number sent; the action and tag
        // are the same.
        enqueueSyncAction(context, 5, 0);
    }

}
