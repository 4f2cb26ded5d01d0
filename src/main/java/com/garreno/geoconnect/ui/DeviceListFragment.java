/*
 * Lists bonded and discovered Bluetooth devices in a RecyclerView and drives scanning through the
 * host activity. The host must implement OnDeviceSelectedListener and be a
 * BindableMessagingActivity. The scan button either asks the user to enable Bluetooth (request
 * 1234) or, once location permission is granted (request 1), sends what 12 to the activity and
 * adds a discovered-devices header to the adapter. The activity forwards service messages to
 * handleMessage, which flips the on/off view, appends unbonded devices as they are found and
 * re-enables the button when a scan ends. The listener captured in onAttach is handed to the
 * adapter in onViewCreated.
 */
package com.garreno.geoconnect.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewAnimator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bluetooth.resources.BluetoothHelper;
import app.bluetooth.resources.LayoutRes;
import app.bluetooth.resources.StringRes;
import app.resources2.ViewIds;


import com.garreno.geoservices.binders.BindableMessagingActivity;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows a list of bonded (paired) and discovered devices. A caller activity can
 * then use this to pick a device for connection.
 */
public class DeviceListFragment extends Fragment implements View.OnClickListener, MessageHandler {
    private OnDeviceSelectedListener listener;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(String name, String address, boolean connected);
    }

    private DeviceListAdapter deviceAdapter;
    private RecyclerView recyclerView;
    private ViewAnimator stateAnimator;
    private FragmentActivity activity;
    private Button scanButton;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set in onViewCreated and updated by state messages; onClick uses it to choose between
     * scanning and asking to enable Bluetooth.
     */
    private boolean bluetoothEnabled;

    private View rootView;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one used by requestScanPermissions and by the snackbar action.
        // Only the first entry, the fine-location result, is checked.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // start scanning
                sendToActivity(12, null);
                scanButton.setEnabled(false);
                scanButton.setText(StringRes.scanning);
            } else {
                showPermissionSnackbar();
                scanButton.setEnabled(true);
                scanButton.setText(StringRes.button_scan);
            }
        }
    }

    /**
     * Requests both location permissions when either is missing; the outcome arrives in
     * onRequestPermissionsResult.
     */
    private void requestScanPermissions() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                androidx.core.content.ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            // start scanning
            sendToActivity(12, null);
            scanButton.setEnabled(false);
            scanButton.setText(StringRes.scanning);
        }
        // Runs on both branches, so the header is added even while the permission prompt is still
        // open or after it is denied. A JSONException just leaves the header out.
        try {
            JSONObject header = new JSONObject();
            header.put("address", "header");
            header.put("name", activity.getString(StringRes.discovered_devices));
            // The name check keeps repeated scans from adding a second discovered-devices header.
            if (!deviceAdapter.hasHeader(activity.getString(StringRes.discovered_devices))) {
                deviceAdapter.addHeader(header);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The indefinite snackbar stays until its OK action is tapped.
     */
    private void showPermissionSnackbar() {
        Snackbar.make(rootView, StringRes.location_access_required, Snackbar.LENGTH_INDEFINITE)
                .setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // True when the user has denied before but can still be asked, so the
                        // request is repeated. Otherwise the app's settings page is opened so the
                        // permission can be granted by hand.
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                        } else {
                            // open the apps permissions settings page
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }).show();
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: adapter state, 13: discovered device, 14: scan finished
        switch (msg.what) {
            case 1:
                Bundle data = msg.getData();
                if (data != null) {
                    // Transitional states such as turning on or off fall through unchanged; only
                    // ON and OFF update the view.
                    switch (data.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_ON:
                            bluetoothEnabled = true;
                            stateAnimator.setDisplayedChild(0);
                            scanButton.setText(StringRes.button_scan);
                            // Rebuilds the host's options menu so it reflects the new adapter
                            // state.
                            activity.supportInvalidateOptionsMenu();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothEnabled = false;
                            stateAnimator.setDisplayedChild(1);
                            scanButton.setText(StringRes.enable_bluetooth);
                            activity.supportInvalidateOptionsMenu();
                            break;
                    }
                }
                break;
            case 13:
                data = msg.getData();
                if (data != null) {
                    BluetoothDevice device = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        // Bonded devices are skipped here because loadBondedDevices lists them
                        // separately. A device is also skipped when hasHeader reports its address,
                        // so repeated discovery broadcasts do not add duplicates.
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED && !deviceAdapter.hasHeader(device.getAddress())) {
                            deviceAdapter.addDevice(device);
                        }
                    }
                }
                break;
            case 14:
                scanButton.setEnabled(true);
                scanButton.setText(StringRes.button_scan);
                break;
        }
    }

    /**
     * Throws ClassCastException if the host is not a BindableMessagingActivity. It also relies on
     * activity, which is only set in onViewCreated.
     */
    public void sendToActivity(int what, Bundle data) {
        ((BindableMessagingActivity) activity).sendBundleMessage(what, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1234 matches the enable request sent from onClick. On success the bonded list is loaded
        // before the discovered header is appended, so the header sits below it. Other result
        // codes change nothing; bluetoothEnabled is updated later by the state message.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                deviceAdapter.loadBondedDevices(bluetoothAdapter);
                try {
                    JSONObject header = new JSONObject();
                    header.put("address", "header");
                    header.put("name", activity.getString(StringRes.discovered_devices));
                    if (!deviceAdapter.hasHeader(activity.getString(StringRes.discovered_devices))) {
                        deviceAdapter.addHeader(header);
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast at attach time, so later code can assume a listener is available.
        if (context instanceof OnDeviceSelectedListener) {
            listener = (OnDeviceSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.button_scan) {
            if (bluetoothEnabled) {
                requestScanPermissions();
            } else {
                startActivityForResult(BluetoothHelper.enableBluetoothIntent(), 1234);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.activity_device_list, container, false);

        stateAnimator = rootView.findViewById(ViewIds.bluetooth_state);

        recyclerView = rootView.findViewById(ViewIds.recycler_view);

        scanButton = rootView.findViewById(ViewIds.button_scan);
        scanButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Captured here rather than in onAttach, so permission checks, message sending and header
        // text all require the view to have been created.
        activity = getActivity();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        bluetoothEnabled = BluetoothHelper.isBluetoothEnabled();

        // Child 0 is the enabled view and child 1 the disabled one, matching what handleMessage
        // shows for STATE_ON and STATE_OFF.
        if (bluetoothEnabled) {
            stateAnimator.setDisplayedChild(0);
            scanButton.setText(StringRes.button_scan);
        } else {
            stateAnimator.setDisplayedChild(1);
            scanButton.setText(StringRes.enable_bluetooth);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A new adapter is built each time the view is created, so the list starts empty again
        // after a view recreate.
        deviceAdapter = new DeviceListAdapter(activity, bluetoothAdapter);

        deviceAdapter.setOnDeviceSelectedListener(listener);

        recyclerView.setAdapter(deviceAdapter);
    }
}
