/*
 * Lists Bluetooth devices through a DeviceListAdapter and reports the picked device's name and
 * address to its host activity, which must implement OnBluetoothDeviceSelectedListener. The host
 * also calls updateEmptyState with a service status code, which stops discovery and changes the
 * empty-list message.
 */
package com.garreno.teltalio.actions.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.inject.EmployeeSessionFragment;

import assetCategoryDao.DeviceListAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.SystemUtils;

import java.util.HashMap;

public class BluetoothPairedDevicesFragment extends EmployeeSessionFragment {
	
	private OnBluetoothDeviceSelectedListener listener;
	private DeviceListAdapter deviceAdapter;
	private Context context;
	private TextView emptyView;
	
	public interface OnBluetoothDeviceSelectedListener {
	    public void onBluetoothDeviceSelected(String deviceName, String address);
	}
	
	/**
	 * Code 4 selects the not-found text, and any other code selects the no-paired-devices text.
	 * emptyView and context must already be set by onCreateView and onViewCreated.
	 */
	public void updateEmptyState(int state){
		if (deviceAdapter != null) {
			deviceAdapter.stopDiscovery();
		}
		if (state == 4) {
			emptyView.setText(context.getString(R.string.bluetooth_not_found));
		} else {
			emptyView.setText(context.getString(R.string.bluetooth_no_paired_devices_found));
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with ClassCastException, so a host without the listener never
		// reaches onListItemClick.
		if (!(activity instanceof OnBluetoothDeviceSelectedListener)) {
			throw new ClassCastException(activity.toString() + " must implemenet onBluetoothDeviceSelected");
		}
		listener = (OnBluetoothDeviceSelectedListener) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bluetooth_paired_list, container, false);
		emptyView = (TextView) view.findViewById(R.id.textEmpty);
		return view;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position,
			long id) {
		// The address is looked up by the clicked row's name, so the map holds one address per
		// device name.
		HashMap<String, String> deviceAddresses = deviceAdapter.getDeviceAddresses();
		String deviceName = deviceAdapter.getItem(position);
    	listener.onBluetoothDeviceSelected(deviceName, deviceAddresses.get(deviceName));
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity().getBaseContext();
		Activity deviceListActivity = getActivity();
		emptyView.setText(context.getString(R.string.bluetooth_no_paired_devices_found));
		deviceAdapter = new DeviceListAdapter(context);
		
		getListView().setAdapter(deviceAdapter);
		// When the adapter has no rows the list shows emptyView, whose text is switched below and
		// by updateEmptyState.
		getListView().setEmptyView(emptyView);
		
		// Display a different message if bluetooth isn't enabled
		if (!SystemUtils.isBluetoothEnabled()) {
			emptyView.setText(context.getString(R.string.bluetooth_not_found));
			// The enable request is started from the host activity with request code 0, so its
			// result is delivered to the activity, not to this fragment.
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			deviceListActivity.startActivityForResult(enableBtIntent, 0);
		}
	}
}
