/*
 * Asks the server for a password reset for a username on a worker thread. It posts true when a
 * non-null reply comes back, and false when the reply is null or any exception is thrown.
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;

import app.api.SessionManager;

public class CheckAccountTask implements Runnable
{
    private final String username;
    private final MutableLiveData result;

    public CheckAccountTask(String username, MutableLiveData result)
    {
        this.username = username;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            result.postValue(SessionManager.requestPasswordReset(Teltalio.getAppContext(), username) != null);
        }
        catch(Exception e)
        {
            result.postValue(false);
        }
    }
}
