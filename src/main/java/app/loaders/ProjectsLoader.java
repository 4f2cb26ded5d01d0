/*
 * Builds a content-resolver query for active, non-deleted projects of the employee's company whose
 * name contains a search term, adds contract and user-filter conditions, and posts the cursor to a
 * LiveData. Each placeholder in the selection string is matched by position to an entry in args,
 * so clauses and values are appended together and in the same order.
 */
package app.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;

import java.sql.SQLException;
import java.util.ArrayList;

import app.filter.ProjectFilter;
import provider.ProjectContract;

public class ProjectsLoader implements Runnable {

    private final Context mContext;
    private final ProjectFilter mProjectFilter;

    private MutableLiveData<Cursor> mProjectLiveData;
    private String mName;
    private Employee mEmployee;

    public ProjectsLoader(Context mContext, MutableLiveData<Cursor> mProjectLiveData, String mName, Employee employee, ProjectFilter projectFilter) {
        this.mContext = mContext;
        this.mProjectLiveData = mProjectLiveData;
        this.mName = mName;
        this.mEmployee = employee;
        this.mProjectFilter = projectFilter;
    }

    // Appends the active filter's clause to the query and its values to the arguments.
    private String setFilterQuery(String query, ArrayList<String> args) {
        final int filterType = mProjectFilter.getFilterType();
        final int index = mProjectFilter.getFilterValue();
        final int orderingIndex = mProjectFilter.getOrderingIndex();
        // A filter type of 0 or below adds nothing; date filters bind two values, start then end,
        // and other filters bind one, which must match the placeholders in getFilterClause().
        if (filterType > 0) {
            final ProjectFilter filter = new ProjectFilter(filterType, index, orderingIndex);
            query += filter.getFilterClause();
            if (filter.isDateFilter()) {
                args.add(filter.startMillisText());
                args.add(filter.endMillisText());
            } else {
                args.add(filter.filterValueText());
            }
        }
        return query;
    }

    @Override
    public void run() {
        final int orderingIndex = mProjectFilter.getOrderingIndex();
        // A null name gives "%%", which LIKE matches for any non-null name; "abc" becomes "%abc%",
        // matching names that contain abc.
        final String name = mName == null ? "%%" : "%"+ mName +"%";
        // A failed refresh is only printed; the query still runs with the company's current
        // fields.
        try {
            mEmployee.getCompany().refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Uri shiftJobUri =  ProjectContract.customContentUri;
        String query =
                "projects.is_active = ? " +
                "AND projects.is_deleted = ? " +
                "AND projects.company_id = ? " +
                "AND projects.name LIKE ? ";

        // Values follow the four placeholders above in order: is_active 1, is_deleted 0, the
        // company id, then the name pattern.
        final ArrayList<String> args = new ArrayList<>();
// where
        args.add(String.valueOf(1));

        args.add(String.valueOf(0));

        args.add(String.valueOf(mEmployee.getCompany().getID()));

        args.add(name);
// company has contracts enabled
        if(mEmployee.getCompany().getContractEnabled()) {
            // Two more placeholders, both bound to 0, so args grows to six entries before any
            // filter values.
            query += "AND subcontractors_is_deleted = ? " +
                     "AND contracts_is_deleted = ? ";
            args.add(String.valueOf(0));
            args.add(String.valueOf(0));
        }
        // The filter clause goes last, so its values follow all earlier args.
        query = setFilterQuery(query, args);
        // orderingIndex must be a valid index into sortClauses, or this throws
        // ArrayIndexOutOfBoundsException.
        String sortOrder = ProjectFilter.sortClauses[orderingIndex];
        String[] queryArgs = args.toArray(new String[0]);
        Cursor cursor = mContext.getContentResolver().query(shiftJobUri,
                ProjectContract.projection, query, queryArgs, sortOrder);

        mProjectLiveData.postValue(cursor);
    }
}
