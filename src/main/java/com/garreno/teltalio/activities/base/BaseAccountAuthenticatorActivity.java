package com.garreno.teltalio.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseAccountAuthenticatorActivity;

/**
 * Base for account-authenticator screens: gets the ORMLite DatabaseHelper through its parent and
 * tracks the lifecycle flags.
 */
public class BaseAccountAuthenticatorActivity extends OrmLiteBaseAccountAuthenticatorActivity<DatabaseHelper> {
	
	// Intent passed to the activity.
	private Intent currentIntent;
	
	// Application context.
	private Context appContext;
	
	// Active flags.
	private boolean active;
	private boolean stateRestored;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// We're active now.
		this.active = true;
		
		// Store the initial intent.
		this.currentIntent = getIntent();
		
		// Retrieve and store the application context for subsequent use.
		this.appContext = getApplicationContext();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Store current intent for later use.
		this.currentIntent = intent;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		// Cleared on every pause, so stateRestored is true only between a restore and the next
		// pause.
		this.stateRestored = false;
		
		// No longer active.
		this.active = false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		// Set after the framework restores saved state, which happens after onStart.
		this.stateRestored = true;
	}
	
}
