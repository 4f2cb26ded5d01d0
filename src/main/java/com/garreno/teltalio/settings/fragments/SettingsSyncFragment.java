/*
 * Sync settings screen that binds a frequency spinner, three switches and two buttons to saved
 * preferences, most of them keyed by the employee ID. onCreateView finds the views and sets the
 * button listeners. onViewCreated then loads the context and employee and seeds each control from
 * its saved value. It attaches the change listeners only after seeding, so the seeding does not
 * write back or start a sync. Frequency, Wi-Fi-only and all-assets changes queue a full sync.
 * Clearing asset sync needs confirmation, and login reset clears the session and logs out.
 */
package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.google.android.material.snackbar.Snackbar;

import app.sync4.SyncScheduler;

public class SettingsSyncFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner syncFrequencySpinner;
	private SwitchCompat syncWifiOnlySwitch;
	private SwitchCompat syncReportSwitch;
	private SwitchCompat syncAllAssetsSwitch;
	/**
	 * Set in onViewCreated and read by every listener, so listeners must not fire before that
	 * method runs.
	 */
	private Context context;
	private Button clearAssetSyncButton;
	private Employee employee;
	
	public SettingsSyncFragment() {
	}

	/**
	 * viewId is checked again inside the confirm handler, and the only caller passes the
	 * clear-asset button's id.
	 */
	private void showClearAssetSyncDialog(int viewId) {
		// Create an AlertDialog
		final AlertDialog.Builder confirmDataUsageDialog = new AlertDialog.Builder(
				getActivity());
		confirmDataUsageDialog.setTitle(R.string.warning);
		confirmDataUsageDialog.setMessage(R.string.warning_data_usage_sync_times);
		confirmDataUsageDialog.setPositiveButton(R.string.Confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (viewId == R.id.clearAssetSyncButton) {
							// Stores 0 as the assets last-updated value, and only after the user
							// confirms.
							AppPreferences.setAssetsLastUpdated(getActivity(), 0l);
							Snackbar.make(clearAssetSyncButton, R.string.asset_sync_flag_cleared,
									Snackbar.LENGTH_SHORT).show();
						}
					}
				});
		confirmDataUsageDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Empty, because an AlertDialog button already dismisses the dialog, so cancel
					// leaves every setting unchanged.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		confirmDataUsageDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		int id = buttonView.getId();
		
		if (id == R.id.syncReportSwitch) {
			// The key is the employee ID followed by the key name, so each employee keeps a
			// separate setting.
			AppPreferences.saveBoolean(context, employee.getID() + AppPreferences.showSyncReportKey, isChecked);
			syncReportSwitch.setText(isChecked ? R.string.on : R.string.off);
			Snackbar.make(syncReportSwitch,
					isChecked ? R.string.sync_reporting_enabled : R.string.sync_reporting_disabled,
					Snackbar.LENGTH_SHORT).show();
		} else if (id == R.id.syncWifiOnlySwitch) {
			AppPreferences.saveBoolean(context, employee.getID() + AppPreferences.syncWifiOnlyKey, isChecked);
			syncWifiOnlySwitch.setText(isChecked ? R.string.sync_on_wifi_only : R.string.sync_on_any_network);
			// The new Wi-Fi-only value is saved before the broadcast and the full sync are queued.
			MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.Sync));
			app.sync5.SyncScheduler.enqueueFullSync(context);
			Snackbar.make(syncWifiOnlySwitch,
					isChecked ? R.string.syncing_on_wifi_only : R.string.syncing_on_any_network,
					Snackbar.LENGTH_SHORT).show();
		} else if (id == R.id.syncAllAssetsSwitch) {
			// This setting is not keyed by employee, so it is shared. The last-updated value is
			// also reset to 0 before the full sync is queued.
			AppPreferences.setSyncAllAssets(context, isChecked);
			AppPreferences.setAssetsLastUpdated(getActivity(), 0l);
			syncAllAssetsSwitch.setText(isChecked ? R.string.on : R.string.off);
			MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", context.getString(R.string.Sync));
			app.sync5.SyncScheduler.enqueueFullSync(context);
		}
	}

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		
		if (id == R.id.clearAssetSyncButton) {
			showClearAssetSyncDialog(view.getId());
		} else if (id == R.id.loginResetButton) {
			// The session is cleared and challenge work cancelled before logout is started.
			AppPreferences.clearLoginSession(context);
			new SyncScheduler(context).cancelChallengeWork();
			LogoutActivity.logout(context);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_settings_sync,
				container, false);

		syncFrequencySpinner = (Spinner) rootView.findViewById(R.id.syncFrequencySpinner);
		syncWifiOnlySwitch = (SwitchCompat) rootView.findViewById(R.id.syncWifiOnlySwitch);
		syncAllAssetsSwitch = (SwitchCompat) rootView.findViewById(R.id.syncAllAssetsSwitch);
		syncReportSwitch = (SwitchCompat) rootView.findViewById(R.id.syncReportSwitch);
		clearAssetSyncButton = (Button) rootView.findViewById(R.id.clearAssetSyncButton);
		clearAssetSyncButton.setOnClickListener(this);
		final Button newDataButton = (Button) rootView.findViewById(R.id.loginResetButton);
		newDataButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {

		int viewId = parent.getId();
		if (viewId == R.id.syncFrequencySpinner) {
			// setSelection in onViewCreated causes one callback after the listener is attached,
			// and the "tag" value marks it. Example: saved position 2 gives a first callback with
			// pos 2, which only resets the tag to "" and returns. If the user then picks 1, the
			// code stores 1 and queues a sync. A null tag is skipped the same way.
			if (parent.getTag() == null || parent.getTag().equals("tag")) {
				syncFrequencySpinner.setTag("");
				return;
			}

			// pos is an index into the sync_frequencies array, and it is saved before the full
			// sync is queued.
			AppPreferences.saveInt(context, employee.getID() + AppPreferences.syncFrequencyKey, pos);
			Snackbar.make(syncFrequencySpinner,
					R.string.sync_frequency_updated, Snackbar.LENGTH_SHORT).show();
			app.sync5.SyncScheduler.enqueueFullSync(context);
			syncFrequencySpinner.setTag("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		context = getContext();
		employee = getEmployee();

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.sync_frequencies, android.R.layout.simple_dropdown_item_1line);
		syncFrequencySpinner.setAdapter(adapter);
		// Falls back to index 0 when this employee has no saved frequency.
		int pos = AppPreferences.getIntPref(context, employee.getID() + AppPreferences.syncFrequencyKey, 0);
		syncFrequencySpinner.setSelection(pos);
		syncFrequencySpinner.setTag("tag");
		syncFrequencySpinner.setOnItemSelectedListener(this);

		boolean onWifi = AppPreferences.getBooleanPref(context, employee.getID() + AppPreferences.syncWifiOnlyKey, false);

		// The switch is checked before its listener is attached, so restoring the state does not
		// run onCheckedChanged.
		syncWifiOnlySwitch.setChecked(onWifi);
		syncWifiOnlySwitch.setText(onWifi ? R.string.sync_on_wifi_only : R.string.sync_on_any_network);
		syncWifiOnlySwitch.setOnCheckedChangeListener(this);

		// Read without the employee ID, matching how onCheckedChanged saves it.
		boolean syncAll = AppPreferences.isSyncAllAssets(context);
		syncAllAssetsSwitch.setChecked(syncAll);
		syncAllAssetsSwitch.setText(syncAll ? R.string.on : R.string.off);
		syncAllAssetsSwitch.setOnCheckedChangeListener(this);

		boolean syncReport = AppPreferences.getBooleanPref(context, employee.getID() + AppPreferences.showSyncReportKey, false);
		syncReportSwitch.setChecked(syncReport);
		syncReportSwitch.setText(syncReport ? R.string.on : R.string.off);
		syncReportSwitch.setOnCheckedChangeListener(this);
	}
}
