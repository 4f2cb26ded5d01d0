/*
 * Builds the long-press menu for a job from its numeric status and the permission flags in
 * SettingsStore, and carries out the chosen item. inflateMenu and onMenuItemSelected share only
 * the item ids, so an id added in one must be handled in the other. Accept either runs
 * JobActionTask or, for a job that is not first-to-accept, sets status 6 and calls
 * JobActions.completeJob directly. Reject, reassign and incomplete open a screen keyed by the job
 * id. Pause and resume call JobActions and adjust the job's pause times in epoch seconds. The list
 * is refreshed after every choice.
 */
package app.jobmenu2;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.JobIncompleteNote;
import com.garreno.teltalio.activities.jobs.JobReassignActivity;
import com.garreno.teltalio.activities.jobs.JobRejectNoteActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.DateTimeUtils;

import app.api.JobActions;
import app.callbacks.Refreshable;
import app.jobmedia.JobActionTask;
import app.settings.SettingsStore;

/**
 * The long-press menu of a job in the job list. It offers the actions of the job options dialog
 * (JobOptionsDialog) for the job's status and the user's settings, and runs the chosen one.
 */
public class JobContextMenu {

    private final FragmentActivity activity;
    private final SettingsStore settings;

    public JobContextMenu(FragmentActivity activity) {
        this.activity = activity;
        this.settings = new SettingsStore(activity);
    }

    private void add(ContextMenu menu, int id, int title) {
        menu.add(ContextMenu.NONE, id, ContextMenu.NONE, title);
    }

    public void inflateMenu(ContextMenu menu, int statusId) {
        // Statuses without a case add nothing and leave the menu empty. For example, status 1 with
        // rejects allowed gives Accept Job and Reject Job.
        switch (statusId) {
            case 1:
                add(menu, R.id.accept, R.string.Accept_Job);
                if (settings.canRejectJobs()) {
                    add(menu, R.id.reject, R.string.Reject_Job);
                }
                break;
            // Status 15 offers resume and status 5 offers pause; these match the resume and pause
            // branches of onMenuItemSelected.
            case 15:
                add(menu, R.id.resume, R.string.resume_job);
                if (settings.canIncompleteJobs()) {
                    add(menu, R.id.incomplete, R.string.Job_Incomplete);
                }
                if (settings.canReassignJobs()) {
                    add(menu, R.id.reassign, R.string.Reassign_Job);
                }
                break;
            case 5:
                add(menu, R.id.pause, R.string.pause_job);
                if (settings.canIncompleteJobs()) {
                    add(menu, R.id.incomplete, R.string.Job_Incomplete);
                }
                if (settings.canReassignJobs()) {
                    add(menu, R.id.reassign, R.string.Reassign_Job);
                }
                break;
            case 6:
                if (settings.canIncompleteJobs()) {
                    add(menu, R.id.incomplete, R.string.Job_Incomplete);
                }
                if (settings.canReassignJobs()) {
                    add(menu, R.id.reassign, R.string.Reassign_Job);
                }
                break;
            case 3:
                if (settings.canReassignJobs()) {
                    add(menu, R.id.reassign, R.string.Reassign_Job);
                }
                break;
        }
    }

    /** Runs the chosen action on the job, then refreshes the list. */
    public void onMenuItemSelected(MenuItem item, Job job, Employee employee, Refreshable refreshable) {
        int id = item.getItemId();
        if (id == R.id.accept) {
            if (job.isFirstToAccet()) {
                new JobActionTask(activity, job).execute();
            } else {
                // The status is set on the in-memory job first, so completeJob receives a job
                // already carrying 6.
                job.setJobStatusId(6);
                JobActions.completeJob(activity, employee, job);
            }
        } else if (id == R.id.reject) {
            startForJob(JobRejectNoteActivity.class, job);
        } else if (id == R.id.reassign) {
            startForJob(JobReassignActivity.class, job);
        } else if (id == R.id.incomplete) {
            startForJob(JobIncompleteNote.class, job);
        } else if (id == R.id.pause) {
            // The job returned by suspendJob replaces the local variable, and the pause time is
            // stamped on that returned object.
            job = JobActions.suspendJob(activity, employee, job);
            job.updateLastTimePaused(DateTimeUtils.nowEpochSeconds());
        } else if (id == R.id.resume) {
            JobActions.holdJob(activity, employee, job);
            // Adds the time since the last pause to the running total, then clears the stamp. For
            // example, paused at 1000 s, resumed at 1600 s, with 300 s stored, gives 900 s.
            // Clearing first would add the whole epoch time.
            job.updateSecondsPaused(job.getSecondsPaused() + (DateTimeUtils.nowEpochSeconds() - job.getLastTimePaused()));
            job.updateLastTimePaused(0L);
        }
        // This runs after every item, including ids none of the branches above match.
        refreshable.refresh();
    }

    private void startForJob(Class<?> screen, Job job) {
        // Only the job id travels in the intent, under the key job_id, so the opened screen
        // receives the id, not the Job object.
        Intent intent = new Intent(activity, screen);
        intent.putExtra("job_id", job.getID());
        activity.startActivity(intent);
    }
}
