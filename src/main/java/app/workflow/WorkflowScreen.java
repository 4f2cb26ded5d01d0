/*
 * Declares what a screen hosting a job workflow must offer: starting activities with or without a
 * request code, a result listener, showing a workflow, hiding progress and reacting to changes.
 */
package app.workflow;

import android.content.Intent;

import com.garreno.teltalio.models.JobWorkflow;

import app.callbacks.ResultCallback;

public interface WorkflowScreen
{
    void startActivity(Intent intent);
    void setListener(ResultCallback listener);
    void showWorkflow(JobWorkflow workflow);
    void startForResult(Intent intent, int requestCode);
    void hideProgress();
    void onWorkflowChanged(JobWorkflow workflow, JobWorkflow oldWorkflow, boolean workflowOrStepChanged);
}
