package com.garreno.teltalio.activities.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.StringUtils;

import app.pending.PendingIntentCompat;

/**
 * NFC-aware fragment base. Each tag read plays an alert sound created in onCreate and released in
 * onDestroy.
 */
@SuppressLint("NewApi")
public class BaseFragmentActivity extends HiltOrmLiteFragmentActivity {

	// Intent passed to the activity.
	private Intent currentIntent;

	// Active flags.
	private boolean active;
	private boolean stateRestored;

	// Application context.
	private Context appContext;
	
	// NFC Adapter.
	private NfcAdapter mAdapter;

	// Audio.
	private MediaPlayer alertPlayer;

	/**
	 * Enables NFC Foreground dispatching.
	 */
	@SuppressWarnings("deprecation")
	protected void enableNfcForeground() {

		// Failures are ignored silently, leaving dispatch off without any log.
		try {
			if (mAdapter != null) {

				Intent intent = new Intent(this, getClass());
				PendingIntent pendingIntent = PendingIntentCompat.getActivity(this, intent, 0);
				IntentFilter[] filters = new IntentFilter[1];
	
				filters[0] = new IntentFilter();
				filters[0].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
	
				mAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
			}
		}
		catch(Exception e) {
			
		}
	}

	/**
	 * Application context
	 * 
	 * @return Application context
	 */
	public Context getAppContext() {
		return getApplicationContext();
	}

	/**
	 * Processes the tag read via the NFC adapter.
	 * 
	 * @param uid
	 *            UID of the tag.
	 */
	protected void onTagRead(String uid) {

		// Play the notification sound.
		alertPlayer.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Get the adapter for NFC
		mAdapter = NfcUtils.getNfcAdapter(getApplicationContext());

		// We're active now.
		this.active = true;

		// Store the initial intent.
		this.currentIntent = getIntent();

		// Retrieve and store the application context for subsequent use.
		this.appContext = getApplicationContext();

		// Alert sound played when a tag is read.
		alertPlayer = MediaPlayer.create(getBaseContext(), R.raw.alert);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Disabling dispatch runs in its own try, and the player is released after it, even if
		// disabling dispatch throws.
		try {
			// Verify if the NFC is enabled
			boolean statusNfc = NfcUtils.isNfcEnabled(getBaseContext());
			
			if (statusNfc) {
				
				// Disable the reader if the reading needs to be interrupted.
				mAdapter.disableForegroundDispatch(this);
			}
			
			mAdapter = null;
		}
		catch(Exception e) {
			
		}

		// Releases the player created in onCreate. The field is then nulled so it is not used
		// after release.
		if (alertPlayer != null) {
			alertPlayer.release();
			alertPlayer = null;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		// Store current intent for later use.
		this.currentIntent = intent;

		// onTagRead here plays the alert, so overriders must call super to keep the sound. Any
		// exception, such as a missing tag extra or one thrown by an override, is swallowed
		// without a log.
		try {
			// Get the tag from the intent.
			Tag tagFromIntent = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			// Get Tag UID
			onTagRead(StringUtils.toHex(tagFromIntent.getId()));
		}
		catch(Exception e) {
			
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
		
		// Verify if the NFC is enabled
		if (statusNfc) {
			
			// Enable the NFC Foreground Dispatching.
			enableNfcForeground();
		}

	}

}
