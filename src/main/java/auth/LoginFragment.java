/*
 * Shows the login form and sends the username, password and optional device code to
 * LoginViewModel. Results come back as Event-wrapped LoginResult values through an observer
 * registered in onViewCreated. An error code opens a dialog or reveals the device-code field, and
 * user info goes to the PickerCallback given through setListener. Login is held back until data
 * collection is accepted in DisclaimerDialog, whose onAccepted callback retries it. The activity,
 * views and view model are all captured in onViewCreated, so every other method expects that to
 * have run first.
 */
package auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.callback2.PickerCallback;
import app.dialog.DialogUtils;
import app.dialog.DisclaimerDialog;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.login.fragments.ui.login.LoginViewModel;
import com.garreno.teltalio.signup.SignUpActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.ViewExtensionsKt;
import com.garreno.teltalio.widgets.custom.ProgressView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class LoginFragment extends HiltFragment implements DisclaimerDialog.DisclaimerListener, View.OnClickListener {

    /**
     * Must be set through setListener before a login succeeds or the forgot button is pressed,
     * since both call it without a null check.
     */
    private PickerCallback listener;
    private TextInputEditText usernameField;
    private TextInputEditText passwordField;
    private AlertDialog dialog;
    private ProgressView progressView;
    private CheckBox rememberUsername;
    private TextInputLayout deviceCodeLayout;
    private TextInputEditText deviceCodeField;
    /**
     * Captured in onViewCreated and used for preferences and dialogs; hideLoading in onDestroy
     * reads it.
     */
    private FragmentActivity activity;
    private LoginViewModel viewModel;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    public void onDestroy() {
        // Clears the progress view and any open error dialog before the fragment goes away.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        progressView = view.findViewById(R.id.progress_dialog_view);
        // Uses this fragment as the ViewModelStoreOwner, so the factory comes from the
        // Hilt-wrapped getDefaultViewModelProviderFactory.
        viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        // Bound to the view lifecycle so results stop arriving once the view is destroyed.
        viewModel.getLoginResult().observe(
                getViewLifecycleOwner(), authResult -> {
                    handleLoginResult((Event) authResult);
                }
        );
        checkPlayServices();
        if (getArguments() != null) {
            // A warning passed in the arguments is shown only when show_warning is present and
            // true; the dialog is kept so hideLoading can dismiss it.
            if (getArguments().containsKey("show_warning") && getArguments().getBoolean("show_warning")) {
                dialog = DialogUtils.createErrorDialog(activity, getArguments().getString("warning")).show();
            }
        }

        usernameField = view.findViewById(R.id.edit_loginFragment_username);
        // Prefills the remembered username and puts the cursor after it.
        usernameField.setText(AppPreferences.getLoginUsername(getContext()));
        usernameField.setSelection(usernameField.getText().toString().length());
        passwordField = view.findViewById(R.id.edit_loginFragment_password);
        rememberUsername = view.findViewById(R.id.rememberUsernameCheckbox);
        deviceCodeLayout = view.findViewById(R.id.txtIn_loginFragment_deviceCode);
        deviceCodeField = view.findViewById(R.id.edit_loginFragment_deviceCode);
        Button signUpBtn = view.findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(this);

        Button forgotButton = view.findViewById(R.id.forgotButton);
        forgotButton.setOnClickListener(this);
        forgotButton.setVisibility(View.GONE);

        TextView privacyPolicyTextView = view.findViewById(R.id.policyTextView);
        TextView termsConditionsTextView = view.findViewById(R.id.termsConditionTextView);
        TextView version = view.findViewById(R.id.version);
        version.setText(SystemUtils.getVersionName());

        Spanned spannedPrivacyText = Html.fromHtml(getString(R.string.privacy_policy));
        Spanned spannedTpcText = Html.fromHtml(getString(R.string.terms_conditions_policy));

        privacyPolicyTextView.setText(spannedPrivacyText);
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsConditionsTextView.setText(spannedTpcText);
        termsConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Button loginBtn = view.findViewById(R.id.btnLogin);
        loginBtn.setOnClickListener(this);

        // Starts checked only when a non-empty username is stored; unchecking stores "", so it
        // starts unchecked next time.
        rememberUsername.setChecked(!"".equals(AppPreferences.getLoginUsername(getContext())));

        rememberUsername.setOnClickListener(this::onRememberUsernameChanged);
        passwordField.setOnEditorActionListener(this::onPasswordEditorAction);
    }


    private void hideLoading() {
        // Skips the view work once the host activity is destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void checkPlayServices() {
        // Runs only on the first install; the flag is cleared whether or not the check failed, so
        // the error is shown at most once.
        if (AppPreferences.isFirstTimeInstalled(activity)) {
            // 0 means Play Services are available
            if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != 0) {
                showPlayServicesError();
            }
            // Setting first time to false as we've checked play services so don't need to ask again
            AppPreferences.setFirstTimeInstalled(activity, false);
        }
    }

    private void handleLoginResult(Event loginResultEvent) {
        // A null here ends handling; otherwise the same content is read again with peekContent.
        if (loginResultEvent.getContentIfNotHandled() == null) {
            return;
        }
        LoginResult contentIfNotHandled = (LoginResult) loginResultEvent.peekContent();

        hideLoading();
        Integer errorCode = contentIfNotHandled.getErrorCode();
        // The error and the user info are checked separately; each LoginResult constructor sets
        // only one of them.
        if (errorCode != null) {
            // Code 7 reveals the device-code field with an inline error instead of opening a
            // dialog.
            if (errorCode == 7) {
                deviceCodeLayout.setVisibility(View.VISIBLE);
                deviceCodeLayout.setError(getString(R.string.device_unauthorised_error));
            } else {
                showLoginError(errorCode);
            }
        }
        if (contentIfNotHandled.getUserInfo() != null) {
            // On success the username is saved only if the box is ticked, then the OTP timeout is
            // recorded before the result is passed on.
            if (rememberUsername.isChecked()) {
                AppPreferences.setLoginUsername(activity, usernameField.getText().toString());
            }
            AppPreferences.setOtpTimeout(activity);
            listener.onPicked(contentIfNotHandled);
        }
    }

    /**
     * Saves or clears the stored username as soon as the box is toggled, using the field's current
     * text.
     */
    private void onRememberUsernameChanged(View v) {
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            AppPreferences.setLoginUsername(getContext(), usernameField.getText().toString());
        } else {
            AppPreferences.setLoginUsername(getContext(), "");
        }
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key on the password field submits the form; returning false leaves the editor's
        // default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            attemptLogin();
        }
        return false;
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void attemptLogin() {
        // Until data collection is accepted, a login attempt only opens the disclaimer; onAccepted
        // calls back here.
        if (!AppPreferences.isDataCollectionAccepted(activity)) {
            showBlockingDialog();
        } else {
            showProgress();

            String username = usernameField.getText().toString();
            String passwordHash = passwordField.getText().toString();
            // A null device code becomes an empty string, so the view model always gets a non-null
            // value.
            String deviceCode = deviceCodeField.getText() != null ? deviceCodeField.getText().toString() : "";
            viewModel.login(username, passwordHash, deviceCode);
        }
    }

    private void showLoginError(int errorCode) {
        // Returns without showing anything once the fragment no longer has a context.
        if (getContext() == null || getContext().getApplicationContext() == null) {
            return;
        }
        // Codes 1, 2, 3 and 5 each open a fixed message, 7 reveals the device-code field, and any
        // other code opens the unknown-error message.
        switch (errorCode) {
            case 1:
                dialog = DialogUtils.createErrorDialogFromResource(activity, R.string.error_login_bad_creds).show();
                break;
            case 2:
                dialog = DialogUtils.createErrorDialogFromResource(activity, R.string.error_login_json).show();
                break;
            case 3:
                dialog = DialogUtils.createErrorDialogFromResource(activity, R.string.error_login_network).show();
                break;
            case 5:
                dialog = DialogUtils.createErrorDialog(activity, getString(R.string.no_internet_internet_required)).show();
                break;
            case 7:
                deviceCodeLayout.setVisibility(View.VISIBLE);
                break;
            default:
                dialog = DialogUtils.createErrorDialogFromResource(activity, R.string.error_login_unknown).show();
                break;
        }
    }

    private void showPlayServicesError() {
        // The formatted message is linkified and placed in a TextView with LinkMovementMethod, so
        // its links can be tapped inside the dialog.
        final SpannableString s =
                new SpannableString(getString(R.string.play_services_not_found_message, "help@desk.example"));
        Linkify.addLinks(s, Linkify.ALL);
        int colorWhite = ContextCompat.getColor(activity, R.color.white);
        TextView textView = new TextView(activity);
        textView.setText(s);
        textView.setTextSize(18);
        textView.setBackgroundColor(colorWhite);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(20, 10, 20, 10);

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.play_services_not_found);
        alertDialog.setView(textView);
        alertDialog.setPositiveButton(R.string.OK, (dialog, which) -> dismissDialog(dialog, which));
        alertDialog.show();
    }

    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccepted() {
        AppPreferences.setDataCollectionAccepted(activity, true);
        attemptLogin();
    }

    @Override
    public void onRejected() {
        AppPreferences.setDataCollectionAccepted(activity, false);
        MessageUtils.showSnackbar(activity, getString(R.string.accept_privacy_policy));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLogin) {
            // Hides the keyboard before a login started from the button.
            ViewExtensionsKt.hideSoftInput(getContext(), usernameField);
            attemptLogin();
        } else if (id == R.id.signUpBtn) {
            startActivity(new Intent(activity, SignUpActivity.class));
        } else if (id == R.id.forgotButton) {
            // Passes the trimmed username to the listener for the forgot-password flow.
            listener.onValueSelected(usernameField.getText().toString().trim());
        }
    }

    private void showBlockingDialog() {
        DialogFragment frag = new DisclaimerDialog();
        // Non-cancelable, so the user must accept or reject; the tag lookup keeps a second tap
        // from stacking another copy.
        frag.setCancelable(false);
        FragmentManager fm = getChildFragmentManager();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev == null) {
            frag.show(fm, "dialog");
        }
    }

}
