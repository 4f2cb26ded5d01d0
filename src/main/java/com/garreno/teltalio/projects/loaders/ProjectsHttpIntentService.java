/*
 * Runs queued background work that syncs projects for the current employee and reports back over a
 * ResultReceiver passed in the intent. fetchProjects builds a ProjectSync from the app context, a
 * new ApiRequestBuilder and the default database helper, and onHandleWork turns the returned
 * projects into a JSON array string. Result code 1 carries that string under "projects"; code 0
 * with no bundle signals each caught failure.
 */
package com.garreno.teltalio.projects.loaders;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.utils.AppPreferences;

import app.errors.CodedException;
import app.errors.SessionExpiredException;
import app.errors.TrackException;
import app.filter.ProjectSync;
import app.sync6.ApiRequestBuilder;
import app.data.store.DatabaseHelpers;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProjectsHttpIntentService extends JobIntentService {

    private Employee getEmployee() {
        return AppPreferences.getCurrentEmployee(getApplicationContext());
    }

    private List fetchProjects(String query, boolean syncAll)
            throws JSONException, CodedException, ParseException, TrackException {
        try {
            Employee currentEmployee = getEmployee();
            ProjectSync projectLoader = new ProjectSync(
                    getApplicationContext(), new ApiRequestBuilder(), DatabaseHelpers.getDefaultHelper(), currentEmployee);
            return projectLoader.fetchProjectsPages(query, syncAll);
        } catch (SessionExpiredException e) {
            e.printStackTrace();
        }
        // Reached only after a SessionExpiredException, so the caller sees null instead of an
        // exception.
        return null;
    }


    @Override
    protected void onHandleWork(Intent intent) {
        ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("projects_receiver");
        List<Project> listItems;
        // sync_all defaults to false; name is null when absent and is passed to the sync
        // unchanged.
        boolean syncAll = intent.getBooleanExtra("sync_all", false);
        String query = intent.getStringExtra("name");
        JSONArray jsonArray;
        try {
            listItems = fetchProjects(query, syncAll);
            // Fetching happens even with no receiver; only the reporting is skipped.
            if (resultReceiver != null) {
                if (listItems == null) {
                    resultReceiver.send(0, null);
                    return;
                }
                // Each project is serialized with toJSONObject, so three projects become a
                // three-element array string.
                jsonArray = new JSONArray();
                for (Project listItem : listItems) {
                    jsonArray.put(listItem.toJSONObject());
                }
                Bundle bundle = new Bundle();
                bundle.putString("projects", jsonArray.toString());
                resultReceiver.send(1, bundle);
            }
        } catch (CodedException | JSONException e) {
            if (resultReceiver != null) {
                resultReceiver.send(0, null);
            }
        } catch (ParseException | TrackException e) {
            e.printStackTrace();
            if (resultReceiver != null) {
                resultReceiver.send(0, null);
            }
        }
    }
}
