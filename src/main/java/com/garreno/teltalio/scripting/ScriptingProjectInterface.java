/*
 * Lets WebView JavaScript read projects and project statuses from the local database through a
 * JobProjectQuery scoped to the employee's company. Results are posted as JSON to named callbacks.
 * downloadProject instead queues ProjectsHttpIntentService and reports back when that service
 * sends to its ResultReceiver. Exceptions reach the failure callback as the quoted ex.toString(),
 * so the exception class name comes before its message.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.app.JobIntentService;

import app.sync5.SyncScheduler;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectStatus;
import com.garreno.teltalio.models.query.JobProjectQuery;
import com.garreno.teltalio.projects.loaders.ProjectsHttpIntentService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScriptingProjectInterface extends ScriptBridge{

    /**
     * Created once in the constructor from the employee's company, which is set up by
     * ScriptBridge.
     */
    private JobProjectQuery projectQuery;

    public ScriptingProjectInterface(Context context, WebView browser, Employee employee, DatabaseHelper databaseHelper) {
        super(context, browser, employee, databaseHelper);

        projectQuery = new JobProjectQuery(this.employee.getCompany());
    }

    /**
     * The receiver goes under "projects_receiver", and the work is enqueued under
     * PROJECTS_SERVICE_ID.
     */
    private void startProjectsSync(ResultReceiver resultReceiver, String projectName, boolean syncAll) {
        Intent syncIntent = new Intent(context, ProjectsHttpIntentService.class);
        syncIntent.putExtra("name", projectName);
        syncIntent.putExtra("sync_all", syncAll);
        syncIntent.putExtra("projects_receiver", resultReceiver);

        JobIntentService.enqueueWork(context, ProjectsHttpIntentService.class, SyncScheduler.PROJECTS_SERVICE_ID, syncIntent);
    }

    /**
     * Success and failure depend on the result code. With 1, the "projects" string is spliced into
     * the success call unquoted. With 0, the failure callback runs with no argument. Any other
     * code posts nothing. There is no try block here, so an error while enqueueing reaches the
     * calling script directly.
     */
    @JavascriptInterface
    public void downloadProject(final String successCallback, final String failureCallback, String projectName, boolean syncAll) {
        ResultReceiver projectsReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    String projects = resultData.getString("projects");
                    postScript(successCallback + "(" + projects + ")");
                } else if (resultCode == 0) {
                    postScript(failureCallback + "()");
                }
            }
        };

        startProjectsSync(projectsReceiver, projectName, syncAll);
    }

    /**
     * Passes the script's filters through to getAllProjects. The long parameters in between are
     * always 0L, so the script cannot set them.
     */
    @JavascriptInterface
    public void getAll(String successCallback, String failureCallback, String customerName, String employeeName,
                    String ownerName, String statusName, String dueDate, String refNumber, String minValue,
                    int progressFilterMin, int progressFilterMax, int statusId, int customerId, int workflowId,
                    int limit) {
        // The array is created before the try, so a failure partway through the loop posts only
        // the failure callback, never a partial array.
        JSONArray jsonArray = new JSONArray();
        try {
            List<Project> projects = projectQuery.getAllProjects(customerName, employeeName, ownerName, statusName,
                    0L, 0L, 0L, dueDate,
                    refNumber, minValue, 0L, 0L,
                    0L, 0L, 0L, 0L,
                    0L, 0L, progressFilterMin,
                    progressFilterMax, statusId, customerId, workflowId, limit);
            for (Project project: projects) {
                jsonArray.put(project.toJSONObject());
            }

            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * A missing project calls the failure callback with no argument, while an exception passes
     * quoted text. A script can use that difference to tell the two cases apart.
     */
    @JavascriptInterface
    public void getById(String successCallback, String failureCallback, int id) {
        try {
            Project project = projectQuery.getProjectById(id);

            if (project != null) {
                postScript(successCallback + "(" + project.toJSONObject() + ")");
            } else {
                postScript(failureCallback + "()");
            }
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Same result shape as getById, but the lookup is by identifier string.
     */
    @JavascriptInterface
    public void getByIdentifier(String successCallback, String failureCallback, String identifier) {
        try {
            Project project = projectQuery.getProjectByIdentifier(identifier);

            if (project != null) {
                postScript(successCallback + "(" + project.toJSONObject() + ")");
            } else {
                postScript(failureCallback + "()");
            }
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Same result shape as getById, but the lookup is by project name.
     */
    @JavascriptInterface
    public void getByName(String successCallback, String failureCallback, String name) {
        try {
            Project project = projectQuery.getProjectByName(name);

            if (project != null) {
                postScript(successCallback + "(" + project.toJSONObject() + ")");
            } else {
                postScript(failureCallback + "()");
            }
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Takes the same filters as getAll except workflowId and limit, with the same fixed 0L values,
     * and posts only the numeric count.
     */
    @JavascriptInterface
    public void getCount(String successCallback, String failureCallback, String customerName, String employeeName,
                    String ownerName, String statusName, String dueDate, String refNumber, String minValue,
                    int progressFilterMin, int progressFilterMax, int statusId, int customerId) {
        try {
            long count = projectQuery.getCount(customerName, employeeName, ownerName, statusName,
                    0L, 0L, 0L, dueDate,
                    refNumber, minValue, 0L, 0L,
                    0L, 0L, 0L, 0L,
                    0L, 0L, progressFilterMin,
                    progressFilterMax, statusId, customerId);
            postScript(successCallback + "(" + count + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * A missing status calls the failure callback with no argument, just as a missing project
     * does.
     */
    @JavascriptInterface
    public void getStatusById (String successCallback, String failureCallback, int statusId) {
        try {
            ProjectStatus projectStatus = projectQuery.getProjectStatusById(statusId);

            if (projectStatus != null) {
                postScript(successCallback + "(" + projectStatus.toJSONObject() + ")");
            } else {
                postScript(failureCallback + "()");
            }
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }

    /**
     * Lists every status that the query returns; an empty list posts "[]" to the success callback.
     */
    @JavascriptInterface
    public void getStatuses (String successCallback, String failureCallback) {
        JSONArray jsonArray = new JSONArray();
        try {
            List<ProjectStatus> projectStatuses = projectQuery.getStatuses();
            for (ProjectStatus status: projectStatuses) {
                jsonArray.put(status.toJSONObject());
            }

            postScript(successCallback + "(" + jsonArray + ")");
        } catch (Exception ex) {
            postScript(failureCallback + "(" + JSONObject.quote(ex.toString()) + ")");
        }
    }
}
