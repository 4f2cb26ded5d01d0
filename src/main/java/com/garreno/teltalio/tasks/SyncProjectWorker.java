/*
 * Refreshes project statuses and then the single project named by project_id in the input, through
 * ProjectSync acting for the current employee.
 */
package com.garreno.teltalio.tasks;

import app.filter.ProjectSync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.store.DatabaseHelpers;
import app.errors.CodedException;
import app.errors.SessionExpiredException;
import app.errors.TrackException;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;
import java.text.ParseException;

import app.sync6.ApiRequestBuilder;

import app.errors.ErrorLog;

import org.json.JSONException;

public class SyncProjectWorker extends Worker {

    public SyncProjectWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Read from AppPreferences with the application context on every call.
     */
    private Employee getCurrentEmployee() {
        return AppPreferences.getCurrentEmployee(this.getApplicationContext());
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // Without project_id in the input, 0 is passed to syncProject.
        int projectId = input.getInt("project_id", 0);
        try {
            ProjectSync projectSync = new ProjectSync(this.getApplicationContext(),
                    new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper(),
                    getCurrentEmployee());
            // Statuses are synced before the single project, and the boolean arguments are handed
            // to ProjectSync as given.
            projectSync.syncProjectStatuses(false);
            projectSync.syncProject(projectId, true);
        } catch (SessionExpiredException | JSONException | TrackException |
                ParseException | CodedException e) {
            // The listed checked exceptions are logged with their message and fail the work; other
            // exceptions are not caught here.
            ErrorLog.getInstance().logError(e.getMessage(), e);
            return Result.failure();
        }
        return Result.success();
    }
}
