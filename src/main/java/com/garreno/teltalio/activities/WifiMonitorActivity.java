/*
 * Shows live Wi-Fi details: connection state, IPv4 address, SSID, BSSID, MAC address, link speed
 * and RSSI. onCreate binds the text views and fills them once, then registers a receiver for
 * connectivity broadcasts that refreshes them whenever the changed network is Wi-Fi. onDestroy
 * unregisters the receiver before the superclass teardown.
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
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;

public class WifiMonitorActivity extends BaseLoggedInActivity {
	private TextView connectedText;
	private TextView ipText;
	private TextView ssidText;
	private TextView bssidText;
	private TextView macText;
	private TextView speedText;
	private TextView rssiText;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it runs between those two
	 * callbacks.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // check if the changed network is WIFI
	        NetworkInfo nwInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	        if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	            // network is WIFI
	        	updateWifiInfo();
	        }
	    }

	};
	
	private void updateWifiInfo() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // The MAC address is written before the connection check, so it is shown even when
        // disconnected.
        macText.setText((wifiInfo.getMacAddress()));

        if (nwInfo.isConnected()) {
	        // getIpAddress packs the address with its first octet in the lowest byte, so the steps
	        // below split out the four bytes from highest to lowest and print them in reverse. For
	        // 0x0101A8C0: a = 1, b = 1, c = 0xA8 = 168 and d = 0xC0 = 192, giving 192.168.1.1.
	        int ipAddress = wifiInfo.getIpAddress();
	        connectedText.setText("--- CONNECTED ---");
	        // convert IP to string
	        int a = (ipAddress >>> 24);
	        ipAddress = ipAddress & 0xFFFFFF;
	        int b = ipAddress / 0x10000;
	        ipAddress = ipAddress % 0x10000;
	        int c = ipAddress / 0x100;
	        ipAddress = ipAddress % 0x100;
	        int d = ipAddress;
	        ipText.setText("" + d + "." + c + "." + b + "." + a);
	        //Set SSID
	        ssidText.setText(wifiInfo.getSSID());
	        //Set BSSID
	        bssidText.setText(wifiInfo.getBSSID());
	        //Set speed
	        speedText.setText(""+wifiInfo.getLinkSpeed()+" Mbps");
	        //Set RSSI
	        rssiText.setText(""+wifiInfo.getRssi());
        }
        else {
	        // While disconnected, every detail field except the MAC address shows dashes.
	        connectedText.setText("--- DIS-CONNECTED! ---");
	        ipText.setText("---");
	        ssidText.setText("---");
	        bssidText.setText("---");
	        speedText.setText("---");
	        rssiText.setText("---");
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Setup activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_monitor);
		//Get text views to display ip address
		connectedText = (TextView) findViewById(R.id.txtConnected);
		ipText = (TextView) findViewById(R.id.txtIP);
		ssidText = (TextView) findViewById(R.id.txtSsid);
		bssidText = (TextView) findViewById(R.id.txtBssid);
		macText = (TextView) findViewById(R.id.txtMac);
		speedText = (TextView) findViewById(R.id.txtSpeed);
		rssiText = (TextView) findViewById(R.id.txtRssi);
		//Get wifi info and display
		updateWifiInfo();
		//Register receiver to monitor changes
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}
}
