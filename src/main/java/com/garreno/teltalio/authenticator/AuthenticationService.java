package com.garreno.teltalio.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import logging.Logger2;

public class AuthenticationService extends Service {

	private AccountAuthenticatorImpl authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		if (Logger2.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Logger2.verbose("AuthenticationService",
					"getBinder()...  returning the AccountAuthenticator binder for intent "
							+ intent);
		}
		return authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		if (Logger2.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Logger2.verbose("AuthenticationService", "SampleSyncAdapter Authentication Service started.");
		}
		authenticator = new AccountAuthenticatorImpl(this);
	}

	@Override
	public void onDestroy() {
		if (Logger2.isLoggable("AuthenticationService", Log.VERBOSE)) {
			Logger2.verbose("AuthenticationService", "SampleSyncAdapter Authentication Service stopped.");
		}
	}
}
