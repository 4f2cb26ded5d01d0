/*
 * Supplies the LoginViewModel class name as a fixed string.
 */
package auth;

public abstract class LoginViewModelClassName {

    public static String getLoginViewModelClassName() {
        return "com.garreno.teltalio.activities.login.fragments.ui.login.LoginViewModel";
    }
}
