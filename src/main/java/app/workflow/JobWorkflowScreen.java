/*
 * Declares a workflow screen for a single job. It adds job display, tab selection, an edit
 * permission check and a usable fragment manager to the general workflow screen contract.
 */
package app.workflow;

import androidx.fragment.app.FragmentManager;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;

public interface JobWorkflowScreen extends WorkflowScreen
{
    boolean canEdit();
    void showJob(Job job);
    void selectTab(int tabIdx);
    FragmentManager getUsableFragmentManager();

    @Override
    void onWorkflowChanged(JobWorkflow workflow, JobWorkflow oldWorkflow, boolean workflowOrStepChanged);
}
