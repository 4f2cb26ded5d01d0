/*
 * Screen for changing an employee's password, either forced on expiry or offered before it. The
 * employee id travels in the arguments. onViewCreated loads the employee, sets the title, may show
 * a skip dialog, subscribes to two LiveData streams and asks the view model for the password
 * policy. The new-password field drives an immediate match check against the confirm field. After
 * one second without typing, it also updates a strength bar and the rules text from the loaded
 * policy. Done checks the three fields and submits the change; the observed result either
 * completes login through sessionNavigator or shows a message chosen by error code.
 */
package ui.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.widgets.custom.ProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Timer;
import java.util.TimerTask;

import app.callback2.PickerCallback;

import auth.EmployeeResult;
import auth.LoginResult;
import auth.PasswordPolicy;
import auth.UserSecurityInfo;

@SuppressWarnings("unused")
public class PasswordChangeFragment extends Fragment implements View.OnClickListener, TextWatcher {

    private FragmentActivity activity;
    private Employee employee;
    private PasswordChangeViewModel viewModel;

    private TextInputLayout oldPasswordLayout;
    private TextInputLayout newPasswordLayout;
    private TextInputLayout confirmPasswordLayout;
    private ProgressView progressView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView rulesTextView;

    /**
     * Set by onPolicyLoaded. It stays null until a policy arrives, and also when loading fails, in
     * which case codes 1 and 2 in handlePasswordChangeResult fall back to the generic message.
     */
    private PasswordPolicy passwordPolicy;
    /**
     * The last policy result as a whole; updateStrength reads the policy through this field rather
     * than through passwordPolicy.
     */
    private PasswordPolicyResult policyState;
    /**
     * Must be set through setSessionNavigator before a successful change or a skip, since both
     * call it without a null check.
     */
    private PickerCallback sessionNavigator;
    /**
     * Holds only the expiry warning dialog, which hideProgress dismisses.
     */
    private AlertDialog dialog;

    public PasswordChangeFragment() {
        // Required empty public constructor
    }

    /**
     * Only the user id is stored. The method throws when the login result carries no user info, so
     * callers must handle that before showing the fragment.
     */
    public static PasswordChangeFragment newInstance(LoginResult result) throws Exception {
        Bundle args = new Bundle();

        UserSecurityInfo userInfo = result.getUserInfo();
        if (userInfo != null) {
            int userId = userInfo.getId();
            args.putInt("employee_id", userId);
            PasswordChangeFragment fragment = new PasswordChangeFragment();
            fragment.setArguments(args);
            return fragment;
        } else {
            throw new Exception("failed login");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.password_change_fragment, container, false);

        // init views
        progressView = v.findViewById(R.id.progress_dialog_view);

        titleView = v.findViewById(androidx.core.R.id.title);
        progressBar = v.findViewById(R.id.progressBar);
        rulesTextView = v.findViewById(R.id.passwordRulesTextView);

        oldPasswordLayout = v.findViewById(R.id.oldPasswordTextInputLayout);
        newPasswordLayout = v.findViewById(R.id.newPasswordTextInputLayout);

        // watch the new password field
        EditText pwd = newPasswordLayout.getEditText();
        // Only the new-password field gets the debounced watcher; the confirm field below gets
        // just the match check.
        if (pwd != null) {
            attachPasswordWatchers(pwd);
        }

        confirmPasswordLayout = v.findViewById(R.id.confirmNewPasswordTextInputLayout);
        final EditText confirmPassword = confirmPasswordLayout.getEditText();
        if (confirmPassword != null) {
            confirmPassword.addTextChangedListener(this);
        }

        final Button doneButton = v.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        final Button cancelButton = v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        return v;
    }

    /**
     * The same EditText carries two watchers: this fragment, for the instant mismatch check, and
     * an anonymous one that debounces the strength and rules updates.
     */
    private void attachPasswordWatchers(EditText pwd) {
        // mismatch check
        pwd.addTextChangedListener(this);

        // strength + rules text after 1s debounce
        pwd.addTextChangedListener(new TextWatcher() {
            // A cancelled Timer cannot schedule again, so each edit cancels the pending one and
            // replaces it with a new Timer.
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling drops the task from the previous keystroke. Example: typing "a" then
                // "b" within one second leaves only the task scheduled after "b", which runs once,
                // 1000 ms later, with "ab".
                timer.cancel();
                timer = new Timer();

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Both calls run on the Timer's background thread, so each one moves its
                        // view work onto the UI thread.
                        updateStrengthAsync(editable.toString());
                        refreshRulesText();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Shared by both fields: whichever one changes, both texts are read again, so the error on the
     * confirm field follows edits to either. Equal strings, including two empty fields, clear the
     * error.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        final EditText newPassword = newPasswordLayout.getEditText();
        final EditText confirmPassword = confirmPasswordLayout.getEditText();
        if (newPassword == null || confirmPassword == null) {
            return;
        }

        final String passwordString = newPassword.getText().toString();
        final String confirmPasswordString = confirmPassword.getText().toString();

        if ((!passwordString.equals(confirmPasswordString))) {
            confirmPasswordLayout.setError(getString(R.string.passwords_do_not_match));
        } else {
            confirmPasswordLayout.setError(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(PasswordChangeViewModel.class);
        Bundle args = getArguments();
        Context context = getContext();
        activity = getActivity();

        if (args != null && context != null) {
            // get current user
            int userId = args.getInt("employee_id");
            employee = Employee.fromID(userId);

            // A password with one day or less left gets the expired title and no skip offer; more
            // days get the change title plus the skip dialog.
            if (employee.getPasswordExpiresInDays() <= 1) {
                titleView.setText(activity.getString(R.string.expired_password_for_x, employee.getUsername().trim()));
            } else {
                titleView.setText(activity.getString(R.string.change_password_for_x, employee.getUsername().trim()));

                // offer to skip the change while the password is still valid
                long expiresInDays = (long) employee.getPasswordExpiresInDays();
                // Example: with 5 days left, the dialog message is formatted with 5.
                showExpiryWarning(expiresInDays);
            }

            // setup listeners
            viewModel.getPolicyLiveData().observe(getViewLifecycleOwner(), policyResult -> onPolicyLoaded((PasswordPolicyResult) policyResult));
            // Both observers follow the view lifecycle, so a policy or change result that arrives
            // after the view is gone is not delivered to them.
            viewModel.getChangeResult().observe(getViewLifecycleOwner(), result -> handlePasswordChangeResult((EmployeeResult) result));

            // get password policy
            viewModel.fetchPasswordPolicy(employee.getUsername());
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.doneButton) {
            // the done button was clicked.
            try {
                final EditText oldPassword = oldPasswordLayout.getEditText();
                final EditText newPassword = newPasswordLayout.getEditText();
                final EditText confirmPassword = confirmPasswordLayout.getEditText();
                if (oldPassword != null && newPassword != null && confirmPassword != null) {
                    final String oldPasswordString = oldPassword.getText().toString();
                    final String newPasswordString = newPassword.getText().toString();
                    final String confPasswordString = confirmPassword.getText().toString();
                    // Nothing is sent when the old or new password is empty or the confirmation
                    // differs. Policy rules are not checked here; a weak password comes back as
                    // error code 1.
                    if (oldPasswordString.equals("") || newPasswordString.equals("") || !newPasswordString.equals(confPasswordString)) {
                        Snackbar.make(oldPasswordLayout, R.string.input_failed, Snackbar.LENGTH_SHORT).show();
                    } else {
                        // The progress view stays visible until handlePasswordChangeResult calls
                        // hideProgress.
                        showProgress();
                        viewModel.changePassword(employee.getUsername(), oldPasswordString, newPasswordString);
                    }
                }
            } catch (Exception e) {
                // do nothing
            }
        } else if (id == R.id.cancelButton) {
            navigateBack();
        }
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // Skipped once the activity is missing or destroyed. It also dismisses the expiry dialog,
        // so onDestroy closes that dialog too.
        if (activity == null || activity.isDestroyed()) return;
        progressView.setVisibility(View.GONE);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void navigateBack() {
        activity.onBackPressed();
    }

    public void setSessionNavigator(PickerCallback sessionNavigator) {
        this.sessionNavigator = sessionNavigator;
    }

    /**
     * Receives the change task's outcome: a non-null employee means success; otherwise the error
     * code picks the message.
     */
    private void handlePasswordChangeResult(EmployeeResult result) {
        hideProgress();
        Employee employee = result.getEmployee();
        if (employee != null) {
            // login success
            viewModel.completeLogin(activity, employee);
            // Gives the caller's navigator a new LoginResult built the same way as in
            // onSkipPasswordChange.
            sessionNavigator.onPicked(new LoginResult(new UserSecurityInfo(employee, false)));
        } else {
            Integer errorCode = result.getErrorCode();
            // A result with neither an employee nor a code shows no message; the progress view is
            // already hidden at this point.
            if (errorCode == null) return;
            String message = getString(R.string.password_change_failed);
            // Codes 1 and 2 use their specific text only once the policy is loaded, and code 2
            // also needs the policy's history count. Any other code keeps the generic failure
            // text. Example: code 2 with a history count of 5 puts 5 into the message.
            switch (errorCode) {
                case 1:
                    if (passwordPolicy != null) message = getString(R.string.new_password_too_weak);
                    break;
                case 2:
                    if (passwordPolicy != null)
                        message = getString(R.string.can_not_match_password_history, passwordPolicy.getHistoryCount());
                    break;
                case 3:
                    message = getString(R.string.current_password_expired);
                    break;
                case 4:
                    message = getString(R.string.current_password_invalid);
                    break;
            }

            Snackbar.make(oldPasswordLayout, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Choosing to change the password only lets the dialog close, which leaves the user on this
     * form.
     */
    private static void onChangePasswordChosen(DialogInterface dialogInterface, int i) {
    }

    /**
     * Skipping finishes the login with the current, still valid password, the same way a
     * successful change does.
     */
    private void onSkipPasswordChange(DialogInterface dialogInterface, int i) {
        viewModel.completeLogin(activity, employee);
        sessionNavigator.onPicked(new LoginResult(new UserSecurityInfo(employee, false)));
    }

    /**
     * With a policy, the bar and rules become visible and the rules are built for an empty
     * password. With only an error code, both are hidden. With neither, their visibility is left
     * as it was.
     */
    private void onPolicyLoaded(PasswordPolicyResult policyResult) {
        policyState = policyResult;
        passwordPolicy = policyResult.getPolicy();
        if (passwordPolicy != null) {
            progressBar.setVisibility(View.VISIBLE);
            rulesTextView.setVisibility(View.VISIBLE);

            Spanned policyText = null;
            // fromHtml with a mode flag exists from Android N on; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                policyText = Html.fromHtml(passwordPolicy.buildRequirementsMessage(getContext(), ""), Html.FROM_HTML_MODE_LEGACY);
            } else {
                policyText = Html.fromHtml(passwordPolicy.buildRequirementsMessage(getContext(), ""));
            }
            rulesTextView.setText(policyText);
        } else if (policyResult.getErrorCode() != null) {
            progressBar.setVisibility(View.GONE);
            rulesTextView.setVisibility(View.GONE);
        }
    }

    private void showExpiryWarning(long expiresInDays) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.password_about_to_expire);
        alertDialogBuilder.setMessage(activity.getString(R.string.password_expires_soon_message, expiresInDays));
        alertDialogBuilder.setPositiveButton(R.string.skip_password_change, this::onSkipPasswordChange);
        alertDialogBuilder.setNegativeButton(R.string.change_password, PasswordChangeFragment::onChangePasswordChosen);
        dialog = alertDialogBuilder.show();
    }

    private void refreshRulesText() {
        // Called from the Timer thread; nothing is posted before onViewCreated has stored the
        // activity.
        if (activity == null) return;
        activity.runOnUiThread(this::updateRulesText);
    }

    private void updateRulesText() {
        // The posted work can run after the view is destroyed, so a missing view ends it.
        if (getView() == null) return;
        if (passwordPolicy != null) {
            EditText newPasswordEditText = newPasswordLayout.getEditText();
            if (newPasswordEditText != null) {
                // Reads the field's current text, not the text the timer captured, so the rules
                // reflect the latest input.
                String request = newPasswordEditText.getText().toString();
                Spanned policyText;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    policyText = Html.fromHtml(passwordPolicy.buildRequirementsMessage(getContext(), request), Html.FROM_HTML_MODE_LEGACY);
                } else {
                    policyText = Html.fromHtml(passwordPolicy.buildRequirementsMessage(getContext(), request));
                }
                rulesTextView.setText(policyText);
            }
        }
    }

    private void updateStrengthAsync(final String request) {
        if (activity == null) return;
        activity.runOnUiThread(() -> updateStrength(request));
    }

    private void updateStrength(String request) {
        if (getView() == null) return;
        // Without a policy there is no strength to show, so the bar keeps its current tint and
        // progress.
        if (policyState == null || policyState.getPolicy() == null) return;
        int score = policyState.getPolicy().calculateStrength(request);

        // Up to 25 is red, 26 to 99 orange, and exactly 100 green; a score above 100 keeps the
        // previous tint. Example: a score of 60 gives an orange bar filled to 60.
        if (score <= 25) {
            // use red tint
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.RED));
        } else if (score < 100) {
            // use orange tint
            progressBar.setProgressTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.job_orange, null)));
        } else if (score == 100) {
            // use green tint
            progressBar.setProgressTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(), R.color.job_green, null)));
        }
        progressBar.setProgress(score);
    }

}
