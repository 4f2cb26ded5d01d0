/*
 * Backs a RecyclerView with a list of JSON items and shows each one in the platform's two-line
 * list item. The constructor fills the list with the paired devices. Scan results and header items
 * are appended later, and each append reports one inserted row. Tapping a device row passes its
 * name and address to the listener. A header row, marked by the address value "header", shows no
 * address and ignores taps.
 */
package com.garreno.geoconnect.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth devices of the device list: the paired ones, then a header and the devices found
 * by a scan. Items are JSON objects with a name and an address ("header" for a header).
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    private final Activity activity;
    /**
     * The order here is the display order, and list indexes are RecyclerView positions.
     */
    private final List<JSONObject> items = new ArrayList<>();
    private DeviceListFragment.OnDeviceSelectedListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            address = view.findViewById(android.R.id.text2);
        }
    }

    public DeviceListAdapter(Activity activity, BluetoothAdapter adapter) {
        this.activity = activity;
        loadBondedDevices(adapter);
    }

    public void setOnDeviceSelectedListener(DeviceListFragment.OnDeviceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears every item, headers and scanned devices included, and then adds the paired devices
     * again. With a null or disabled adapter the list ends up empty. The clear itself is not
     * reported, so notifyDataSetChanged follows the per-item insert notices.
     */
    public void loadBondedDevices(BluetoothAdapter adapter) {
        items.clear();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device);
            }
        }
        notifyDataSetChanged();
    }

    /** True when an item with this name or address is listed. */
    public boolean hasHeader(String nameOrAddress) {
        // Scans every item and compares with optString, which gives an empty string for a missing
        // key. A null argument throws NullPointerException.
        for (JSONObject item : items) {
            if (nameOrAddress.equals(item.optString("name")) || nameOrAddress.equals(item.optString("address"))) {
                return true;
            }
        }
        return false;
    }

    public void addHeader(JSONObject header) {
        items.add(header);
        notifyItemInserted(items.size() - 1);
    }

    public void addDevice(BluetoothDevice device) {
        try {
            // With org.json, put with a null value removes the key, so a device without a name
            // gets an item with no name entry and shows an empty name.
            items.add(new JSONObject().put("name", device.getName()).put("address", device.getAddress()));
            notifyItemInserted(items.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JSONObject item = items.get(position);
        boolean header = "header".equals(item.optString("address"));
        holder.name.setText(item.optString("name"));
        holder.address.setText(header ? "" : item.optString("address"));
        // A header row sets the listener to null, so a recycled holder does not keep an earlier
        // device's handler. The third argument of onDeviceSelected is always false here.
        holder.itemView.setOnClickListener(header ? null : v -> {
            if (listener != null) {
                listener.onDeviceSelected(item.optString("name"), item.optString("address"), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
