package com.garreno.teltalio.activities.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.base.BaseFragmentActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.welcome.WelcomeScreenActivity;

import app.auth.otp.OtpAuthFragment;
import app.callback2.PickerCallback;
import auth.LoginFragment;
import auth.LoginResult;
import auth.UserSecurityInfo;
import ui.password.ForgotPasswordFragment;
import ui.password.PasswordChangeFragment;

/**
 * The launcher: hosts LoginFragment and takes its result on to the password change, the one-time
 * password, the welcome screens on an employee's first login or the home screen.
 */
public class Login extends BaseFragmentActivity implements PickerCallback {

    /** Opens the login screen over everything else, showing the warning in a dialog. */
    public static void startWithWarning(Context context, String warning) {
        Intent intent = new Intent(context, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("show_warning", true);
        intent.putExtra("warning", warning);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Opens the login screen with the employee's user name filled in, so that they log in again. */
    public static void restartWithEmployee(Context context, Employee employee) {
        AppPreferences.setLoginUsername(context, employee.getUsername());
        startLogin(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            LoginFragment fragment = new LoginFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setListener(this);
        } else if (fragment instanceof PasswordChangeFragment) {
            ((PasswordChangeFragment) fragment).setSessionNavigator(this);
        }
    }

    /** A successful login: an expiring password is changed first, then a required one-time password is asked for. */
    @Override
    public void onPicked(LoginResult result) {
        UserSecurityInfo info = result.getUserInfo();
        try {
            if (info.isPasswordExpiring()) {
                show(PasswordChangeFragment.newInstance(result), "password_change");
            } else if (info.isTwoFactorRequired()) {
                show(OtpAuthFragment.newInstance(result), "login_fragment");
            } else {
                // The welcome screens show on an employee's first login, as OtpAuthFragment does.
                boolean firstRun = AppPreferences.getBooleanPref(this, info.getId() + AppPreferences.showWelcomeScreensKey, true);
                startActivity(new Intent(this, firstRun ? WelcomeScreenActivity.class : MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            // newInstance throws only for a result without user info, which is no success.
        }
    }

    /** The forgot-password button: the typed user name asks for a reset. */
    @Override
    public void onValueSelected(String username) {
        show(ForgotPasswordFragment.newInstance(username), "forgot_password");
    }

    private void show(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(name).commit();
    }
}
