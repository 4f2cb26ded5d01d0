package app.loaders;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.query.JobTemplateQuery;
import app.data.store.DatabaseHelpers;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import net.sqlcipher.database.SQLiteDatabase;

public class JobTemplateLoader implements Runnable {

    /** @var MutableLiveData */
    private MutableLiveData<Cursor> mJobTemplateLiveData;

    /** @var int */
    private int mCompanyID;

    /** @var string */
    private String mName;

    /** @var Employee */
    private Employee mEmployee;

    public JobTemplateLoader(int companyID, MutableLiveData<Cursor> jobTemplateLiveData, String name, Employee employee) {
        this.mJobTemplateLiveData = jobTemplateLiveData;
        this.mCompanyID = companyID;
        this.mName =  name;
        this.mEmployee = employee;
    }

    @Override
    public void run() {
        try{
            QueryBuilder builder = DatabaseHelpers.getDefaultHelper().getJobTemplateDao().queryBuilder();
            QueryBuilder jobTemplateTeamBuilder = DatabaseHelpers.getDefaultHelper().getTeamJobTemplateDao().queryBuilder();
            // The team check uses the employee's company, while the filters below use mCompanyID.
            JobTemplateQuery templateQuery = new JobTemplateQuery(mEmployee.getCompany());

            // set the job template team table
            jobTemplateTeamBuilder.where().eq("company_id", mCompanyID);
            // get the ORMLite where object
            Where where = builder.where();
            where.eq("is_deleted", false);
            // i counts the top-level clauses other than the status one: is_deleted, the optional
            // name and company_id. and(i+1) adds the status clause, so with a name i is 3 and
            // and(4) joins all four.
            int i = 1;
            String[] queryArgs = null;
            if (mName != null && !mName.equals("")) {
                SelectArg selectArg = new SelectArg();
                String ww = "%" + mName + "%";
                selectArg.setValue(ww);
                // bind the name as an argument of the raw query
                where.like("name", selectArg);
                // The SelectArg leaves a placeholder in the prepared statement, so rawQuery needs
                // the same value in queryArgs; without a name there is no placeholder and
                // queryArgs stays null.
                queryArgs = new String[] {ww};
                i++;
            }

            // Non-admins see status 1 only, while admins see status 0 or 1, merged by or(2) into a
            // single clause.
            if (!mEmployee.isAdmin()){
                where.eq("job_template_status_id", 1);
            }else {
                where.eq("job_template_status_id", 0);
                where.eq("job_template_status_id", 1);
                where.or(2);
            }

            // add to the where clause
            i++;
            where.eq("company_id", mCompanyID);

            // and now set the 'and'
            if (i >0) {
                // and number to condition count , which is i +1
                where.and(i+1);
            }

            // join the team templates when there are any
            if (templateQuery.hasTeamJobTemplates()) {
                // The team table, with its company_id condition, is joined only when team
                // templates exist.
                builder.join(jobTemplateTeamBuilder);
            }

            // order by template name
            builder.orderBy("name", true);

            // run the statement directly on the encrypted database
            String query = builder.prepare().getStatement();
            SQLiteDatabase db = DatabaseHelpers.getDefaultHelper().getReadableDatabase("DATABASE_PASSWORD_PLACEHOLDER");
            // The raw cursor is handed to the observer, which must close it.
            Cursor cursor = db.rawQuery(query, queryArgs);
            mJobTemplateLiveData.postValue(cursor);

        } catch (Exception ne) {
            // On any failure observers receive no value.
            ne.printStackTrace();
        }
    }
}
