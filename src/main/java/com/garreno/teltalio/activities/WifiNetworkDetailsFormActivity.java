/*
 * Fills a nested workflow's network fields from the current Wi-Fi connection. onCreate loads the
 * form and form field named by the intent extras, and returns to the forms screen when the extras
 * or the form are missing. It uses the field's id as the nested workflow id, shows the workflow's
 * steps and registers a connectivity receiver. Each Wi-Fi broadcast calls refreshNetworkDetails.
 * That method looks up fields by name with findFormField, stores values through
 * FormFieldSteps.enterValue and rebuilds the list.
 */
package com.garreno.teltalio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import app.adapters.FormFieldAdapter;
import formfields.FormFieldSteps;

public class WifiNetworkDetailsFormActivity extends FormSteps {

	private FormField formField;

	/**
	 * Matches on name and the netsted_workflow_id column; returns null when no row matches or when
	 * the query throws, since exceptions are only printed.
	 */
	private FormField findFormField(String name, int workflowId)
	{
		RuntimeExceptionDao<FormField, Integer> dao = getHelper().getFormFieldDao();
		FormField field = null;

		QueryBuilder<FormField, Integer> builder = dao.queryBuilder();

		try
		{
			builder.where()
			.eq("name", SelectArgUtils.stringSelectArg(name))
			.and()
			.eq("netsted_workflow_id", SelectArgUtils.intSelectArg(workflowId));
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try
		{
			field = builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return field;
	}

	private void initViews()
	{
		// Called from onCreate and again after every refresh, so each call builds a new adapter
		// from loadSteps and sets the listeners again.
		List<FormField> steps = loadSteps();

		stepAdapter = new FormFieldAdapter(this, R.layout.job_workflow_list, steps);
		getListView().setAdapter(stepAdapter);
		registerForContextMenu(getListView());

		TextView txtName = (TextView) findViewById(R.id.txtStepName);
		txtName.setText(formField.getName());

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				// Back reports RESULT_OK whether or not any value was captured.
				setResult(RESULT_OK);
				finish();
			}
		});

		Button btnOpenSettings = (Button) findViewById(R.id.OpenNetworkSettings);
		btnOpenSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				// Opens the system Wi-Fi settings; once the user connects there, the registered
				// receiver sees the change and triggers a refresh.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

				startActivity(intent);
			}
		});
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {

			// Only broadcasts about a Wi-Fi network trigger a refresh; the refresh then checks the
			// Wi-Fi state itself instead of relying on this extra.
			NetworkInfo networkInfo = intent.getParcelableExtra(
					ConnectivityManager.EXTRA_NETWORK_INFO);
			int type = networkInfo.getType();

			if (type == ConnectivityManager.TYPE_WIFI) {
				refreshNetworkDetails();
			}
		}  
	};

	/**
	 * Values are saved only while Wi-Fi is connected, and each one only if the nested workflow has
	 * a field with that exact name. The receiver is unregistered after a connected refresh, so
	 * details are captured once per screen.
	 */
	private void refreshNetworkDetails()
	{
		// check for an active network ...
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();

		if (ni.isConnected())
		{
			int ip = wifiInf.getIpAddress();

			// the first octet of the address is held in the lowest byte
			int ip0 = (ip >>> 24) & 0xFF;
			int ip1 = (ip >>> 16) & 0xFF;
			int ip2 = (ip >>> 8) & 0xFF;
			int ip3 = ip & 0xFF;

			FormField ipAddressField = this.findFormField("IP", nestedWorkflowId);

			if(ipAddressField != null)
			{
				FormFieldSteps.enterValue(this, getEmployee(), ipAddressField, 
						String.valueOf(ip3) + "." + String.valueOf(ip2) + "." + String.valueOf(ip1) + "." + String.valueOf(ip0));
			}

			FormField macAddressField = this.findFormField("MAC ADDRESS", nestedWorkflowId);

			if(macAddressField != null)
			{
				FormFieldSteps.enterValue(this, getEmployee(), macAddressField, wifiInf.getMacAddress());
			}

			FormField ssidField = this.findFormField("SSID", nestedWorkflowId);

			if(ssidField != null)
			{
				// getSSID() returns the name wrapped in double quotes when it decodes as UTF-8, so
				// the stored value keeps those quotes.
				FormFieldSteps.enterValue(this, getEmployee(), ssidField, wifiInf.getSSID());
			}

			FormField bssidField = this.findFormField("BSSID", nestedWorkflowId);

			if(bssidField != null)
			{
				FormFieldSteps.enterValue(this, getEmployee(), bssidField, wifiInf.getBSSID());
			}

			FormField linkSpeedField = this.findFormField("SPEED", nestedWorkflowId);

			if(linkSpeedField != null)
			{
				// Stored with its unit, for example a link speed of 72 becomes "72 Mbps".
				FormFieldSteps.enterValue(this, getEmployee(), linkSpeedField, String.valueOf(wifiInf.getLinkSpeed()) + " Mbps");
			}

			FormField RSSIField = this.findFormField("RSSI", nestedWorkflowId);

			if(RSSIField != null)
			{
				// RSSI is stored as a bare dBm number such as "-55".
				FormFieldSteps.enterValue(this, getEmployee(), RSSIField, String.valueOf(wifiInf.getRssi()));
			}

		}

		// Runs on every Wi-Fi broadcast, connected or not, replacing the adapter with one built
		// from freshly loaded steps so newly entered values appear.
		initViews();
		stepAdapter.notifyDataSetChanged();
		// Once connected details are saved the receiver is gone, so the unregister in onDestroy
		// throws and is caught there.
		if (ni.isConnected())
		{
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		RuntimeExceptionDao<Form, Integer> formsDao = getHelper().getFormDao();
		RuntimeExceptionDao<FormField, Integer> formFieldDao = getHelper().getFormFieldDao();

		Bundle bundle = getIntent().getExtras();

		if(bundle != null)
		{
			// getInt returns 0 for a missing key, so an absent id leads to a lookup of id 0.
			int formId = bundle.getInt("form_id");
			int formFieldId = bundle.getInt("form_field_id");

			this.form = formsDao.queryForId(formId);

			// finish() does not end onCreate, so return right after it.
			if(form == null)
			{
				startActivity(new Intent(this, FormsTab.class));
				finish();
				return;
			}

			this.formField = formFieldDao.queryForId(formFieldId);
			// The selected field's own id becomes the nested workflow id used by every
			// findFormField lookup.
			nestedWorkflowId = formField.getID();
		}
		else
		{
			startActivity(new Intent(this, FormsTab.class));
			finish();
			return;
		}

		// The layout must be set before initViews, which looks up the step name and the buttons in
		// it.
		setContentView(R.layout.wifi_networkdetails_activity);
	
		initViews();

		try
		{
			// The finally block shows the toast even if registration throws; the exception itself
			// still propagates.
			registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		finally
		{
			MessageUtils.showToast(this, "Listening for network activity");
		}
	}

	@Override
	protected void onDestroy() 
	{
		try{
			unregisterReceiver(networkReceiver);
		} catch (Exception ex)
		{

		}
		// Any exception from unregistering is swallowed, so super.onDestroy() always runs.
		super.onDestroy();
	}
}
