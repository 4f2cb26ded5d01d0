/*
 * Fetches projects matching an optional name through ProjectSync, using a new ApiRequestBuilder
 * and the current employee, as a WorkManager job.
 */
package com.garreno.teltalio.tasks;

import app.filter.ProjectSync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

import app.sync6.ApiRequestBuilder;

public class SyncProjectsWorker extends Worker {
    private Context context;

    public SyncProjectsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    private Employee getCurrentEmployee() {
        return AppPreferences.getCurrentEmployee(this.context);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // getString returns null when project_name is absent, and that null is passed on to
        // fetchProjects.
        String projectName = input.getString("project_name");
        ProjectSync projectSync;
        try {
            projectSync = new ProjectSync(this.context,
                    new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper(),
                    getCurrentEmployee());
            projectSync.fetchProjects(projectName);
        } catch (Exception e) {
            // Any exception, including unchecked ones, is printed and fails the work.
            e.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }
}
