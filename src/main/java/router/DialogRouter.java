package router;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

import app.resources2.StringResources;
import bluetooth.BluetoothDeviceListener;
import bluetooth.OpticalPortActionListener;
import devices.OpticalPortDevice;
import listeners.BluetoothFailedListener;
import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import teltalio.edm.com.smartmeter.ui.fragments.views.AccessLevelsConfigurationView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothConnectionView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothFailedView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothOpticalPortCreateView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothOpticalPortsView;
import teltalio.edm.com.smartmeter.ui.fragments.views.InProgressView;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterAccessConfigurationsView;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationView;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationsView;

/**
 * Shows the steps of the meter connection wizard: each step is one view, put as the only child
 * of the coordinator (the wizard reads it back from there on Next), with its title, and the Next
 * button shown only on steps that have a next action.
 */
public class DialogRouter {

    private final Context context;
    private final CoordinatorLayout coordinatorLayout;
    private final TextView titleText;
    private final Button nextButton;
    private final CharSequence nextText;
    private BluetoothDeviceListener deviceListener;

    public DialogRouter(Context context, CoordinatorLayout coordinatorLayout, Dialog dialog, TextView titleText, Button nextButton) {
        this.context = context;
        this.coordinatorLayout = coordinatorLayout;
        this.titleText = titleText;
        this.nextButton = nextButton;
        this.nextText = nextButton.getText();
    }

    private void show(View step, String title, boolean hasNext) {
        coordinatorLayout.removeAllViews();
        coordinatorLayout.addView(step, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText.setText(title);
        nextButton.setText(nextText);
        nextButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }

    private void show(View step, int title, boolean hasNext) {
        show(step, context.getString(title), hasNext);
    }

    /** The saved optical ports; tapping one uses it. */
    public void showPortList(OpticalPortActionListener listener, List<OpticalPortDevice> ports) {
        BluetoothOpticalPortsView view = new BluetoothOpticalPortsView(context);
        view.initAdapter(listener, false, true);
        view.setData(ports);
        show(view, StringResources.select_port_device_dialog_title, true);
    }

    /** The bonded devices; Next scans for others. */
    public void showDeviceSelection(BluetoothDeviceListener listener) {
        show(deviceList(listener), StringResources.select_device_dialog_title, true);
    }

    /** Scanning needs the location permission: the device list, whose Next asks for it. */
    public void showPermissionRequired(BluetoothDeviceListener listener) {
        show(deviceList(listener), StringResources.location_access_required, true);
    }

    private BluetoothConnectionView deviceList(BluetoothDeviceListener listener) {
        deviceListener = listener;
        BluetoothConnectionView view = new BluetoothConnectionView(context);
        view.setListener(listener);
        view.getBluetoothDevices();
        return view;
    }

    /** The devices found by a scan are added to this list as they arrive. */
    public void showScanning() {
        BluetoothConnectionView view = new BluetoothConnectionView(context);
        view.setListener(deviceListener);
        view.clearDevices();
        view.setPairedDevicesText(context.getString(StringResources.discovered_devices));
        view.setProgressVisibility(View.VISIBLE);
        show(view, StringResources.scanning, false);
    }

    public void showConnecting() {
        InProgressView view = new InProgressView(context);
        view.setText(context.getString(StringResources.connecting));
        show(view, StringResources.connecting, false);
    }

    public void showNewOpticalPort(BluetoothDevice device) {
        BluetoothOpticalPortCreateView view = new BluetoothOpticalPortCreateView(context);
        view.setBluetoothDevice(device);
        show(view, StringResources.select_port_type_dialog_title, true);
    }

    public void showOpticalPortDetails(OpticalPortDevice device) {
        BluetoothOpticalPortCreateView view = new BluetoothOpticalPortCreateView(context);
        view.setOpticalPortDevice(device);
        show(view, StringResources.update_device_dialog_title, true);
    }

    /** The stored meter configurations; tapping one uses it. */
    public void showMeterConfigList(app.listener.MeterConfigActionListener listener, List<MeterConfig> configs) {
        MeterConfigurationsView view = new MeterConfigurationsView(context);
        view.setListener(listener);
        view.setData(configs);
        show(view, StringResources.select_meter_configuration, true);
    }

    /** No configuration is stored: a new one is filled in. */
    public void showNoMeterConfigs() {
        show(new MeterConfigurationView(context), StringResources.add_new_meter_configuration, true);
    }

    /** The access configurations of the meter configuration, to pick the one to connect with. */
    public void showMeterConfig(app.listener.ChannelSelectionListener listener, MeterConfig meterConfig, boolean showDetails) {
        showMeterAccessList(listener, meterConfig, showDetails, StringResources.select_access_configuration);
    }

    public void showMeterAccessList(app.listener.ChannelSelectionListener listener, MeterConfig meterConfig, boolean showDetails, int title) {
        MeterAccessConfigurationsView view = new MeterAccessConfigurationsView(context);
        view.setListener(listener);
        view.update(meterConfig, meterConfig.getAccessConfigurations(), showDetails);
        show(view, title, false);
    }

    /** One access configuration to check or fill in; Next submits it with the given label. */
    public void showAccessConfirmation(MeterConfig meterConfig, MeterAccessConfiguration configuration, String title, String action) {
        AccessLevelsConfigurationView view = new AccessLevelsConfigurationView(context);
        if (configuration != null) {
            view.loadConfiguration(meterConfig, configuration);
        }
        show(view, title, true);
        nextButton.setText(action);
    }

    public void showFailure(BluetoothFailedListener listener, String message) {
        BluetoothFailedView view = new BluetoothFailedView(context);
        view.setListener(listener);
        show(view, message, false);
    }
}
