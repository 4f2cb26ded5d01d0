/*
 * Base for workflow screens: keeps the given context and JobWorkflow and lazily looks up the
 * logged-in employee and that employee's company.
 */
package app.jobfield2;

import android.content.Context;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.AppPreferences;

abstract class JobWorkflowBase {

    protected final Context context;
    private JobWorkflow jobWorkflow;

    private Company company;
    private Employee employee;
    JobWorkflowBase(Context context, JobWorkflow jobWorkflow) {
        this.context = context;
        this.jobWorkflow = jobWorkflow;
    }

    /**
     * Returns null while no employee is found; once a company is found it is cached.
     */
    protected Company getCompany(){
        if(company == null && getEmployee() != null){
            company = getEmployee().getCompany();
        }
        return company;
    }

    /**
     * Loads the employee whose id AppPreferences stores. A null lookup result is not cached, so
     * the next call queries again.
     */
    protected Employee getEmployee() {
        if (employee == null) {
            int employeeId = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            employee = DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeId);
        }
        return employee;
    }

    public JobWorkflow getJobWorkflow() {
        return jobWorkflow;
    }
}
