/*
 * Drives a Bluetooth print job. It starts and binds BluetoothPrinterService and shows the
 * paired-devices list, then swaps in the print fragment once a device is picked and the service
 * reports a connection. handleServiceMessage switches on numeric codes to update the connected
 * flag, the progress dialog and the fragments. Requests are passed to onResult with codes 1
 * (device chosen), 2 (reconnect) and 3 (print), and to sendWhat; printData from the launching
 * intent is what a print request carries.
 */
package com.garreno.teltalio.actions.print;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import app.dialog4.AppProgressDialog;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.print.services.BluetoothPrinterService;
import com.garreno.teltalio.binders.BindableMessagingFragmentActivity;
import com.garreno.teltalio.utils.SystemUtils;

import app.logging.DebugLog;

public class BluetoothPrinterActivity extends
		BindableMessagingFragmentActivity implements
		BluetoothPairedDevicesFragment.OnBluetoothDeviceSelectedListener,
		BluetoothPrintFragment.OnPrintActionListener {

	private AppProgressDialog progressDialog;
	private FragmentManager fragmentManager;
	private BluetoothPrintFragment printFragment;
	/**
	 * Collects name, address and status across calls, and the same bundle becomes the print
	 * fragment's arguments.
	 */
	private Bundle printerArgs;
	private String printData;
	private Bundle extras;
	/**
	 * Set only by service messages 6, 7 and 8. onReconnectRequested reads it to choose between
	 * reconnecting and disconnecting.
	 */
	private boolean connected;

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void handleServiceMessage(Message message) {
		DebugLog.log("RW","From Service "+message.what);
		switch (message.what) {

		// Code 7 clears the connected flag and passes code 2 with reset false to onResult, whereas
		// a user-requested reconnect passes reset true.
		case 7:
			connected = false;
			Bundle b = new Bundle();
			b.putBoolean("reset", false);
			onResult(2,
					b);
			break;
		case 4:
		case 5:
			// Codes 4 and 5 are forwarded unchanged to the list fragment if it is present, and
			// that fragment treats 4 specially.
			if (fragmentManager.findFragmentByTag("paired_devices_list_fragment") != null) {
				((BluetoothPairedDevicesFragment) fragmentManager
						.findFragmentByTag("paired_devices_list_fragment"))
						.updateEmptyState(message.what);
			}
			break;
		case 6:
			// connected to the device
			connected = true;
			dismissProgressDialog();
			printerArgs.putString("status", "Connected");
			// start print fragment
			if (fragmentManager.findFragmentByTag("print_fragment") == null) {
				printFragment.setArguments(printerArgs);
				fragmentManager
						.beginTransaction()
						.replace(R.id.fragment_container,
								printFragment, "print_fragment")
						.addToBackStack("paired_devices_list_fragment")
						.commit();
			} else {
				((BluetoothPrintFragment) fragmentManager
						.findFragmentByTag("print_fragment"))
						.updateStatus("Connected", connected);
			}

			break;
		case 9:
			// connecting to the device failed
			dismissProgressDialog();
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			if (SystemUtils.isBluetoothEnabled()) {
				alt_bld.setTitle(R.string.check_printer);
			} else {
				alt_bld.setTitle(R.string.bluetooth_not_found);
			}
			alt_bld.setMessage(R.string.connecting_failed);
			alt_bld.setCancelable(true);
			alt_bld.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

			AlertDialog alert = alt_bld.create();
			alert.show();

			break;
		case 8:
			// disconnected from the device
			dismissProgressDialog();
			connected = false;
			if (fragmentManager.findFragmentByTag("print_fragment") != null) {
				((BluetoothPrintFragment) fragmentManager
						.findFragmentByTag("print_fragment"))
						.updateStatus("Disconnected", connected);
			}
			break;
		case 10:
			// connecting to the device
			if (!isFinishing()) {
				// Returns early when there is no dialog object or one is already showing, so
				// repeated code 10 messages do not stack dialogs.
				if (progressDialog == null || progressDialog.isShowing()) {
					return;
				}
				progressDialog = AppProgressDialog.show(this,
						getString(R.string.app_name),
						getString(R.string.Connecting), true);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBluetoothDeviceSelected(String deviceName, String address) {
		DebugLog.log("RW", "Name: " + deviceName + " Address: " + address);
		printerArgs.putString("name", deviceName);
		printerArgs.putString("address", address);
		onResult(1,
				printerArgs);
	}

	@Override
	public void onAppForeground() {
		bindToService(BluetoothPrinterService.class, null);
	}

	@Override
	public void onPrintRequested() {
		if (printData != null) {
			Bundle b = new Bundle();
			b.putString("printData", printData);
			onResult(3, b);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		printFragment = new BluetoothPrintFragment();
		BluetoothPairedDevicesFragment listFragment = new BluetoothPairedDevicesFragment();
		fragmentManager = getSupportFragmentManager();
		printerArgs = new Bundle();
		extras = getIntent().getExtras();

		// printData is required, and the activity finishes without it.
		if (extras != null && extras.getString("printData") != null) {
			printData = extras.getString("printData");
		} else {
			finish();

		}
		progressDialog = new AppProgressDialog(getApplicationContext());
		// application start, start bluetooth service
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container,
							listFragment,
							"paired_devices_list_fragment").commit();
			startService(new Intent(getBaseContext(),
					BluetoothPrinterService.class));
			bindToService(BluetoothPrinterService.class, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bluetooth_printer, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends code 11 after the base teardown when the activity is destroyed.
		sendWhat(11);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.finish_activity) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReconnectRequested() {
		// When not connected, this shows a progress dialog and requests a reconnect with reset
		// true. When connected, it shows a disconnect dialog unless one is already up, then sends
		// code 8.
		if (!connected) {
			progressDialog = AppProgressDialog.show(this,
					getString(R.string.app_name),
					getString(R.string.Reconnecting), true);
			Bundle b = new Bundle();
			b.putBoolean("reset", true);
			onResult(
					2,
					b);
		} else {
			if (!isFinishing() && !progressDialog.isShowing()) {
				progressDialog = AppProgressDialog
						.show(this, getString(R.string.app_name),
								getString(R.string.disconnect), true);
			}

			sendWhat(8);
		}
	}

}
