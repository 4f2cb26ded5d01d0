package app.sync4;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.jobservices.SyncAllIntentService;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.tasks.ChallengeUserWorker;
import com.garreno.teltalio.tasks.CleanUpTaskWorker;
import com.garreno.teltalio.tasks.PasswordExpiryWorker;
import com.garreno.teltalio.tasks.SyncNewJobsWorker;
import com.garreno.teltalio.tasks.SyncRetryerWorker;
import com.garreno.teltalio.tasks.SyncStoresWorker;
import com.garreno.teltalio.utils.AppPreferences;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.errors.SessionExpiredException;
import sync.SyncKeys;

/**
 * Wraps the scheduling and cancellation of sync jobs.
 */
public class SyncScheduler {
    private final WorkManager workManager;
    private final Context context;

    public SyncScheduler(Context context) {
        this.context = context;
        this.workManager = WorkManager.getInstance(context);
    }

    /**
     * The period is multiplier × 15 minutes, so multiplier 2 gives 30. The first run is also
     * delayed by one full period.
     */
    private void schedulePeriodicSync(boolean useWifiOnly, final int multiplier) {

        final int intervalInMinutes = multiplier * 15;
        Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);
         // This later setter replaces CONNECTED, so Wi-Fi-only means any unmetered network.
         if(useWifiOnly){
            builder.setRequiredNetworkType(NetworkType.UNMETERED);
        }
        Constraints constraints = builder.build();
        PeriodicWorkRequest upLoadWorkRequest = new PeriodicWorkRequest.Builder(SyncNewJobsWorker.class, intervalInMinutes,TimeUnit.MINUTES)
                .setInitialDelay(intervalInMinutes,TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        // KEEP leaves existing work under this name untouched, so a changed interval or network
        // rule does not replace it.
        workManager.enqueueUniquePeriodicWork("sync_new_jobs_periodically_job_service", ExistingPeriodicWorkPolicy.KEEP, upLoadWorkRequest);

    }

    /**
     * The retry period is multiplier × 30 minutes, twice the sync period. Multiplier 2 gives 60
     * minutes, with the first run 60 minutes out.
     */
    private void scheduleRetry(boolean useWifiOnly, final int multiplier) {

        final int intervalInMinutes = multiplier * 30;
        Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);
        if(useWifiOnly){
            builder.setRequiredNetworkType(NetworkType.UNMETERED);
        }
        Constraints constraints = builder.build();

        PeriodicWorkRequest retryWorkRequest = new PeriodicWorkRequest.Builder(SyncRetryerWorker.class, intervalInMinutes,TimeUnit.MINUTES)
                .setInitialDelay(intervalInMinutes,TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        workManager.enqueueUniquePeriodicWork("sync_retry_periodically_job_service", ExistingPeriodicWorkPolicy.KEEP, retryWorkRequest);

    }

    /**
     * Cancel all jobs in the queue
     */
    public void cancelAll() {
        workManager.cancelAllWork();
        // Pruning after cancelling lets the just-cancelled records be removed along with the other
        // finished work.
        workManager.pruneWork();
    }

    /**
     * Cancel the challenge worker
     */
    public void cancelChallengeWork() {
        workManager.cancelUniqueWork("challenge_worker");
    }

    /**
     * Cancel all jobs with the given tag
     */
    public void cancelWorkByTag(String tag) {
        workManager.cancelAllWorkByTag(tag);
    }

    /**
     * Cancels the periodic sync jobs (Excluding Clean up jobs)
     */
    public void cancelSyncWork() {
        workManager.cancelUniqueWork("sync_new_jobs_periodically_job_service");
        workManager.cancelUniqueWork("sync_retry_periodically_job_service");
        workManager.cancelUniqueWork("sync_stores_periodically_service_tag");

    }

    /**
     * Cancels the periodic sync jobs and the clean up job
     */
    public void cancelAllPeriodicJobs() {
        cancelSyncWork();
        workManager.cancelUniqueWork("PeriodicCleanUpTaskWorker");
    }

    /**
     * Schedule a "sync now" job
     */
    public void scheduleSyncNow(boolean useWifiOnly) {
        Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);

        if(useWifiOnly){
           builder.setRequiredNetworkType(NetworkType.UNMETERED);
        }

        Constraints constraint = builder.build();
        Data inputData = new Data.Builder()
                .putInt(SyncKeys.syncType, 12)
                .putString("action", "com.garreno.teltalio.jobservices.action.SYNC")
                .build();

        OneTimeWorkRequest initialSyncWorkRequest = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setConstraints(constraint)
                .setInputData(inputData)
                .build();

        Data syncData = new Data.Builder()
                .putInt(SyncKeys.syncType, 12)
                .putInt(SyncKeys.syncType, 1)
                .putString("action", "com.garreno.teltalio.jobservices.action.SYNC")
                .build();

        OneTimeWorkRequest syncTaskWorkRequest = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setConstraints(constraint)
                .setInputData(syncData)
                .build();

        // Both requests form one chain, and the second starts only after the first succeeds.
        // APPEND_OR_REPLACE appends to a pending chain of this name but replaces one that already
        // failed or was cancelled.
        workManager.beginUniqueWork("sync_now_job_service", ExistingWorkPolicy.APPEND_OR_REPLACE, initialSyncWorkRequest)
                .then(syncTaskWorkRequest)
                .enqueue();
    }

    protected boolean isWorkPending(String uniqueWorkName, String workTag) {
        boolean result = false;
        // Blocks the calling thread until WorkManager returns the work infos.
        Future<List<WorkInfo>> workInfosFuture = workManager.getWorkInfosForUniqueWork(uniqueWorkName);
        try {
            List<WorkInfo> workInfoList = workInfosFuture.get();
            for (WorkInfo workInfo: workInfoList) {
                WorkInfo.State workInfoState = workInfo.getState();
                // Only unfinished states count; succeeded, failed or cancelled work does not. A
                // null tag matches nothing.
                if (workInfo.getTags().contains(workTag) && (workInfoState == WorkInfo.State.BLOCKED || workInfoState == WorkInfo.State.ENQUEUED || workInfoState == WorkInfo.State.RUNNING)) {
                    result = true;
                    break;
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // On failure or interruption the method returns false, so the caller enqueues the work
            // anyway.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Enqueues a one-time sync job unless the same work is already pending.
     *
     * @param bundle Any task specific parameters, for example the jobId
     * @param interval initial delay in seconds
     */
    public void enqueueSync(Data bundle, long interval, String workName) {

        // The action string doubles as the work tag, for both the pending check and the new
        // request. Requests without one get "sync_tag".
        String workTag = "sync_tag";
        if (bundle.hasKeyWithValueOfType("action", String.class)) {
            workTag = bundle.getString("action");
        }

        if (isWorkPending(workName, workTag)) {
            // The same work is already pending, don't add it again.
            return;
        }

        // The Wi-Fi-only preference is stored per employee, keyed by employee id plus the key
        // suffix, and defaults to false.
        boolean useWifiOnly = AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + AppPreferences.syncWifiOnlyKey, false);

        Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);

        if(useWifiOnly){
            builder.setRequiredNetworkType(NetworkType.UNMETERED);
        }

        Constraints constraint = builder.build();

        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(SyncAllIntentService.class)
                .setInputData(bundle)
                .addTag(workTag != null ? workTag : "sync_tag")
                .setConstraints(constraint)
                .setInitialDelay(interval, TimeUnit.SECONDS)
                .build();

        // APPEND_OR_REPLACE runs this after any unfinished work under the same name. If that
        // earlier work failed or was cancelled, it is replaced instead.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, oneTimeWorkRequest);
    }

    /**
     * Cancels the periodic sync jobs and schedules them again with the current settings
     */
    public void resetSchedule(){

        boolean useWifiOnly = AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + AppPreferences.syncWifiOnlyKey, false);

        //Cancel the periodic sync jobs but not the clean up task
        workManager.pruneWork();
        cancelSyncWork();

        int multiplier = 1;
        try {
            Employee currentEmployee = AppPreferences.getCurrentEmployee(context);
            int syncFreqPref = AppPreferences.getIntPref(context, currentEmployee.getID() + AppPreferences.syncFrequencyKey, 0);

            // The stored preference is an index into the frequency array, defaulting to 0. An
            // index outside the array throws and is not caught here.
            multiplier = context.getResources().getIntArray(R.array.sync_frequencies_value)[syncFreqPref];
        } catch (SessionExpiredException e) {
            e.printStackTrace();
            // Without a session the shortest periods are used: 15-minute sync and 30-minute retry.
            multiplier = 1;
        }


        schedulePeriodicSync(useWifiOnly, multiplier);
        scheduleRetry(useWifiOnly,multiplier);
        scheduleStoresSync(useWifiOnly);
    }

    /**
     * Schedules the periodic clean up job according to the current clear down setting.
     */
    public void scheduleCleanUp() {
        //Cancel all current clean up tasks
        workManager.cancelUniqueWork("PeriodicCleanUpTaskWorker");

        Data.Builder builder = new Data.Builder();
        try {
            Employee currentEmployee = AppPreferences.getCurrentEmployee(context);
            // Any clear down setting other than 1 enables it.
            boolean clearDown = AppPreferences.getClearDownSetting(context, currentEmployee) != 1;

            if(clearDown) {
                // 3600 × 24 × 7 = 604800 seconds: each run takes what was created up to seven days
                // before it.
                builder.putLong("clear_down_age", 3600 * 24 * 7); // 1 Week
            }
        } catch (SessionExpiredException e) {
            // Without a session the input data carries no clear_down_age.
            e.printStackTrace();
        }

        Data inputData = builder.build();

        PeriodicWorkRequest cleanUpTaskWorkRequest = new PeriodicWorkRequest.Builder(CleanUpTaskWorker.class, 4,TimeUnit.HOURS, 8, TimeUnit.HOURS)
                .setInputData(inputData)
                .build();
        workManager.enqueueUniquePeriodicWork("PeriodicCleanUpTaskWorker", ExistingPeriodicWorkPolicy.KEEP, cleanUpTaskWorkRequest);
    }

    /**
     * Schedule a Challenge worker task
     */
    public void scheduleChallenge(long delaySeconds) {
        OneTimeWorkRequest challengeWorkRequest = new OneTimeWorkRequest.Builder(ChallengeUserWorker.class)
                .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
                .build();

        // REPLACE cancels a pending challenge, so only the latest delay applies.
        WorkManager.getInstance(context).enqueueUniqueWork("challenge_worker",
                ExistingWorkPolicy.REPLACE,
                challengeWorkRequest);
    }

    /**
     * Schedule a Password expiry worker task
     */
    public void schedulePasswordExpiryWarning(long timeInMillis) {
        // The delay is in milliseconds, unlike the challenge worker's seconds. REPLACE keeps only
        // the newest request.
        OneTimeWorkRequest passwordExpiredWorkRequest = new OneTimeWorkRequest.Builder(PasswordExpiryWorker.class)
                .setInitialDelay(timeInMillis, TimeUnit.MILLISECONDS)
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork("password_expired_worker",
                ExistingWorkPolicy.REPLACE,
                passwordExpiredWorkRequest);
    }

    /**
     * Schedule the password check: a Password expiry worker task under its own name, so that the
     * expiry warning does not replace it.
     */
    public void schedulePasswordCheck(long timeInMillis) {
        OneTimeWorkRequest passwordCheckWorkRequest = new OneTimeWorkRequest.Builder(PasswordExpiryWorker.class)
                .setInitialDelay(timeInMillis, TimeUnit.MILLISECONDS)
                .build();

        workManager.enqueueUniqueWork("password_check_worker",
                ExistingWorkPolicy.REPLACE,
                passwordCheckWorkRequest);
    }

    /**
     * Cancels the password check and the password expiry warning
     */
    public void cancelPasswordJobs() {
        workManager.cancelUniqueWork("password_check_worker");
        workManager.cancelUniqueWork("password_expired_worker");
    }

    /**
     * Cancels the work that belongs to the session: the challenge and the password jobs
     */
    public void cancelSessionJobs() {
        cancelChallengeWork();
        cancelPasswordJobs();
    }

    /**
     * Schedule the periodic stores sync
     */
    public void scheduleStoresSync(boolean useWifiOnly) {
        Constraints.Builder builder = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED);
        if(useWifiOnly){
            builder.setRequiredNetworkType(NetworkType.UNMETERED);
        }
        Constraints constraints = builder.build();
        // The period is fixed at 12 hours regardless of the frequency setting. The first run waits
        // 12 minutes, not 12 hours.
        PeriodicWorkRequest upLoadWorkRequest = new PeriodicWorkRequest.Builder(SyncStoresWorker.class, 12,TimeUnit.HOURS)
                .setInitialDelay(12,TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build();
        workManager.enqueueUniquePeriodicWork("sync_stores_periodically_service_tag", ExistingPeriodicWorkPolicy.KEEP, upLoadWorkRequest);

    }
}
