/*
 * Queries the fields of one job that are marked to show on mobile, through the content resolver,
 * and posts the resulting Cursor ordered by order_number. When the job template's settings hide
 * empty job fields, an extra SQL fragment from JobFieldContract is appended to the selection.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplateSettings;
import app.jobs.contract.JobFieldContract;

public class JobFieldsLoader implements Runnable{

    /** @var Context */
    private Context mContext;

    /** @var MutableLiveData<Cursor> */
    private MutableLiveData<Cursor> mJobFieldLiveData;

    /** @var Job */
    private Job mJob;

    public JobFieldsLoader(Context context, MutableLiveData<Cursor> jobFieldLiveData, Job job) {
        this.mContext = context;
        this.mJobFieldLiveData = jobFieldLiveData;
        this.mJob = job;
    }

    @Override
    public void run() {
        //returned JobFields Cursor
        String[] args;
        StringBuilder selection;

        Cursor jobFieldsCursor;
        Uri uri = JobFieldContract.CONTENT_URI;
        String[] projection = JobFieldContract.PROJECTION;
        String sortOrder = "order_number ASC";
        selection = new StringBuilder();
        selection.append("job_fields.job_id=? AND job_fields.show_on_mobile=?");
        // The arguments match the two placeholders in order: the job id, then 1 for
        // show_on_mobile.
        args = new String[] {
                String.valueOf(mJob.getID()),
                String.valueOf(1)
        };

        // get template settings ' JobTemplateSettings'
        JobTemplateSettings jobTemplateSettings =  mJob.getJobTemplate().getTemplateSettings();

        // extend the selection when the template hides empty job fields
        if (jobTemplateSettings !=null) {
            // The fragment is appended with no separator and no new arguments, so it has to bring
            // its own leading connective and contain no placeholders.
            if (jobTemplateSettings.isJobFieldHideIfEmpty()) {
                selection.append(JobFieldContract.getActionValidationSql());
            }
        }

        // The resolver may return null. The cursor is posted as is, null or not, and the observer
        // owns closing it.
        jobFieldsCursor = mContext.getContentResolver().query(
                uri,
                projection,
                selection.toString(),
                args,
                sortOrder);

        mJobFieldLiveData.postValue(jobFieldsCursor);

    }
}
