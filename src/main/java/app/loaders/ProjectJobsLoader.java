/*
 * Fetches the viewable jobs of one project that belong to the current employee within their
 * company, and posts the Cursor. The ordering comes from the JobSortOrder passed in.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import app.filter.JobSortOrder;
import providers.JobsContract;

import java.util.ArrayList;
import java.util.List;

public class ProjectJobsLoader implements Runnable {

    /** @var Context */
    private final Context mContext;

    /** @var int */
    private final int mProjectId;

    /** @var JobSortOrder */
    private final JobSortOrder  mProjectFilter;

    /** @var Employee */
    private Employee mEmployee;

    /** @var MutableLiveData<Cursor> */
    private MutableLiveData<Cursor> mJobLiveData;

    public ProjectJobsLoader(Context context, MutableLiveData<Cursor> jobsLiveData, int projectID, Employee employee, JobSortOrder projectFilter) {
        this.mContext = context;
        this.mJobLiveData = jobsLiveData;
        this.mProjectId = projectID;
        this.mEmployee = employee;
        this.mProjectFilter = projectFilter;
    }

    @Override
    public void run() {
        //returned Jobs Cursor
        Cursor jobsCursor;

        // Work out what to load
        Uri uri = JobsContract.CONTENT_URI;
        String[] projection = JobsContract.PROJECTION;
        String selection = null;
        String[] args = null;
        List<String> selectArguments = new ArrayList<>();

        // Each argument is added next to the fragment that holds its placeholder, which keeps the
        // two in step. The finished selection reads (jobs.company_id = ? AND jobs.employee_id = ?)
        // AND jobs.viewable = ? AND jobs.project_id = ?.
        selectArguments.add(String.valueOf(mEmployee.getCompany().getID()));
        selection = "(jobs.company_id = ? AND " + "jobs.employee_id = ?) AND ";
        selectArguments.add(String.valueOf(mEmployee.getID()));
        selection += "jobs.viewable = ? AND ";
        selectArguments.add(String.valueOf(1));
        selection += "jobs.project_id = ?";
        selectArguments.add(String.valueOf(mProjectId));

        // The sort clause is handed to the provider as the ORDER BY text.
        String sortOrder = mProjectFilter.getSortClause();
        args = selectArguments.toArray(new String[0]);

        // The cursor, possibly null, is posted unchanged, and the observer owns closing it.
        jobsCursor = mContext.getContentResolver().query(
                uri,
                projection,
                selection,
                args,
                sortOrder);

        mJobLiveData.postValue(jobsCursor);

    }
}
