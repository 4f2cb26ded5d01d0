/*
 * Searches the local job table and posts the matching list. A job matches when it is viewable,
 * belongs to the employee's company and has one of a fixed set of statuses; when search text is
 * given, its identifier must also contain that text. The Where clauses are added one by one and
 * joined at the end with and(n), so n must equal the number of top-level clauses.
 */
package app.loaders;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.data.store.DatabaseHelpers;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.util.List;

public class JobSearchLoader implements Runnable {

    /** @var MutableLiveData<List<Job>> */
    private MutableLiveData<List<Job>> mJobSearchLiveData;

    /** @var String */
    private String mSearchText;

    /** @var Employee */
    private Employee mEmployee;

    public JobSearchLoader(String searchText, MutableLiveData<List<Job>> jobSearchMutableLiveData, Employee employee) {
        this.mJobSearchLiveData = jobSearchMutableLiveData;
        this.mSearchText = searchText;
        this.mEmployee = employee;
    }

    @Override
    public void run() {

        QueryBuilder builder = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();
        SelectArg selectArg = new SelectArg();
        // The text is wrapped in % on both sides for a substring LIKE match; "12" becomes %12%.
        selectArg.setValue("%" + mSearchText + "%");
        try {
            // get the ORMLite where object
            Where where = builder.where();
            where.eq("viewable", true);
            where.eq("job_status_id",  1).or()
                    .eq("job_status_id", 15).or()
                    .eq("job_status_id", 6).or()
                    .eq("job_status_id", 5).or()
                    .eq("job_status_id", 3);
            // i + 1 is the clause count. viewable, the OR group of statuses, the identifier LIKE
            // and company_id make 4; without search text there are 3.
            int i = 3;
			if (!mSearchText.equals("")) {
                // the string lookup
                where.like("identifier", selectArg);
			} else {
			    i = 2;
			}
			
			// add to the where clause
			where.eq("company_id", SelectArgUtils.objectSelectArg(mEmployee.getCompany()));
			
			// combine all clauses with AND
			where.and(i + 1);
			
			// run the query and post the jobs
		    mJobSearchLiveData.postValue(builder.query());
		} catch (Exception ne) {
		    // On any failure nothing is posted to the LiveData.
		    ne.printStackTrace();
		}

    }
}
