/*
 * Loads the steps under one nested step of a job and posts them with the position of a default
 * step. run() queries the job's workflows that belong to mNestedStepID and show on mobile. It then
 * scans that cursor for the row whose template_workflow_id equals mTemplateId. The cursor, the
 * nested step id and that position go to the LiveData in a JobCursorInfo.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.activities.jobs.JobCursorInfo;
import com.garreno.teltalio.models.Job;
import app.jobs.contract.JobWorkflowContract;

/**
 * Queries the db for the job steps of a nested step
 * and posts them to the livedata
 */
public class JobStepsLoader implements Runnable {

    /** @var MutableLiveData<JobCursorInfo> */
    private MutableLiveData<JobCursorInfo> mJobStepsLiveData;

    /** @var Context */
    private Context mContext;

    /** @var Job */
    private Job mJob;

    /** @var int */
    private final int mNestedStepID;

    /** @var int */
    private int mTemplateId;

    /**
     * templateID may be -1, which makes the reported default position -1; setTemplateId changes
     * the id for a later run().
     */
    public JobStepsLoader(Context context, MutableLiveData<JobCursorInfo> jobStepsMutableLiveData , Job job,  int nestedStepID,
                          int templateID) {
        this.mContext = context;
        this.mJobStepsLiveData = jobStepsMutableLiveData;
        this.mJob = job;
        this.mNestedStepID = nestedStepID;
        this.mTemplateId = templateID;
    }


    /**
     * Returns -1 for templateId -1 and the position of the first matching row otherwise. It
     * returns 0 when the cursor is null or closed, has no match, or throws.
     */
    private int getWorkflowPositionByTemplateId(Cursor workFlowCursor, int templateId) {
        int resPos = 0;
        if (templateId == -1) {
            return -1;
        } else {
            try {
                if (workFlowCursor == null || workFlowCursor.isClosed()) {
                    return resPos;
                } else {
                    // The scan moves the same cursor that is posted and leaves it past the last
                    // row, so readers of the posted cursor need to reposition it first.
                    for (workFlowCursor.moveToFirst(); !workFlowCursor.isAfterLast(); workFlowCursor.moveToNext()) {
                        int apiId = workFlowCursor.getInt(workFlowCursor.getColumnIndex("template_workflow_id"));
                        if (apiId == templateId) {
                            resPos = workFlowCursor.getPosition();
                            // Moving to the last row and then one further puts the cursor past the
                            // end, so the loop stops after the first match.
                            workFlowCursor.moveToLast();
                            workFlowCursor.moveToNext();
                        }
                    }
                    return resPos;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resPos;
        }
    }


    @Override
    public void run() {
        // returned job workflows cursor
        Cursor jobWorkFlowcursor;
        Uri uri = JobWorkflowContract.CONTENT_URI;
        String[] projection = JobWorkflowContract.DEFAULT_PROJECTION;

        // prepare query args
        String selection = "job_id=? AND  job_workflows.netsted_workflow_id=? AND job_workflows.show_on_mobile=?";

        String sortOrder = "order_number ASC";
        // The arguments follow the placeholders in order: job id, nested step id, then 1 for
        // show_on_mobile.
        String[] selectionArgs = new String[] {
                String.valueOf(mJob.getID()),
                String.valueOf(mNestedStepID),
                String.valueOf(1)
        };

        // run the query
        jobWorkFlowcursor = mContext.getContentResolver().query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);


        // The position is found before posting because the scan moves the cursor the observer will
        // receive.
        int defaultWorkFlowPosition = getWorkflowPositionByTemplateId(jobWorkFlowcursor, mTemplateId);
        JobCursorInfo cursorInfo = new JobCursorInfo(jobWorkFlowcursor, mNestedStepID, defaultWorkFlowPosition);
        mJobStepsLiveData.postValue(cursorInfo);


    }

    /** @param templateId the default template id */
    public void setTemplateId(int templateId) {
        this.mTemplateId =  templateId;
    }
}
