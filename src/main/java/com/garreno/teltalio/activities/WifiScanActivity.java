/*
 * Lets the user pick a Wi-Fi access point from a scan and returns the pick to the caller. onCreate
 * reads an optional job workflow id, registers a receiver for scan results and starts a scan. Each
 * results broadcast formats every access point as one line, and showScanResults puts a new
 * SsidListAdapter on the list on the UI thread. Tapping a row asks for confirmation; OK finishes
 * with RESULT_OK plus the workflow id and the row text, and the back button finishes with
 * RESULT_CANCELED.
 */
package com.garreno.teltalio.activities;


import app.logging.DebugLog;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInListActivity;

import java.util.Arrays;
import java.util.List;


public class WifiScanActivity extends BaseLoggedInListActivity implements
		View.OnClickListener, MediaPlayer.OnPreparedListener {
	private ProgressBar progressBar;
	private Button goBackButton;
	private BroadcastReceiver scanReceiver;
	private int jobWorkflowId;
	private SsidListAdapter adapter;

	String[] ssids = new String[] {};

	private final String logTag = getClass().getName();

	private String getSsidAt(int index) {
		String ssid = null;

		// An index outside the current array yields null, so a tap on a row that is no longer in
		// the array does nothing.
		try {
			ssid = ssids[index];
		} catch (Exception ex) {
			return ssid;
		}
		return ssid;
	}

	private void showScanResults(String[] ssids) {

		// The array is stored on the field before posting, so the Runnable, getSsidAt and
		// onConfigurationChanged all read the latest results.
		this.ssids = ssids;
		runOnUiThread(new Runnable() {
			public void run() {
				// Failures are logged together with the current array instead of propagating out
				// of the UI-thread task.
				try {
					adapter = new SsidListAdapter(WifiScanActivity.this.ssids);
					getListView().setAdapter(adapter);
					((SsidListAdapter) getListView().getAdapter()).notifyDataSetChanged();
					// The spinner hides once results are shown, and nothing in this class shows it
					// again.
					progressBar.setVisibility(View.GONE);
				} catch (Exception ex) {
					DebugLog.log(logTag, Arrays.toString(WifiScanActivity.this.ssids));
					DebugLog.log(logTag, "notify error: " + ex.getMessage());
				}
			}
		});
	}

	@Override
	protected void onListItemSelected(ListView l, View v, int position, long id) 
	{
		final String ssid = getSsidAt(position);

		if(ssid != null)
		{
			new AlertDialog.Builder(this)
			.setTitle("Select Wifi")
			.setMessage(ssid)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					Intent returnIntent = new Intent();
					// jobWorkflowId is sent back as received, or as 0 when the caller passed none.
					returnIntent.putExtra("job_workflow_id", jobWorkflowId);
					// The result is the whole formatted row (SSID, frequency, BSSID and level),
					// not the bare network name.
					returnIntent.putExtra("result", ssid);
					setResult(Activity.RESULT_OK, returnIntent);
					dialog.dismiss();
					finish();
				}
			})
			.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			}).show();
		}
	}

	class SsidListAdapter extends ArrayAdapter<String> {

		String[] items;

		SsidListAdapter(String[] items) {
			super(WifiScanActivity.this, android.R.layout.simple_expandable_list_item_2, android.R.id.text1, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position without reusing convertView, and only
			// text1 of the two-line layout is filled.
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(android.R.layout.simple_expandable_list_item_2, parent, false);

			TextView label = (TextView) row.findViewById(android.R.id.text1);
			String val = "";
			try {
				// A position outside items leaves the row blank instead of throwing.
				val = items[position];
			} catch (Exception ex) {

			}
			label.setText( val);
			DebugLog.log(logTag, "getView pos: " + position);
			DebugLog.log(logTag, "getView res: " + val);

			return (row);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		int viewId = v.getId();

		if(viewId == R.id.goBackButton)
		{
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) 
	{
		// Rebuilds the list from the stored ssids array, so the current results stay visible after
		// the configuration change.
		adapter = new SsidListAdapter(ssids);
		getListView().setAdapter(adapter);
		((SsidListAdapter) getListView().getAdapter()).notifyDataSetChanged();
		super.onConfigurationChanged(config);

	}

	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);

		Bundle extras = getIntent().getExtras();
		
		// Without the extra, jobWorkflowId keeps its default of 0.
		if(extras != null && extras.containsKey("job_workflow_id"))
		{
			this.jobWorkflowId = extras.getInt("job_workflow_id");
		}
		setContentView(R.layout.activity_wifi_scan);

		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.goBackButton = (Button) findViewById(R.id.goBackButton);
		this.goBackButton.setOnClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

		scanReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				try {
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					List<ScanResult> scanResults = wm.getScanResults();

					// Each ScanResult becomes one line: SSID "Home" at 2412 with level -60 gives
					// "SSID: Home Frequency: 2412MHz BSSID:", then the BSSID, then " Level-60dbM".
					String[] results = new String[scanResults.size()];
					int index = 0;

					for (ScanResult res : scanResults) {
						results[index] = "SSID: " + res.SSID
								+ " Frequency: " + res.frequency + "MHz"
								+ " BSSID:" + res.BSSID + " Level"
								+ res.level + "dbM";
						index++;
					}

					showScanResults(results);
				} catch (Exception ex) {
					DebugLog.log(logTag, "could not run scan results: " + ex.getMessage());
				}

			}
		};
		// Registered before startScan so that results from this scan are not missed.
		registerReceiver(scanReceiver, intentFilter);

		// 1 is ListView's single-choice mode.
		getListView().setChoiceMode(1);
		// Starts with the empty array so the list is bound before any results arrive.
		adapter = new SsidListAdapter(ssids);
		getListView().setAdapter(adapter);
		
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifi.startScan();
	}

	@Override
	protected void onDestroy() 
	{
		// The receiver is registered in onCreate on every path, so it is always unregistered here.
		unregisterReceiver(scanReceiver);
		super.onDestroy();
	}
}
