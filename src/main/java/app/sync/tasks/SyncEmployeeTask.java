/*
 * Checks a TOTP code for an employee through validateMfa on a worker thread. It posts true when
 * the call completes and false when it throws any exception, so callers see only pass or fail.
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;

import app.api.SessionManager;

public class SyncEmployeeTask implements Runnable
{
    private final Employee employee;
    private final String totp;
    private final MutableLiveData result;

    public SyncEmployeeTask(Employee employee, String totp, MutableLiveData result)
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
            SessionManager.validateMfa(Teltalio.getAppContext(), employee, totp);
            result.postValue(true);
        }
        catch(Exception e)
        {
            result.postValue(false);
        }
    }
}
