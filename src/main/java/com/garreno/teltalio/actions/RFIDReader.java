/*
 * Waits in the foreground for an NFC tag and returns the tag's id as a hex string to the activity
 * that started it. onResume turns on foreground dispatch aimed back at this same class, so a tag
 * found while the screen is shown arrives through onNewIntent. onNewIntent puts the hex id in the
 * "result" extra with RESULT_OK and finishes, and onPause turns dispatch off again. The cancel
 * button finishes with RESULT_CANCELED instead, and the title comes from the named job workflow or
 * from an extra_title extra.
 */
package com.garreno.teltalio.actions;


import app.pending.PendingIntentCompat;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.job.intents.JobIntents;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.StringUtils;


@SuppressLint("NewApi")
public class RFIDReader extends BaseLoggedInActivity implements View.OnClickListener {
	/**
	 * Looked up in onCreate; both lifecycle methods use it only after NfcUtils reports NFC
	 * enabled, and any exception there is swallowed.
	 */
	private NfcAdapter nfcAdapter = null;
	private String tagId = null;

	private void enableNfcForeground() {
		Intent intent = new Intent(this, getClass());
		PendingIntent pendingIntent = PendingIntentCompat.getActivity(this,
				intent, 1);
		IntentFilter[] intentFilters = new IntentFilter[] { new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED), };

		nfcAdapter.enableForegroundDispatch(this, pendingIntent,
				intentFilters, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rfid_reader);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		int jobWorkflowId = -1;
		TextView title = (TextView) findViewById(R.id.textViewTitle);
		Bundle bundle = getIntent().getExtras();
		// When job_workflow_id is present, extra_title is never read, even if the workflow lookup
		// below finds nothing and the title stays unchanged.
		if (bundle != null) {

			if (bundle.containsKey("job_workflow_id")) {
				jobWorkflowId = bundle.getInt("job_workflow_id", -1);
			} else {
				if (bundle.containsKey("extra_title")) {

					title.setText(bundle.getString("extra_title", ""));
				}
			}
		} else {
			// With no extras at all the current tab screen is started, but this activity still
			// finishes its setup and stays open.
			startActivity(JobIntents.currentTabIntent());
		}
		if (jobWorkflowId != -1) {
			JobWorkflow jobWorkflow = getHelper().getJobWorkflowDao().queryForId(jobWorkflowId);
			if (jobWorkflow != null) {
				title.setText(jobWorkflow.getName());
			}
		}
		final Button btnCancel = (Button) findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onNewIntent(Intent intent) {

		try {
			// If the intent carries no tag, t is null and the resulting exception is swallowed,
			// leaving the reader open for the next scan.
			Tag t = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			tagId = StringUtils.toHex(t.getId());

			MessageUtils.showToast(this,"Tag scanned");
			final Intent data = new Intent();
			data.putExtra("result", tagId);
			setResult(RESULT_OK, data);
			finish();

		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (NfcUtils.isNfcEnabled(getBaseContext())) {
				nfcAdapter.disableForegroundDispatch(this);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (NfcUtils.isNfcEnabled(getBaseContext())) {
				enableNfcForeground();
			}
		} catch (Exception ex) {
		}

	}
}
