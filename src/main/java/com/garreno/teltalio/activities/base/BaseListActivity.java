package com.garreno.teltalio.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseListActivity;

/**
 * Base list screen with ORMLite DatabaseHelper access and a helper for running work off the UI
 * thread.
 */
public class BaseListActivity extends OrmLiteBaseListActivity<DatabaseHelper>  {
	
	// Intent passed to the activity.
	private Intent currentIntent;
	
	// Application context.
	private Context appContext;
	
	// Active flags.
	private boolean active;
	private boolean stateRestored;

	/**
	 * Application context
	 * @return Application context
	 */
	public Context getAppContext()
	{
		return getApplicationContext();
	}
	
	/** 
	 * Runs the target runnable in an asynchronous background task.
	 */
	public Thread runInBackground(final Runnable target) 
	{
		// A plain thread not tied to the lifecycle. It keeps running after the activity is
		// destroyed, and the target must not touch views directly.
		Thread thread = new Thread() 
		{
			@Override
			public void run() 
			{
				target.run();
			}
		};
		
		thread.start();
		
		// Returned already started, so callers may join or interrupt it. Calling start again
		// throws IllegalThreadStateException.
		return thread;
	}
	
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
		
		this.stateRestored = false;
		
		// No longer active.
		this.active = false;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		this.stateRestored = true;
	}
	
}
