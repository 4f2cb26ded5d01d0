package com.garreno.teltalio.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.api.SessionManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseAccountAuthenticatorActivity;

import app.logging.DebugLog;

import app.dialog4.AppProgressDialog;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends BaseAccountAuthenticatorActivity {

	/** The Intent flag to confirm credentials. */
	private Boolean confirmCredentials = false;
	private AccountManager accountManager;
	private final Handler handler = new Handler();
	private String username;
	private String password;
	private String authToken;
	private String authTokenType;
	private Thread loginThread;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private TextView messageView;

	protected boolean requestNewAccount = false;

	private CharSequence getLoginErrorMessage() {
		getString(R.string.app_name);

		if (TextUtils.isEmpty(username)) {
			return getText(R.string.login_activity_newaccount_text);
		} else if (TextUtils.isEmpty(password)) {
			return getText(R.string.login_activity_loginfail_text_pwmissing);
		}
		return null;
	}

	@Override
	public void onCreate(Bundle icicle) {
		DebugLog.d("AuthenticatorActivity", "onCreate(" + icicle + ")");
		super.onCreate(icicle);

		accountManager = AccountManager.get(this);
		DebugLog.d("AuthenticatorActivity", "loading data from Intent");
		final Intent intent = getIntent();
		username = intent.getStringExtra("username");
		authTokenType = intent.getStringExtra("authtokenType");
		// Sets flag for feature in the display that lets the user edit their
		// name. They can typically do this only the first time they log into this app
		requestNewAccount = (username == null);
		confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

		DebugLog.d("AuthenticatorActivity", "    request new: " + requestNewAccount);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_authenticator);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);

		messageView = (TextView) this.findViewById(R.id.message);
		usernameEdit = (EditText) this.findViewById(R.id.username_edit);
		passwordEdit = (EditText) this.findViewById(R.id.password_edit);

		usernameEdit.setText(username);
		messageView.setText(getLoginErrorMessage());

		// The OK button starts the login.
		findViewById(R.id.ok_button).setOnClickListener(this::handleLogin);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AppProgressDialog dialog = new AppProgressDialog(this);
		dialog.setMessage(getText(R.string.ui_activity_authenticating));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DebugLog.d("AuthenticatorActivity", "dialog cancel has been invoked");
				if (loginThread != null) {
					loginThread.interrupt();
					finish();
				}
			}
		});
		return dialog;
	}

	/**
	 * Handles clicks on the OK button. Starts the login with the entered
	 * username/password in the background.
	 *
	 * @param view
	 *            The OK button for which this method is invoked
	 */
	public void handleLogin(View view) {
		if (requestNewAccount) {
			username = usernameEdit.getText().toString();
		}
		password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			messageView.setText(getLoginErrorMessage());
		} else {
			// Show a progress popup dialog
			showProgressDialog();
			loginThread = SessionManager.loginInBackground(this, username, password, handler);
		}
	}

	/**
	 * Called from onAuthenticationResult() after a successful confirm
	 * credentials request. Stores the password and sets the
	 * AccountAuthenticatorResult which is sent back to the caller.
	 *
	 * @param result
	 *            the confirmCredentials result.
	 */
	protected void finishConfirmCredentials(boolean result) {
		DebugLog.d("AuthenticatorActivity", "finishConfirmCredentials()");
		final Account account = new Account(username, "com.garreno.teltalio.auth");
		accountManager.setPassword(account, password);
		final Intent intent = new Intent();
		intent.putExtra("booleanResult", result);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Called from onAuthenticationResult() after a successful login. Adds the
	 * account (or updates its password) in AccountManager and sets the
	 * AccountAuthenticatorResult which is sent back to the caller.
	 */

	protected void finishLogin() {
		DebugLog.d("AuthenticatorActivity", "finishLogin()");
		final Account account = new Account(username, "com.garreno.teltalio.auth");

		if (requestNewAccount) {
			accountManager.addAccountExplicitly(account, password, null);
			// Enable automatic sync for this account.
			ContentResolver.setSyncAutomatically(account, "com.garreno.teltalio", true);
		} else {
			accountManager.setPassword(account, password);
		}
		final Intent intent = new Intent();
		authToken = password;

		intent.putExtra("authAccount", username);
		intent.putExtra("accountType", "com.garreno.teltalio.auth");
		if (authTokenType != null && authTokenType.equals("com.garreno.teltalio"))
			intent.putExtra("authtoken", authToken);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void dismissProgressDialog() {
		dismissDialog(0);
	}

	public void onAuthenticationResult(boolean result) {
		DebugLog.d("AuthenticatorActivity", "onAuthenticationResult(" + result + ")");

		// Hide the progress dialog
		dismissProgressDialog();
		if (result) {
			if (!confirmCredentials) {
				finishLogin();
			} else {
				finishConfirmCredentials(true);
			}
		} else {
			DebugLog.error("AuthenticatorActivity", "onAuthenticationResult: failed to authenticate");
			if (requestNewAccount) {
				messageView.setText(getText(R.string.login_activity_loginfail_text_both));
			} else {
				messageView.setText(getText(R.string.login_activity_loginfail_text_pwonly));
			}
		}
	}

	protected void showProgressDialog() {
		showDialog(0);
	}

}
