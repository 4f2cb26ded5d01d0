/*
 * Gives WorkManager workers a shared way to get one location fix and to deliver a text result into
 * the app's stored records. A subclass calls requestLocation, which asks the fused provider for
 * the last known location. It then calls back either onLocation, possibly with a null location, or
 * onLocationFailed, on a short-lived background thread. The subclass builds the text and passes it
 * to sendToWorkflow or sendToFormField, which look up a record by its _id and hand it the text,
 * logging any failure instead of throwing.
 */
package com.garreno.teltalio.location.workers;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.data.store.DatabaseHelpers;
import app.errors.SessionExpiredException;
import com.google.android.gms.location.LocationServices;
import app.logging.DebugLog;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import formfields.FormFieldSteps;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseLocationUpdatesWorker extends Worker {

    /**
     * Application context taken in the constructor and used for preferences, record syncing and
     * the location client.
     */
    protected Context appContext;
    protected final FusedLocationProviderClient locationClient;

    public abstract void onLocation(Location location);
    public abstract void onLocationFailed();

    public BaseLocationUpdatesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = this.getApplicationContext();
        locationClient = LocationServices.getFusedLocationProviderClient(appContext);
    }

    /**
     * Shared failure path for requestLocation: it logs the error and routes it to the subclass
     * through onLocationFailed, so a worker that is waiting can still be released.
     */
    private void handleLocationError(Exception e) {
        DebugLog.debug("my_tag", "Error trying to get last GPS location");
        e.printStackTrace();
        onLocationFailed();
    }

    protected Employee loadEmployee(Context context) throws SessionExpiredException {
        return AppPreferences.getCurrentEmployee(context);
    }

    /**
     * Each call makes its own single-thread executor so both listeners run off the main thread.
     * Whichever listener runs shuts the executor down in a finally block, so its thread ends even
     * if the callback throws.
     */
    protected void requestLocation() {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        locationClient.getLastLocation().addOnSuccessListener(executor, location -> {
            try {
                onLocation(location);
            } finally {
                executor.shutdown();
            }
        }).addOnFailureListener(executor, e -> {
            try {
                handleLocationError(e);
            } finally {
                executor.shutdown();
            }
        });
    }

    /**
     * When no row matches, queryForFirst returns null and the doSync call throws. That, and any
     * other failure from the query or the sync, lands in the catch and is only logged as not
     * found.
     */
    protected void sendToWorkflow(Employee employee, int workFlowId, String data) {
        try {
            DebugLog.debug("my_tag", "Workflow Id " + workFlowId);
            Dao<JobWorkflow, Integer> workflowDao = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao();
            QueryBuilder<JobWorkflow, Integer> queryBuilder = workflowDao.queryBuilder();
            queryBuilder.where().eq("_id", SelectArgUtils.intSelectArg(workFlowId));
            JobWorkflow myWorkflow = queryBuilder.queryForFirst();
            myWorkflow.doSync(employee, appContext, data);
        }
        catch (Exception e) {
            e.printStackTrace();
            DebugLog.debug("my_tag", "Workflow not found " + workFlowId);
        }
    }

    /**
     * Uses the same lookup as sendToWorkflow but against form fields, passing the text to
     * FormFieldSteps.enterValue. Any failure, including a missing row, is only logged.
     */
    protected void sendToFormField(Employee employee, int formFieldId, String data) {
        try {
            DebugLog.debug("my_field_tag", "Form Field Id " + formFieldId);
            Dao<FormField, Integer> formFieldDao = DatabaseHelpers.getDefaultHelper().getFormFieldDao();
            QueryBuilder<FormField, Integer> queryBuilder = formFieldDao.queryBuilder();
            queryBuilder.where().eq("_id", SelectArgUtils.intSelectArg(formFieldId));
            FormField myFormField = queryBuilder.queryForFirst();
            FormFieldSteps.enterValue(appContext, employee, myFormField, data);
        }
        catch (Exception e) {
            e.printStackTrace();
            DebugLog.debug("my_field_tag", "Form field not found " + formFieldId);
        }
    }
}
