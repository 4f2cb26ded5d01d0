/*
 * Fetches one job from the server in the background, applies it to local storage and tells the
 * user what changed. onHandleWork loads the current employee from preferences and posts the job_id
 * extra to the job-get endpoint. It then passes the returned job JSON and the updated_on timestamp
 * to JobSync. Depending on the sync state, it broadcasts an assigned or updated action and posts a
 * notification. Request, JSON and database failures are logged rather than rethrown.
 */
package com.garreno.teltalio.activities.jobs;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.data.store.DatabaseHelpers;
import app.job.intents.JobIntents;
import app.sync.JobSync;

import app.errors.CodedException;
import app.errors.ExceptionHandler;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;

import app.sync6.ApiRequestBuilder;

import app.pending.PendingIntentCompat;
import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class JobHttpIntentService extends JobIntentService {
    private Employee employee;
    private final ApiRequestBuilder apiClient = new ApiRequestBuilder();

    private Employee loadEmployee() throws SessionExpiredException {
        return AppPreferences.getCurrentEmployee(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // A session-expired error is only logged, and the fetch below still runs with whatever
            // value the employee field already holds.
            employee = loadEmployee();
        } catch (SessionExpiredException sessionException) {
            ExceptionHandler.logDataException(this, sessionException);
        }

        try {
            String jobId = intent.getStringExtra("job_id");
            // Falls back to 0 when the intent carries no updated_on extra.
            long updatedOn = intent.getLongExtra("updated_on", 0);

            ContentValues request = new ContentValues();
            request.put("job_id", jobId);

            JSONObject responseJson = new ApiRequestBuilder().post(R.string.api_uri_job_get, request).getResponseJson();
            // A response without a job key skips syncing and notifications altogether.
            if (responseJson.has("job")) {
                JSONObject json = responseJson.getJSONObject("job");

                JobSync jobSync = new JobSync(employee, this, json, updatedOn);
                jobSync.getJob().setDao( DatabaseHelpers.getDefaultHelper().getJobDao());
                jobSync.applyJson();

                Job job = jobSync.findJob();
                Intent intentToStart = JobIntents.jobIntentById(job.getID());

                // The job id is used as the request code, so each job gets its own PendingIntent
                // and does not replace another job's.
                PendingIntent jobIntent = PendingIntent.getActivity(this,
                        job.getID(),
                        intentToStart,
                        PendingIntentCompat.flagImmutable);

                // 1: job assigned, 3: job updated
                switch (jobSync.getSyncState()) {
                    // An assigned job's notification opens that job and passes the job id as the
                    // notification id.
                    case 1:
                        MessageUtils.broadcastAction(this, "com.garreno.teltalio.wakefulintents.jobswakefulsync.assigned");
                        MessageUtils.showNotification(this, jobIntent, getString(R.string.job_added, job.getIdentifier()), job.getID());

                        break;
                    case 3:
                        MessageUtils.broadcastAction(this, "com.garreno.teltalio.wakefulintents.jobswakefulsync.updated");
                        // Updates reuse request code 3 and notification id 3, and they open the
                        // current tab rather than the job itself.
                        MessageUtils.showNotification(this, PendingIntent.getActivity(this,
                                3, JobIntents.currentTabIntent(), PendingIntentCompat.flagImmutable),
                                getString(R.string.job_updated, job.getIdentifier()),
                                3);
                        break;
                    default:
                        break;
                }
            }
        } catch (CodedException | JSONException | InvalidJsonException | SQLException e) {
            ExceptionHandler.logDataException(this, e);
        } finally {
            // Runs on every path, including after a logged failure.
            stopForeground(true);
        }
    }
}
