/*
 * Queries a job's active workflow rows whose action is "nestedsteps" and whose netsted_workflow_id
 * is 0, through the content resolver, and posts the Cursor as returned.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.jobs.contract.JobWorkflowContract;

/**
 * Queries the active nested steps of a job and posts the cursor to the live data
 */
public class NestedStepsLoader implements Runnable {

    /** @var Bundle */
    private Bundle mExtras;

    /** @var MutableLiveData<Cursor> */
    private MutableLiveData<Cursor> mMutableLiveData;

    /** @var Context */
    private Context mContext;

    public NestedStepsLoader(Context context, Bundle extras, MutableLiveData<Cursor> mutableLiveData) {
        this.mMutableLiveData = mutableLiveData;
        this.mExtras = extras;
        this.mContext = context;
    }

    @Override
    public void run() {

        Cursor data;

        // A missing job_id key reads as 0, which then queries for job 0.
        int jobId = mExtras.getInt("job_id");

        String selection =  "job_id=? AND  job_workflows.action=? AND  job_workflows.netsted_workflow_id=? AND  job_workflows.active=?";


        // The values follow the placeholders in order: job id, the action name, 0 for
        // netsted_workflow_id and 1 for active.
        String[] selectionArgs = new String[] {
                String.valueOf(jobId),
                "nestedsteps",
                String.valueOf(0),
                String.valueOf(1)
        };

        // No sort order is given, so rows come in the provider's default order. The cursor may be
        // null and is posted as is, and the observer owns closing it.
        data = mContext.getContentResolver().query(
                JobWorkflowContract.CONTENT_URI,
                JobWorkflowContract.SECTION_PROJECTION_ALIASED,
                selection,
                selectionArgs,
                null);


        mMutableLiveData.postValue(data);

    }
}
