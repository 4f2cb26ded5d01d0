/*
 * Runs a password change on a worker thread and reports the outcome through a LiveData holder as
 * an EmployeeResult. On success the result is built from the server reply; on failure it is built
 * from an error code.
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;

import auth.EmployeeResult;

import app.api.SessionManager;
import app.errors.CodedException;

public class ChangePasswordTask implements Runnable
{
    private final String username;
    private final String oldPassword;
    private final String newPassword;
    private final MutableLiveData result;

    public ChangePasswordTask(String username, String oldPassword, String newPassword, MutableLiveData result)
    {
        this.username = username;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            // postValue is used because run executes off the main thread; observers receive the
            // value later on the main thread.
            result.postValue(new EmployeeResult(SessionManager.changePassword(Teltalio.getAppContext(), username, oldPassword, newPassword)));
        }
        catch (CodedException e)
        {
            result.postValue(new EmployeeResult(e.getCode()));
        }
        catch(Exception e)
        {
            // Any exception that carries no code of its own is reported as code 0.
            result.postValue(new EmployeeResult(0));
        }
    }
}
