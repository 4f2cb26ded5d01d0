/*
 * Logs a user in synchronously and returns a LoginResult instead of throwing. On success it
 * authenticates, downloads the company logo, registers an Android account holding the password,
 * turns on automatic sync for that account, and wraps the employee in UserSecurityInfo. On failure
 * it maps the exception to a numeric state the same way the TOTP loader does, and adds state 7 for
 * code 24 from the TELTALIO source.
 */
package app.sync.tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SystemUtils;

import kotlin.jvm.internal.Intrinsics;

import app.api.SessionManager;
import app.errors.CodedException;
import app.errors.InvalidJsonException;

import auth.LoginResult;
import auth.UserSecurityInfo;

public final class LoginRepository
{
    public final LoginResult login(String username, String password, String deviceCode)
    {
        // These checks run outside the try, so a null argument throws to the caller before any
        // network work instead of becoming a LoginResult.
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(deviceCode, "deviceCode");

        LoginResult loginResult;
        try
        {
            Employee employee = SessionManager.authenticate(Teltalio.getAppContext(), username, password, deviceCode);
            // The catch also covers these later steps, so if the logo download or account setup
            // throws, the login is reported as failed even though authentication succeeded.
            employee.getCompany().downloadMainLogo();
            Account account = new Account(username, "com.garreno.teltalio.auth");
            AccountManager accountManager = AccountManager.get(Teltalio.getAppContext());
            accountManager.addAccountExplicitly(account, password, null);
            ContentResolver.setSyncAutomatically(account, "com.garreno.teltalio", true);
            loginResult = new LoginResult(new UserSecurityInfo(employee));
        }
        catch(Exception e)
        {
            // Starts at 1, but every branch below assigns its own value.
            int state = 1;
            if(e instanceof CodedException)
            {
                //Check for internet connectivity.
                boolean connected = SystemUtils.isWifiConnected(Teltalio.getAppContext())
                        || SystemUtils.isMobileDataConnected(Teltalio.getAppContext());
                if(connected)
                {
                    if(Intrinsics.areEqual("Error from server: Invalid Credentials", e.getMessage()))
                    {
                        state = 1;
                    }
                    else
                    {
                        // Code 24 maps to 7 only when the error source is TELTALIO.
                        if( ((CodedException)e).getCode() == 24 &&
                            ((CodedException)e).getSource() == CodedException.ErrorSource.TELTALIO)
                        {
                            state = 7;
                        }
                        else
                        {
                            //Other errors while connected.
                            state = 6;
                        }
                    }
                }
                else
                {
                    state = 5;
                }
            }
            else if(e instanceof InvalidJsonException)
            {
                state = 2;
            }
            else
            {
                state = 4;
            }

            loginResult = new LoginResult(state);
        }
        return loginResult;
    }
}
