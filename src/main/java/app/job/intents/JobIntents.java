/*
 * Builds Intents for the job screens: a single job's form, a workflow's job, and the jobs list,
 * map or week viewer. Every job overload ends in buildJobIntent, which loads the job by id from
 * the default database helper, refreshes it and fills the form activity's extras. The Job-taking
 * overloads pass only job.getID(), so the same reload happens either way. The viewer helpers read
 * the job ordering and the scoped "current_tab" preference to choose an activity, and all of it
 * runs on the application context from Teltalio.getAppContext().
 */
package app.job.intents;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.res.ResourcesCompat;

import app.api.JobActions;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.JobsMapViewerActivity;
import com.garreno.teltalio.activities.jobs.JobFormViewerActivity;
import com.garreno.teltalio.activities.jobs.JobsViewerActivity;
import com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewerActivity;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;

import app.data.store.DatabaseHelpers;
import adapters.JobStatusPagerAdapter;
/**
 * Abstract and holds only static members, so callers use the methods without an instance.
 */
public abstract class JobIntents {

    //region Job Intent Helper Functions

    public static Intent jobIntentById(int jobId) {
        // Defaults to tab 0, no auto-accept, and the single-top and reorder-to-front flags added.
        return jobIntentByIdAndTab(jobId, 0);
    }

    public static Intent jobIntentByIdAndTab(int jobId, int tab) {
        return jobIntentByIdWithAccept(jobId, tab, false);
    }

    public static Intent jobIntentByIdWithAccept(final int jobId, final int tab, final boolean autoAccept) {
        return buildJobIntent(jobId, tab, autoAccept, false);
    }

    /**
     * Looks the job up by id instead of using a caller's object, so a deleted or non-viewable job
     * takes the else branch. removeFlags only decides whether the two activity flags are added;
     * the extras are the same either way.
     */
    public static Intent buildJobIntent(final int jobId, final int tab, final boolean autoAccept, final boolean removeFlags) {
        Context context = Teltalio.getAppContext();
        Job job = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(jobId);

        if (job != null && job.isViewable()) {
            try {
                // Refreshes the row before its color is read so is_bright matches the stored
                // color; a SQLException is only printed, and the intent is still built from the
                // unrefreshed job.
                job.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // True only when the job's color equals the resolved yellow or white resource color
            // exactly; any other shade gives false.
            boolean isBright = isHighlightColor(context, job.getColorCode(context.getResources()));

            Intent intent = new Intent(context, JobFormViewerActivity.class);
            intent.putExtra("Start_Tab", tab);
            intent.putExtra("autoAccept", autoAccept);
            intent.putExtra("job_id", jobId);
            if(!removeFlags){
                // SINGLE_TOP reuses an instance already on top of the task, and REORDER_TO_FRONT
                // brings an existing instance forward instead of starting a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            intent.putExtra("is_bright", isBright);
            return intent;
        } else {
            // A job that exists but isn't viewable has its notification cleared; a missing job has
            // no id to clear, so only the snackbar shows.
            if (job != null) {
                JobActions.clearJobNotification(context, job.getID());
            }

            MessageUtils.showSnackbar(context, context.getString(R.string.job_not_found));
            // This fallback still returns a non-null form intent, but with no job_id, tab, accept
            // or flag extras; unlike workflowIntent, callers never get null here.
            return new Intent(context, JobFormViewerActivity.class);
        }
    }

    public static Intent jobIntent(Job job) {
        return jobIntentWithTab(job, 0);
    }

    public static Intent jobIntentWithTab(Job job, int tab) {
        return jobIntentWithAccept(job, tab, false);
    }

    public static Intent jobIntentWithAccept(Job job, int tab, boolean autoAccept) {
        // Only the id is passed on, so the job is reloaded from the database and the given
        // object's in-memory state isn't used; a null job throws NullPointerException here.
        return jobIntentByIdWithAccept(job.getID(), tab, autoAccept);
    }


    public static Intent buildJobIntentFromJob(Job job, int tab, boolean autoAccept, boolean removeFlags){
        return buildJobIntent(job.getID(),tab,autoAccept,removeFlags);
    }
    //endregion

    //region Workflow Intent Helper Functions

    public static Intent workflowIntent(int notificationId, int callingScriptId, int jobWorkflowId, int scriptTrigger) {
        // Same refresh pattern as buildJobIntent: a SQLException is printed and the possibly stale
        // workflow is still used.
        JobWorkflow workflow = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryForId(jobWorkflowId);
        if (workflow != null) {
            try {
                workflow.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Opens the workflow's job on tab 0; the workflow ids added below sit alongside the
            // usual job extras.
            Intent intent = workflowJobIntent(workflow);

            if(intent != null) {
                intent.putExtra("job_workflow_notification_id", notificationId);
                intent.putExtra("job_workflow_script_trigger", scriptTrigger);
                intent.putExtra("job_workflow_calling_script_id", callingScriptId);
                intent.putExtra("job_workflow_script_id", jobWorkflowId);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            return intent;
        } else {
            MessageUtils.showSnackbar(Teltalio.getAppContext(), Teltalio.getAppContext().getString(R.string.job_not_found));
            // Unlike buildJobIntent, a missing workflow yields null, so callers must check before
            // starting an activity.
            return null;
        }
    }

    //endregion

    //region Jobs Viewer Helper Functions

    public static Intent currentTabIntent() {
        // Falls back to tab key 1 when no current_tab value is stored.
        int currentTab = AppPreferences.getScopedInt(Teltalio.getAppContext(), "current_tab", 1);
        return tabIntent(currentTab);
    }

    public static Intent tabIntent(final int tabId) {
        // getJobOrdering is read afresh for each comparison. Ordering 200 or 201 picks the map
        // viewer, 202 the week viewer, and any other value the list viewer.
        boolean isMappingEnabled = AppPreferences.getJobOrdering(Teltalio.getAppContext()) == 200
                || AppPreferences.getJobOrdering(Teltalio.getAppContext()) == 201;

        if (isMappingEnabled) {
            Intent intent = new Intent(Teltalio.getAppContext(), JobsMapViewerActivity.class);
            // tabId is a key looked up in JobStatusPagerAdapter.tabIds, not the value sent on.
            intent.putExtra("Start_Tab", JobStatusPagerAdapter.tabIds.get(tabId));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return intent;
        } else if (AppPreferences.getJobOrdering(Teltalio.getAppContext()) == 202) {
            // The week viewer gets no Start_Tab extra, so tabId has no effect on this path.
            Intent intent = new Intent(Teltalio.getAppContext(), JobsWeekViewerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return intent;
        } else {
            Intent intent = new Intent(Teltalio.getAppContext(), JobsViewerActivity.class);
            intent.putExtra("Start_Tab", JobStatusPagerAdapter.tabIds.get(tabId));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            return intent;
        }
    }

    public static Intent defaultTabIntent(){
        Context context = Teltalio.getAppContext();
        // Example: if the ordering is 201, it is first replaced by the value saved before the map
        // was chosen, and only then is the current tab opened. This writes the preference as a
        // side effect.
        boolean isMappingEnabled = AppPreferences.getJobOrdering(context) == 200
                || AppPreferences.getJobOrdering(context) == 201;

        if(isMappingEnabled){
            AppPreferences.setJobOrdering(context, AppPreferences.getJobOrderingBeforeMap(context));
        }

        int currentTab = AppPreferences.getScopedInt(context, "current_tab", 1);
        // tabIntent reads the ordering again, so it sees the value restored above.
        return tabIntent(currentTab);
    }

    //endregion

    public static Intent workflowJobIntent(JobWorkflow workflow) {
        // Always tab 0, with the default flags and no auto-accept.
        return jobIntentByIdAndTab(workflow.getJob().getID(), 0);
    }

    /**
     * Checks whether the job color is one of the bright colors (yellow or white).
     *
     * @param context Needed to get colors from resource ids
     * @param jobColor job color to check
     * @return true if the color is yellow or white
     */
    private static boolean isHighlightColor(Context context, int jobColor){
        // Both reference colors are resolved with a null theme, and the comparison below is exact
        // int equality on those values.
        int yellowColorId = ResourcesCompat.getColor(context.getResources(), R.color.job_yellow, null);
        int whiteColorId = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
        boolean isHighlightColor = false;

        if(jobColor == yellowColorId || jobColor == whiteColorId){
            isHighlightColor = true;
        }

        return  isHighlightColor;
    }
}
