/*
 * OrmLite tab activity base with a DatabaseHelper that keeps the latest intent and simple
 * lifecycle flags.
 */
package com.garreno.teltalio.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseTabActivity;

public class BaseTabActivity extends OrmLiteBaseTabActivity<DatabaseHelper> {
	/**
	 * active is set in onCreate and cleared in onPause; restored is set by onRestoreInstanceState
	 * and cleared in onPause.
	 */
	private boolean active, restored;
	private Intent currentIntent;
	private Context appContext;

	public Context getAppContext() {
		// Reads the application context on each call instead of using the field stored in
		// onCreate.
		return this.getApplicationContext();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		active = true;
		currentIntent = this.getIntent();
		appContext = this.getApplicationContext();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent){
	    super.onNewIntent(intent);
	    // Keeps the intent from a relaunch, since getIntent alone still returns the first intent
	    // unless setIntent is called.
	    currentIntent = intent;
	}


	@Override
	protected void onPause() {
		super.onPause();

		restored = false;

		active = false;
	}


	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restored = true;
	}

}
