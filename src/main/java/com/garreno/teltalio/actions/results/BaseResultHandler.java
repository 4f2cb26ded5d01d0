/*
 * Writes the results of a workflow action back to a job workflow: a value that is entered,
 * appended or marked done, an attached URI, or a new workflow file. Subclasses fill the activity,
 * employee, workflow and job fields through a constructor or the setters. The short helpers then
 * forward those fields to the Context-taking methods, which call JobWorkflowSync or
 * JobWorkflowFileSync. After most writes the workflow content URI is notified, and value writes
 * also notify the jobs URI. A null workflow writes nothing and sends a UserMessageException to
 * ExceptionHandler instead.
 */
package com.garreno.teltalio.actions.results;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.api.JobWorkflowFileSync;
import app.api.JobWorkflowSync;
import app.errors.ExceptionHandler;
import app.errors.UserMessageException;
import app.jobs.contract.JobWorkflowContract;
import providers.JobsContract;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;

import java.io.File;

public abstract class BaseResultHandler {

    /**
     * The no-argument helpers read these fields at call time, so a setter call changes the target
     * of every later write; in this class only the constructors assign workflow.
     */
    protected Employee employee;
    protected Activity activity;
    protected JobWorkflow workflow;
    protected Job job;

    /**
     * Leaves every field null; activity must be set before any helper runs, because even the
     * missing-workflow message is built from it.
     */
    public BaseResultHandler() {
    }

    public BaseResultHandler(Activity activity, Employee employee) {
        this.activity = activity;
        this.employee = employee;
    }

    public BaseResultHandler(Activity activity, Employee employee, JobWorkflow jobWorkflow) {
        this.activity = activity;
        this.employee = employee;
        workflow = jobWorkflow;
    }

    public BaseResultHandler(Activity activity, Employee employee, JobWorkflow jobWorkflow, Job job) {
        this.activity = activity;
        this.employee = employee;
        this.workflow = jobWorkflow;
        this.job = job;
    }

    /////////////
    ////Action Value

    protected void appendEnteredValue(String value) {
        // Forwards the stored fields, so a null workflow reports the missing-workflow message
        // instead of writing.
        appendActionValue(activity, employee, workflow, value);
    }

    /**
     * Append the entered value of the associated jobworkflow
     */
    protected void appendActionValue(Context context, Employee employee, JobWorkflow jobWorkflow, String appendValue) {
        if (jobWorkflow != null) {
            // The new value is the current entered value, one space, then the appended text; for
            // example "12 kg" plus "checked" becomes "12 kg checked". The workflow is not marked
            // done here.
            JobWorkflowSync.enterActionValue(context, jobWorkflow, employee, jobWorkflow.getActionValueEntered() + " " + appendValue);
            // Both URIs are notified so that observers of the workflow and job data reload after
            // the change.
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            context.getContentResolver().notifyChange(JobsContract.CONTENT_URI, null);
        } else
            ExceptionHandler.handleException(new UserMessageException(context.getString(R.string.no_jobworkflow_found)));
    }

    protected void setEnteredValue(String value) {
        setWorkflowValue(activity, employee, workflow, value);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setJob(Job job) {this.job = job;}

    /////////////
    ////Set Workflow Value

    /**
     * Set the entered value of the associated jobworkflow and mark it done
     */
    protected void setWorkflowValue(Context context, Employee employee, JobWorkflow jobWorkflow, String value) {
        if (jobWorkflow != null) {
            // Stores the value and marks the workflow done in one call, unlike
            // recordWorkflowValue, which only enters the value.
            JobWorkflowSync.markWorkflowDone(context, jobWorkflow, employee, value);
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            context.getContentResolver().notifyChange(JobsContract.CONTENT_URI, null);
        } else {
            ExceptionHandler.handleException(new UserMessageException(context.getString(R.string.no_jobworkflow_found)));
        }
    }

    /////////////
    ////Attach Uri (for uri String or uri)

    protected boolean attachUri(Context context, Employee employee, JobWorkflow jobWorkflow, Uri uri) {
        // Stays false when the workflow is null, so callers get false along with the error
        // message.
        boolean isSuccess = false;
        if (jobWorkflow != null) {
            // update the workflowfile if possible
            boolean updatedWorkflowFile =
                    JobWorkflowFileSync.updateWorkflowFileActionUri(context, jobWorkflow.getID(), employee, uri);
            // if the workflow file is not updated, replace its uri instead
            if (!updatedWorkflowFile)
                isSuccess = JobWorkflowFileSync.replaceWorkflowFileUri(context, jobWorkflow, employee, uri);
            else
                isSuccess = true;

            // Only the workflow URI is notified here, not the jobs URI.
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
        } else
            ExceptionHandler.handleException(new UserMessageException(context.getString(R.string.no_jobworkflow_found)));
        // True if either the in-place update or the URI replacement succeeded.
        return isSuccess;
    }

    protected boolean attachUriString(Context context, Employee employee, JobWorkflow jobWorkflow, String uriString) {
        return attachUri(context, employee, jobWorkflow, Uri.parse(uriString));
    }

    protected boolean attachUriToWorkflow(Uri uri) {
        return attachUri(activity, employee, workflow, uri);
    }

    protected boolean attachUriStringToWorkflow(String uriString) {
        return attachUriString(activity, employee, workflow, uriString);
    }

    /////////////
    ////Attach File (for String Path or File)

    protected void attachFile(File file) {
        if (workflow != null) {
            // Creates a workflow file from the given file; unlike attachUri it returns nothing and
            // notifies no URI.
            JobWorkflowFileSync.createWorkflowFileFromFile(activity, workflow, employee, file);
        } else
            ExceptionHandler.handleException(new UserMessageException(activity.getString(R.string.no_jobworkflow_found)));
    }

    protected void attachText(String text) {
        if (workflow != null) {
            // The text is handed on as a path; MediaResultHandler passes a file URI string here.
            JobWorkflowFileSync.createWorkflowFileFromPath(activity, workflow, employee, text);
        } else
            ExceptionHandler.handleException(new UserMessageException(activity.getString(R.string.no_jobworkflow_found)));
    }

    /////////////
    ////Enter Value

    protected void recordValue(String value) {
        recordWorkflowValue(activity, employee, workflow, value);
    }

    protected void recordIntValue(int value) {
        // The int is stored as its decimal text, so 42 is recorded as "42".
        recordWorkflowValue(activity, employee, workflow, String.valueOf(value));
    }

    /**
     * Set the entered value of the associated jobworkflow
     */
    protected void recordWorkflowValue(Context context, Employee employee, JobWorkflow jobWorkflow, String value) {
        if (jobWorkflow != null) {
            // Enters the value without marking the workflow done.
            JobWorkflowSync.enterActionValue(context, jobWorkflow, employee, value);
            context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
            context.getContentResolver().notifyChange(JobsContract.CONTENT_URI, null);
        } else
            ExceptionHandler.handleException(new UserMessageException(context.getString(R.string.no_jobworkflow_found)));
    }


}
