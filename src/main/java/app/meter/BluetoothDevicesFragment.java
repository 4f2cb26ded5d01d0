/*
 * Shows the optical-port device currently selected in a BluetoothViewModel, along with the list of
 * known devices, and lets the user add, inspect, pick or reset them. onViewCreated gets the view
 * model and registers two observers: the device list feeds the ports view, and the selected device
 * fills the header card. The add button and onDetailsRequested both open a
 * BluetoothConnectionDialog under the tag "dialog", with this fragment as presenter. The dialog's
 * JSON reply arrives in onResponse, which saves the device and passes it through selectDevice.
 * Host messages reach the dialog only while it is showing.
 */
package app.meter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import app.dialog3.BluetoothConnectionDialog;
import app.resources2.ArrayResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import bluetooth.OpticalPortActionListener;
import messaging.MessageListener;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothOpticalPortsView;
import devices.OpticalPortDevice;
import listener.MeterAccessListener;
import smartmeter.MeterConfig;
import viewmodel.BluetoothViewModel;

import java.util.List;

public class BluetoothDevicesFragment extends Fragment
        implements MessageListener, View.OnClickListener, MeterAccessListener, OpticalPortActionListener {

    private BluetoothViewModel viewModel;
    /**
     * Most recently opened connection dialog. onResponse and onMessage check that it still has a
     * showing dialog before they use it, because it may have been closed or never shown.
     */
    private BluetoothConnectionDialog addDeviceDialog;

    private TextView portTypeNameView;
    private TextView nameView;
    private TextView addressView;
    private View portItemView;
    private Button resetButton;

    private BluetoothOpticalPortsView opticalPortsView;

    /**
     * Last value delivered by the view model's selected-device LiveData. selectDevice compares
     * against it to decide whether the user must confirm the change.
     */
    private OpticalPortDevice selectedDevice;

    public BluetoothDevicesFragment() {
    }

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments.
     */
    public static BluetoothDevicesFragment newInstance() {
        BluetoothDevicesFragment fragment = new BluetoothDevicesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors the selected device into the header card. Without a device, all three texts show the
     * unknown string, the card is dimmed to 0.8 alpha and reset is disabled, so reset can only act
     * on a real selection.
     */
    private void observeSelectedDevice() {

        Observer<OpticalPortDevice> observer = new Observer<OpticalPortDevice>() {
            @Override
            public void onChanged(OpticalPortDevice device) {
                selectedDevice = device;
                if (device != null) {
                    nameView.setText(device.getName());
                    addressView.setText(device.getAddress());
                    // getIndex() is used as a position in the port_names string array, so it must
                    // lie within that array's bounds or ArrayIndexOutOfBoundsException is thrown.
                    portTypeNameView.setText(getResources().getStringArray(ArrayResourceIds.port_names)[device.getIndex()]);
                    portItemView.setAlpha(1);
                    resetButton.setEnabled(true);
                } else {
                    portTypeNameView.setText(StringResources.unknown);
                    nameView.setText(StringResources.unknown);
                    addressView.setText(StringResources.unknown);
                    portItemView.setAlpha(0.8f);
                    resetButton.setEnabled(false);
                }
            }
        };

        // Tied to the view lifecycle owner, so the observer stops when the view is destroyed and
        // is added again on the next onViewCreated.
        viewModel.getSelectedDevice().observe(getViewLifecycleOwner(), observer);

    }

    private void observeDeviceList() {
        Observer<List<OpticalPortDevice>> observer = new Observer<List<OpticalPortDevice>>() {
            @Override
            public void onChanged(List<OpticalPortDevice> devices) {
                // Both branches hand the list over unchanged, so null and empty lists also reach
                // the ports view.
                if(devices != null && devices.size() > 0)
                    opticalPortsView.setData(devices);
                else
                    opticalPortsView.setData(devices);
            }
        };
        viewModel.getDeviceList().observe(getViewLifecycleOwner(), observer);
    }

    /**
     * A null device, or one equal to the current selection, is applied directly. Any other device
     * is applied only after the user answers yes; answering no leaves the selection as it was.
     */
    private void selectDevice(OpticalPortDevice device){

        if(device == null || device.equals(selectedDevice)) {
            viewModel.selectDevice(device);
        } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle(StringResources.set_current_device)
                        .setMessage(StringResources.use_default_device)
                        .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                viewModel.selectDevice(device);
                            }
                        })
                        .setNegativeButton(StringResources.no, null)
                        .show();
        }
    }

    /**
     * Uses the view model's setSelectedDevice, whereas onDeviceChosen uses selectDevice; these are
     * two distinct view model calls.
     */
    @Override
    public void onDeviceSelected(OpticalPortDevice device){
        viewModel.setSelectedDevice(device);
    }

    @Override
    public void onRequestData(int requestCode, Bundle requestData) {

    }

    @Override
    public void onDeviceChosen(OpticalPortDevice device) {
        viewModel.selectDevice(device);
    }

    /**
     * Reset goes straight to the view model. The add button opens a connection dialog with request
     * type 73 and no request value, unlike the details path, which also passes an address.
     */
    @Override
    public void onClick(View view) {

        if(view.getId() == ViewIds.resetButton){
            viewModel.reset();
        } else if(view.getId() == ViewIds.fab_add){
            addDeviceDialog = new BluetoothConnectionDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 73);
            addDeviceDialog.setArguments(bundle);
            addDeviceDialog.setPresenter(this);
            addDeviceDialog.show(getChildFragmentManager(), "dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResourceIds.fragment_bluetooth_devices, container, false);
        portItemView = view.findViewById(ViewIds.bluetoothPortItem);
        // The card's more button is hidden on this screen.
        view.findViewById(ViewIds.moreButton).setVisibility(View.GONE);
        resetButton = (Button) view.findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(this);
        portTypeNameView = (TextView) view.findViewById(ViewIds.bluetoothOpticalPortTypeNameTextView);
        nameView = (TextView) view.findViewById(ViewIds.bluetoothNameTextView);
        addressView = (TextView) view.findViewById(ViewIds.bluetoothAddressTextView);
        opticalPortsView = (BluetoothOpticalPortsView) view.findViewById(ViewIds.bluetoothOpticalPortsView);
        FloatingActionButton fab = view.findViewById(ViewIds.fab_add);
        fab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before any setup when there is no context; viewModel then stays unset and
        // neither observer is registered.
        if (getContext() == null) return;
        opticalPortsView.initAdapter(this, true, true);

        // The view model is scoped to this fragment, so it survives configuration changes but is
        // not the parent's or the activity's instance.
        viewModel = new ViewModelProvider(this).get(BluetoothViewModel.class);
        // Runs after the view model exists, because both observers read it.
        observeDeviceList();
        observeSelectedDevice();
    }

    @Override
    public void onError(int requestCode, String errorMessage) {

    }

    /**
     * The request type is not checked: every response is parsed as an OpticalPortDevice, saved,
     * then offered for selection. After that, the dialog is closed if it is still on screen.
     */
    @Override
    public void onResponse(int requestCode, MeterConfig meterConfig, String response) {
        Gson gson = new Gson();
        OpticalPortDevice device = gson.fromJson(response, OpticalPortDevice.class);
        viewModel.saveDevice(device);
        // If the saved device differs from the current selection, the user is asked before it
        // becomes the selected one.
        selectDevice(device);

        if(addDeviceDialog != null && addDeviceDialog.getDialog() != null && addDeviceDialog.getDialog().isShowing()){
            addDeviceDialog.dismiss();
        }
    }

    @Override
    public void onMessage(Message message) {
        if(addDeviceDialog != null && addDeviceDialog.getDialog() != null && addDeviceDialog.getDialog().isShowing()) {
            addDeviceDialog.onMessage(message);
        }
    }

    /**
     * Opens the same connection dialog with request type 74 and the device's address as
     * request_value. device must be non-null.
     */
    @Override
    public void onDetailsRequested(OpticalPortDevice device) {
        addDeviceDialog = new BluetoothConnectionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", 74);
        bundle.putString("request_value", device.getAddress());
        addDeviceDialog.setArguments(bundle);
        addDeviceDialog.setPresenter(this);
        addDeviceDialog.show(getChildFragmentManager(), "dialog");
    }

}
