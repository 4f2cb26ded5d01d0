/*
 * Serves Android AccountManager requests for this app's accounts. Requests that need user input
 * return a bundle whose KEY_INTENT launches AuthenticatorActivity with extras that activity reads:
 * username, authtokenType, confirmCredentials and the response it replies through. Requests that
 * already hold a password check it synchronously through SessionManager.login and answer in the
 * bundle directly. Results use the account type com.garreno.teltalio.auth, and tokens are issued
 * only for the token type com.garreno.teltalio.
 */
package com.garreno.teltalio.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.api.SessionManager;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;

class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

	private final Context context;

	public AccountAuthenticatorImpl(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Shared credential check for confirmCredentials and getAuthToken; it runs
	 * SessionManager.login on the calling thread with the application context.
	 */
	private boolean authenticate(String username, String password) {
		return SessionManager.login(Teltalio.getAppContext(), username, password, null);
	}

	/**
	 * Never adds an account itself and only returns the login activity intent; with no username
	 * extra the activity treats the request as a new account.
	 */
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra("authtokenType", authTokenType);
		intent.putExtra("accountAuthenticatorResponse", response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) {
		// With a password in options the check happens here and KEY_BOOLEAN_RESULT carries the
		// outcome; otherwise the activity is started in confirm mode for the same account name.
		if (options != null && options.containsKey(AccountManager.KEY_PASSWORD)) {
			final String password = options.getString(AccountManager.KEY_PASSWORD);
			boolean verified = authenticate(account.name, password);
			final Bundle result = new Bundle();
			result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, verified);
			return result;
		}
		// Launch AuthenticatorActivity to confirm credentials
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra("username", account.name);
		intent.putExtra("confirmCredentials", true);
		intent.putExtra("accountAuthenticatorResponse", response);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		// Property editing is not offered; every call throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle loginOptions) {
		// If the caller requested an authToken type we don't support, then
		// return an error
		if (!authTokenType.equals("com.garreno.teltalio")) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
			return result;
		}
		// Read the stored password from the Account Manager and verify it;
		// the password itself is returned as the authToken.
		final AccountManager am = AccountManager.get(context);

		final String password = am.getPassword(account);
		// A missing stored password and a failed login both fall through to the re-authentication
		// intent below.
		if (password != null && authenticate(account.name, password)) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.garreno.teltalio.auth");
			result.putString(AccountManager.KEY_AUTHTOKEN, password);
			return result;
		}
		// Launch AuthenticatorActivity to re-authenticate user
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra("username", account.name);
		intent.putExtra("authtokenType", authTokenType);
		intent.putExtra("accountAuthenticatorResponse", response);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		if (authTokenType.equals("com.garreno.teltalio")) {
			return context.getString(R.string.app_name);
		} else
			return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		// Reports false for every feature list, including an empty one.
		final Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle loginOptions) {
		// Launch AuthenticatorActivity to re-authenticate user
		final Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra("username", account.name);
		intent.putExtra("authtokenType", authTokenType);
		intent.putExtra("confirmCredentials", false);
		final Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}
}
