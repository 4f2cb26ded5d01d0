package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;

import auth.EmployeeResult;

import app.api.SessionManager;
import app.errors.CodedException;

/**
 * The result always receives an EmployeeResult, holding either the returned employee or an integer
 * code. Nothing is thrown to the caller.
 */
public class LoginTask implements Runnable
{
    private final String username;
    private final String password;
    private final String devicecode;
    private final MutableLiveData result;

    public LoginTask(String username, String password, String devicecode, MutableLiveData result)
    {
        this.username = username;
        this.password = password;
        this.devicecode = devicecode;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            result.postValue(new EmployeeResult(SessionManager.changePassword(Teltalio.getAppContext(), username, password, devicecode)));
        }
        catch (CodedException e)
        {
            // A non-coded failure posts 0, which cannot be told apart from a coded error whose
            // code is 0.
            result.postValue(new EmployeeResult(e.getCode()));
        }
        catch(Exception e)
        {
            result.postValue(new EmployeeResult(0));
        }
    }
}
