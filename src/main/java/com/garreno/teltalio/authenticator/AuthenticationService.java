/*
 * Hosts the account authenticator as a bound service: onCreate builds one AccountAuthenticatorImpl
 * and onBind hands its binder to the system, with verbose logging around the lifecycle calls.
 */
package com.garreno.teltalio.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.logging.DebugLog;

public class AuthenticationService extends Service {

	private AccountAuthenticatorImpl authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		if (DebugLog.isLoggable("AuthenticationService", Log.VERBOSE)) {
			DebugLog.verbose("AuthenticationService",
					"getBinder()...  returning the AccountAuthenticator binder for intent "
							+ intent);
		}
		// Android calls onCreate before onBind, so the authenticator is already set here.
		return authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		if (DebugLog.isLoggable("AuthenticationService", Log.VERBOSE)) {
			DebugLog.verbose("AuthenticationService", "SampleSyncAdapter Authentication Service started.");
		}
		authenticator = new AccountAuthenticatorImpl(this);
	}

	@Override
	public void onDestroy() {
		if (DebugLog.isLoggable("AuthenticationService", Log.VERBOSE)) {
			DebugLog.verbose("AuthenticationService", "SampleSyncAdapter Authentication Service stopped.");
		}
	}
}
