package com.garreno.teltalio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivityTabRedirect extends Activity {
	
	/**
	 * The counter is static and shared by all instances. From 0, onCreate sets it to 1 and the
	 * following onResume redirects to MainActivity. The "clearcounter" extra resets it first.
	 */
	private static int launchCounter = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Bundle extras;
		extras = getIntent().getExtras();
		
		if (extras != null) {
			if (extras.getBoolean("clearcounter")) 
				launchCounter = 0;	
		}
		
		if (launchCounter == 1) {
			Intent myIntent = new Intent(this, MainActivity.class);
			startActivity(myIntent);
			launchCounter = 0;
			finish();
		} else {
			launchCounter = 1;
		}
	}

	@Override
	protected void onResume () {
		super.onResume();
		
		if (launchCounter == 1) {
			Intent myIntent = new Intent(this, MainActivity.class);
			startActivity(myIntent);
			launchCounter = 0;
			finish();
		} else {
			launchCounter = 1;
		}
	}
}
