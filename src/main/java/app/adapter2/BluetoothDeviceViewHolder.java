/*
 * Shows one Bluetooth device in a list row, with its name or a fallback label and its address, and
 * reports a tap on the row to the listener. bind stores the device that the click handler later
 * passes on, so each tap refers to the most recently bound device.
 */
package app.adapter2;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.StringResources;
import app.resources2.ViewIds;
import bluetooth.BluetoothDeviceListener;

public class BluetoothDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private BluetoothDevice device;
    private final BluetoothDeviceListener listener;
    private final View rootView;

    private final TextView nameText;
    private final TextView addressText;

    public BluetoothDeviceViewHolder(View view, BluetoothDeviceListener listener){
        super(view);
        rootView = view;
        this.listener = listener;
        rootView.setOnClickListener(this);

        nameText = view.findViewById(ViewIds.bluetoothNameTextView);
        addressText = view.findViewById(ViewIds.bluetoothAddressTextView);

    }

    public void bind(BluetoothDevice device){
        this.device = device;
        String name = device.getName();
        // A null name and an empty name both fall back to the unknown-label string resource, so a
        // device that reports no name still gets a readable row.
        if(name == null || name.equals("")){
            nameText.setText(StringResources.unknown);
        } else{
            nameText.setText(name);
        }

        addressText.setText(device.getAddress());

    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps on the row are ignored.
        if(listener != null){
            listener.onDeviceSelected(device);
        }
    }

}
