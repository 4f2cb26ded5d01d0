package app.task;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.dialog4.AppProgressDialog;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

/*
 * Marks the selected job workflow as active and the other given workflows as inactive,
 * then reports whether the update succeeded via the callback.
 */
public class WorkflowActiveTask extends BackgroundTask<Void, Object, Object> {

    /**
     * The activity is held weakly so a running task does not keep a closed activity in memory.
     */
    private WeakReference activityRef;
    private DatabaseHelper dbHelper;
    private List workflowIds;
    private JobWorkflow jobWorkflow;
    private int selectedWorkflowId;
    private WorkflowActiveTask.ResultCallback callback;
    private AppProgressDialog progressDialog;

    public interface ResultCallback {
        void onResult(Boolean  result);
    }

    /**
     * Each entry of workflowIds is cast to int in updateWorkflows, so the list must hold Integer
     * values; selectedWorkflowId is compared against those template workflow ids.
     */
    public WorkflowActiveTask(Activity activity, JobWorkflow jobWorkflow, int selectedWorkflowId, DatabaseHelper dbHelper,
                              List workflowIds, WorkflowActiveTask.ResultCallback callback) {
        this.activityRef = new WeakReference(activity);
        this.jobWorkflow = jobWorkflow;
        this.selectedWorkflowId = selectedWorkflowId;
        this.dbHelper = dbHelper;
        this.workflowIds = workflowIds;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return updateWorkflows(params);

    }

    @Override
    protected void onPostExecute(Object result) {
        finish((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only while the activity is reachable; otherwise progressDialog stays
        // null, which finish checks for.
        Activity activity = ((Activity) activityRef.get());
        if (activity != null) {
            progressDialog = AppProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.loading_wait_TXT), true);
        }
        super.onPreExecute();
    }

    /**
     * Sets the workflow matching the selected template workflow id active, and the rest inactive
     *
     * @return true if updated successfully
     */
    protected Boolean updateWorkflows(Void... params) {
        boolean isActive;

        // Each template id is looked up separately, and an id with no row for this job is skipped
        // rather than counted as a failure.
        for (int i = 0; i < workflowIds.size(); i++) {
            // if this is the selected wf set is active or not active
            isActive = ((int) workflowIds.get(i) == selectedWorkflowId);
            QueryBuilder builder = dbHelper.getJobWorkflowDao().queryBuilder();
            try {
                Where where = builder.where();
                where.eq("job_id", SelectArgUtils.objectSelectArg(jobWorkflow.getJob().getID()))
                        .and()
                        .eq("template_workflow_id", SelectArgUtils.objectSelectArg(workflowIds.get(i)));

                // Only the first matching row is updated, so duplicate rows for the same job and
                // template keep their old flag.
                JobWorkflow workflow = (JobWorkflow) builder.queryForFirst();
                if (workflow != null) {
                    workflow.setActive(isActive);
                    dbHelper.getJobWorkflowDao().update(workflow);
                }
            } catch (SQLException sql) {
                sql.printStackTrace();
                // The loop stops at the first SQL error, and rows updated before it keep their new
                // flag.
                return false;
            }
        }
        return true;
    }

    /**
     * Dismisses the progress dialog if the activity is still alive and returns the result to the caller
     *
     * @param result true if the workflows were updated
     */
    protected void finish(Boolean result) {

        // The base post-execute step runs before the dialog is dismissed and before the callback.
        super.onPostExecute(result);

        Activity activity = ((Activity) activityRef.get());
        if (activity != null) {
            // A finishing activity is treated like a collected one, so its dialog is left alone.
            activity = activity.isFinishing() ? null : activity;
        }

        if (activity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        try {
            activityRef.clear();
        } catch (Exception e) {
        }

        // The callback runs even when the activity is gone, so it must not rely on the activity.
        callback.onResult(result);
    }

}
