/*
 * Callback contract that hands a Login instance to whoever implements onLogin.
 */
package app.callback2;

import com.garreno.teltalio.activities.login.Login;

public interface LoginCallback {

    public void onLogin(Login self);
}
