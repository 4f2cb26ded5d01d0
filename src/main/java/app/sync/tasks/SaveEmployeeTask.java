/*
 * Confirms MFA setup for an employee with a TOTP code on a worker thread. It posts true if
 * confirmMfa returns without throwing and false on any exception, so the reason for a failure is
 * not passed on.
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;

import app.api.SessionManager;

public class SaveEmployeeTask implements Runnable
{
    private final Employee employee;
    private final String totp;
    private final MutableLiveData result;

    public SaveEmployeeTask(Employee employee, String totp, MutableLiveData result)
    {
        this.employee = employee;
        this.totp = totp;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            SessionManager.confirmMfa(Teltalio.getAppContext(), employee, totp);
            result.postValue(true);
        }
        catch(Exception e)
        {
            result.postValue(false);
        }
    }
}
