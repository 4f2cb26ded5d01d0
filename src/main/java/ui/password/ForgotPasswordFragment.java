/*
 * Screen that asks for a username and requests a password reset for it. newInstance puts the
 * username into the arguments, and onViewCreated copies it into the field and subscribes to the
 * view model's result. Done checks the field, shows a blocking progress dialog and submits the
 * request. The observed result closes the dialogs, then either shows a toast and goes back or
 * shows an error dialog.
 */
package ui.password;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.MessageUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.DialogUtils;
import app.dialog4.AppProgressDialog;

@SuppressWarnings("unused")
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity activity;
    private ForgotPasswordViewModel viewModel;

    private TextInputLayout usernameLayout;

    /**
     * Created on first use by showLoading and reused after that; dismissDialogs closes it but
     * keeps the instance for the next request.
     */
    private AppProgressDialog loadingDialog;
    /**
     * Holds the error dialog from a failed reset so that the next result or onDestroy can close
     * it.
     */
    private AlertDialog alertDialog;

    public ForgotPasswordFragment(){
        // Required empty public constructor
    }

    /**
     * The username travels in the arguments bundle under "username", so the system can rebuild the
     * fragment through the empty constructor and still prefill the field.
     */
    public static ForgotPasswordFragment newInstance(String username){
        final ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.password_forgot_fragment, container, false);

        // init views
        usernameLayout = v.findViewById(R.id.usernameTextInputLayout);

        final Button doneButton = v.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        final Button cancelButton = v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        return v;
    }

    /**
     * The ViewModel comes from a provider scoped to this fragment, so it survives configuration
     * changes. Its result is observed with the view lifecycle owner, so nothing is delivered once
     * the view is destroyed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ForgotPasswordViewModel.class);

        Bundle args = getArguments();
        Context context = getContext();
        // Cached here because navigateBack, showLoading and onResetResult all use it;
        // dismissDialogs treats a null activity as nothing to close.
        activity = getActivity();

        if (args != null && context != null) {
            EditText usernameEditText = usernameLayout.getEditText();
            if (usernameEditText != null){
                String username = args.getString("username");
                usernameEditText.setText(username);
                // Puts the cursor at the end of a prefilled name; an empty or missing name skips
                // setSelection.
                if(username != null && !username.equals("")){
                    usernameEditText.setSelection(usernameEditText.getText().toString().length());
                }
            }
        }

        // setup listeners
        viewModel.getResult().observe(getViewLifecycleOwner(), success -> onResetResult((Boolean) success));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.doneButton) {
            // the done button was clicked.
            try {
                final EditText usernameEditText = usernameLayout.getEditText();
                if (usernameEditText != null){
                    final String username = usernameEditText.getText().toString();
                    // An empty field only shows a Snackbar: no request is sent and no progress
                    // dialog appears. Any exception in this branch ends in the catch below without
                    // a message.
                    if (username.equals("")) {
                        Snackbar.make(usernameLayout, R.string.input_failed, Snackbar.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog goes up before the request is submitted, so it
                        // covers the whole round trip; only onResetResult closes it.
                        showLoading();
                        viewModel.requestReset(usernameEditText.getText().toString());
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
        dismissDialogs();
        super.onDestroy();
    }

    /**
     * Leaves through the activity's back handling; both cancel and a successful reset end up here.
     */
    private void navigateBack(){
        activity.onBackPressed();
    }

    private void dismissDialogs(){
        // Before onViewCreated has stored the activity, no dialog can have been created, so there
        // is nothing to do.
        if (activity == null) return;
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }

    private void showLoading() {
        // Built once with setCancelable(false), so a back press cannot close it while the request
        // runs.
        if (loadingDialog == null) {
            loadingDialog = new AppProgressDialog(this.activity);
            loadingDialog.setMessage(getString(R.string.loading_wait_TXT));
            loadingDialog.setDismissible(false);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    /**
     * The observer calls this with the task's outcome. Both dialogs are closed first, so the
     * progress dialog never stays on top of the toast or the error dialog.
     */
    private void onResetResult(Boolean result){
        dismissDialogs();
        // true confirms the request and closes the screen. false keeps the screen open behind an
        // error dialog, so the name can be corrected and sent again.
        if (result){
            MessageUtils.showToast(activity, activity.getString(R.string.message_sent_sever));
            navigateBack();
        } else {
            alertDialog = DialogUtils.createErrorDialog(activity, getString(R.string.an_error_occurred)).show();
        }
    }
}
