/*
 * Keeps Bluetooth devices in one list and binds each to a BluetoothDeviceViewHolder inflated from
 * bluetooth_item, passing every holder the same listener. addDevice appends one device and inserts
 * just the new row, addDevices appends many and redraws all rows, and clearDevices empties the
 * list. A device added twice appears in two rows.
 */
package adapters;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.BluetoothDeviceViewHolder;
import app.resources2.LayoutResourceIds;
import bluetooth.BluetoothDeviceListener;

/** The rows of the Bluetooth devices found or bonded; a tapped row goes to the listener. */
public class BluetoothDevicesAdapter extends RecyclerView.Adapter<BluetoothDeviceViewHolder> {

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final BluetoothDeviceListener listener;

    public BluetoothDevicesAdapter(BluetoothDeviceListener listener) {
        this.listener = listener;
    }

    public void addDevice(BluetoothDevice device) {
        devices.add(device);
        notifyItemInserted(devices.size() - 1);
    }

    public void addDevices(List<BluetoothDevice> newDevices) {
        // addAll needs a real collection, so passing null throws here instead of adding nothing.
        devices.addAll(newDevices);
        notifyDataSetChanged();
    }

    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list the rows are drawn from, not a copy; a caller that edits it must
     * notify the adapter itself.
     */
    public List<BluetoothDevice> getDevices() {
        return devices;
    }

    @NonNull
    @Override
    public BluetoothDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.bluetooth_item, parent, false);
        return new BluetoothDeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BluetoothDeviceViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
