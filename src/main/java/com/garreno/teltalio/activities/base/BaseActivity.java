package com.garreno.teltalio.activities.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteBaseFragmentActivity;

import app.pending.PendingIntentCompat;

/**
 * Base for NFC-aware screens: while resumed, it routes tag-discovered intents to this activity and
 * hands each tag UID to onTagRead.
 */
@SuppressLint("NewApi")
public class BaseActivity extends OrmLiteBaseFragmentActivity<DatabaseHelper> {

	// Intent passed to the activity.
	private Intent currentIntent;
	
	private boolean active;
	private boolean stateRestored;

	private Context appContext;
	private NfcAdapter mAdapter;
	
	public Context getAppContext() {
		return getApplicationContext();
	}
	
	/**
	 * Hook for subclasses. It gets the tag UID as hex for each tag intent that reaches
	 * onNewIntent. The default does nothing.
	 */
	protected void onTagRead(String tagId){
		
	}
	/**
	 * Does nothing when there is no NFC adapter. Any exception is printed and dispatch stays off.
	 */
	private void enableNfcForeground() {
		
		try {
			if (mAdapter != null) {
				// getClass() is the runtime subclass, so dispatched intents target the activity on
				// screen, not this base class.
				Intent intent = new Intent(this, getClass());
				PendingIntent pendingIntent = PendingIntentCompat.getActivity(this, intent, 0);
				IntentFilter[] filters = new IntentFilter[1];
		
				filters[0] = new IntentFilter();
				filters[0].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		
				// Null tech lists mean only the action filter decides which tags are dispatched.
				mAdapter.enableForegroundDispatch(this, pendingIntent, filters,
						null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mAdapter = NfcUtils.getNfcAdapter(getApplicationContext());
		
		// We're active now.
		this.active = true;
		
		// Store the initial intent.
		this.currentIntent = getIntent();
		
		// Retrieve and store the application context for subsequent use.
		this.appContext = getApplicationContext();
				

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Errors while disabling dispatch are ignored so teardown continues.
		try {
			// Verify if the NFC is enabled
			if (NfcUtils.isNfcEnabled(getBaseContext())) {
				
				// Disable the reader if the reading needs to be interrupted.
				mAdapter.disableForegroundDispatch(this);
			}
		} catch (Exception e) {
			
		}
		
		

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Store current intent for later use.
		this.currentIntent = intent;

		// An intent without a tag extra throws here. The exception is only printed and onTagRead
		// is not called.
		try {

			// Get the tag from the intent.
			Tag tagFromIntent = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			// Get Tag UID
			onTagRead(StringUtils.toHex(tagFromIntent.getId()));

		} catch (Exception e) {
			
			e.printStackTrace();
			
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		this.stateRestored = false;

		// No longer active.
		this.active = false;

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		this.stateRestored = true;

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Verify if the NFC is enabled
		boolean statusNfc = NfcUtils.isNfcEnabled(getBaseContext());
		
		// Enabled on every resume, because foreground dispatch may only be active while the
		// activity is resumed.
		if(statusNfc){
			enableNfcForeground();
		}
	}

}
