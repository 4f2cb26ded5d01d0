/*
 * Fetches the non-deleted files of one project within the employee's company from the content
 * provider and posts the Cursor to a LiveData.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import provider.ProjectFileContract;

import java.util.ArrayList;
import java.util.List;

public class ProjectFilesLoader implements Runnable {

    /** @var Context */
    private final Context mContext;

    /** @var int */
    private final int mProjectId;

    /** @var Employee */
    private Employee mEmployee;
    /** @var MutableLiveData<Cursor> */
    private MutableLiveData<Cursor> mJobLiveData;


    public ProjectFilesLoader(Context context, MutableLiveData<Cursor> jobsLiveData, int projectID, Employee employee) {
        this.mContext = context;
        this.mJobLiveData = jobsLiveData;
        this.mProjectId = projectID;
        this.mEmployee = employee;
    }

    @Override
    public void run() {
        //returned project files Cursor
        Cursor jobsCursor;

        // Work out what to load
        Uri uri = ProjectFileContract.customContentUri;
        String[] projection = ProjectFileContract.projection;
        String sortOrder = null;
        String selection = null;
        String[] args = null;

        // The list order must match the placeholders in the selection below: is_deleted 0, the
        // company id, then the project id.
        List<String> selectArguments = new ArrayList<>();
        selectArguments.add(String.valueOf(0));
        selectArguments.add(String.valueOf(mEmployee.getCompany().getID()));
        selectArguments.add(String.valueOf(mProjectId));

        // Passing a zero-length array lets toArray allocate an array of the exact size.
        args = selectArguments.toArray(new String[0]);
        selection = "projectfiles.is_deleted = ? AND projectfiles.company_id = ? AND projectfiles.project_id = ? ";


        // With sortOrder null the provider's default ordering applies. The posted cursor may be
        // null, and the observer owns closing it.
        jobsCursor = mContext.getContentResolver().query(
                uri,
                projection,
                selection,
                args,
                sortOrder);

        mJobLiveData.postValue(jobsCursor);

    }
}
