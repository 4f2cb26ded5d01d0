/*
 * Queries the content resolver for one project's notes in the employee's company that are not
 * marked deleted, then posts the resulting cursor to a LiveData. It implements Runnable and uses
 * postValue, so it can run on a background thread.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;

import provider.ProjectNoteContract;

public class NotesLoader implements Runnable {

    private final Context mContext;
    private MutableLiveData<Cursor> mJobLiveData;
    private final int mProjectId;
    private Employee mEmployee;

    public NotesLoader(Context context, MutableLiveData<Cursor> jobLiveData, int projectId, Employee employee) {
        mContext = context;
        mJobLiveData = jobLiveData;
        mProjectId = projectId;
        mEmployee = employee;
    }

    @Override
    public void run() {
        String[] projection = ProjectNoteContract.projection;
        Uri shiftJobUri =  ProjectNoteContract.customContentUri;


        // Each clause appended to query has one placeholder, and its value is added to args in the
        // same step, keeping their positions aligned.
        final ArrayList<String> args = new ArrayList<>();
        final StringBuilder query = new StringBuilder();
// where
        query.append("projectnotes.is_deleted = ? ");
        args.add(String.valueOf(0));

        query.append("AND projectnotes.company_id = ? ");
        // If getCompany() returns null this throws NullPointerException before any query runs.
        args.add(String.valueOf(mEmployee.getCompany().getID()));

        query.append("AND projectnotes.project_id = ? ");
        args.add(String.valueOf(mProjectId));

        String[] queryArgs = args.toArray(new String[0]);
        String queryString = query.toString();
        Cursor cursor = mContext.getContentResolver().query(shiftJobUri,
                projection, queryString, queryArgs, "ORDER BY updated_on ASC");

        // ContentResolver.query may return null, and that null is posted as-is; observers receive
        // the value on the main thread.
        mJobLiveData.postValue(cursor);
    }
}
