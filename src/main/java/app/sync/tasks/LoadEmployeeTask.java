/*
 * Requests TOTP setup data for the current session on a worker thread and posts a ResultHolder
 * that wraps either the reply or a numeric failure state. Failures are sorted by exception type
 * and, for coded errors, by network state and message text, giving state 1, 2, 4, 5 or 6.
 */
package app.sync.tasks;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.utils.SystemUtils;

import app.errors.CodedException;
import app.errors.InvalidJsonException;

import app.api.SessionManager;
import viewmodels.ResultHolder;

public class LoadEmployeeTask implements Runnable
{
    private final MutableLiveData result;

    public LoadEmployeeTask(MutableLiveData result)
    {
        this.result = result;
    }

    @Override
    public void run()
    {
        // Set on every failure branch before it is posted, and not used on success.
        int state;
        try
        {
            result.postValue(new ResultHolder(SessionManager.configureTotp(Teltalio.getAppContext())));
        }
        catch(Exception e)
        {
            //Failed to get or process the response
            if(e instanceof CodedException)
            {
                //Check for internet connectivity.
                boolean connected = SystemUtils.isWifiConnected(Teltalio.getAppContext())
                        || SystemUtils.isMobileDataConnected(Teltalio.getAppContext());
                // A coded error with neither Wi-Fi nor mobile data connected becomes state 5,
                // whatever its message.
                if(connected)
                {
                    //Check for Credentials issue.
                    if("Error from server: Invalid Credentials".equals(e.getMessage()))
                    {
                        state = 1;
                    }
                    else
                    {
                        //Other Error
                        state = 6;
                    }
                }
                else
                {
                    //Internet issue
                    state = 5;
                }
            }
            else if(e instanceof InvalidJsonException)
            {
                //Invalid JSON
                state = 2;
            }
            else
            {
                //Generic error.
                state = 4;
            }

            result.postValue(new ResultHolder(state));
        }
    }
}
