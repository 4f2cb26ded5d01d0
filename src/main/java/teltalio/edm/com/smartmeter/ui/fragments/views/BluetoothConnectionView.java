/*
 * Shows the phone's paired Bluetooth devices in a vertical RecyclerView and shows or hides an
 * empty-state message as the list changes. The view hands itself to the devices adapter as its
 * BluetoothDeviceListener and forwards each selection to the outer listener set with setListener.
 * Devices arrive either in bulk from the bonded set through getBluetoothDevices or one at a time
 * through addDevice, and the progress indicator starts hidden until setProgressVisibility shows
 * it.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Set;

import adapters.BluetoothDevicesAdapter;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import bluetooth.BluetoothDeviceListener;

public class BluetoothConnectionView extends ConstraintLayout implements BluetoothDeviceListener {
    private TextView pairedDevicesTextView;
    private TextView emptyTextView;
    private BluetoothDevicesAdapter devicesAdapter;
    private BluetoothDeviceListener listener;
    private View progressBar;
    private RecyclerView recyclerView;
    private Context context;

    public BluetoothConnectionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; the adapter is created with this view as its listener,
     * which is why selections pass through onDeviceSelected below.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, LayoutResourceIds.bluetooth_connection_view, this);
        pairedDevicesTextView = findViewById(ViewIds.pairedDevicesTextView);
        progressBar = findViewById(ViewIds.progressBar);
        progressBar.setVisibility(GONE);

        recyclerView = findViewById(ViewIds.recycler_view);
        emptyTextView = findViewById(ViewIds.emptyTextView);
        devicesAdapter = new BluetoothDevicesAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(devicesAdapter);
    }

    public void addDevice(BluetoothDevice boundedDevice) {
        devicesAdapter.addDevice(boundedDevice);
        // Any added device makes the list non-empty, so the empty message is hidden without asking
        // the adapter.
        emptyTextView.setVisibility(GONE);
    }

    public void getBluetoothDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Reads only devices already bonded with the phone; this method starts no discovery.
        Set<BluetoothDevice> boundedDevices = bluetoothAdapter.getBondedDevices();
        // An empty bonded set leaves the adapter as it was and just shows the empty message.
        if (boundedDevices.size() > 0) {
            ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<>(boundedDevices);
            devicesAdapter.addDevices(bluetoothDevices);

            emptyTextView.setVisibility(GONE);
        } else {
            emptyTextView.setVisibility(VISIBLE);
        }
    }

    public void clearDevices() {
        // The empty message is not touched here; call updateEmptyView afterwards so the emptied
        // list shows it.
        devicesAdapter.clearDevices();
    }

    public boolean containsDevice(BluetoothDevice device) {
        // Relies on BluetoothDevice equality, which compares hardware addresses, so two objects
        // for the same device match.
        return devicesAdapter.getDevices().contains(device);
    }

    public void updateEmptyView() {
        if (devicesAdapter.getDevices().size() == 0)
            emptyTextView.setVisibility(VISIBLE);
        else
            emptyTextView.setVisibility(GONE);
    }

    public void setPairedDevicesText(String title) {
        pairedDevicesTextView.setText(title);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setListener(BluetoothDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // With no listener set, the selection is dropped.
        if (listener != null)
            listener.onDeviceSelected(device);
    }

    public BluetoothConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
