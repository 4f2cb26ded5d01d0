/*
 * Shows saved optical port devices and has one extra view type for an empty state. When the device
 * list is empty and loadingEnabled is set, getItemCount reports one row of type TYPE_EMPTY, which
 * is inflated from empty_list_item and never bound. Once updateDevices supplies devices, every row
 * is a port row bound through OpticalPortViewHolder. With loading disabled, an empty list shows no
 * rows.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.OpticalPortViewHolder;
import app.resources2.LayoutResourceIds;
import bluetooth.OpticalPortActionListener;
import devices.OpticalPortDevice;

/**
 * The rows of the saved optical ports. With loading enabled, an empty list shows one
 * placeholder row until the ports arrive.
 */
public class OpticalPortsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PORT = 0;
    private static final int TYPE_EMPTY = 1;

    /**
     * Replaced as a whole by updateDevices, which copies the caller's list; null leaves it empty.
     */
    private final List<OpticalPortDevice> devices = new ArrayList<>();
    private OpticalPortActionListener listener;
    private final boolean loadingEnabled;
    /**
     * Fixed at construction and handed to every port holder when it is created.
     */
    private final boolean opticalPortsEnabled;

    public OpticalPortsAdapter(OpticalPortActionListener listener, boolean loadingEnabled, boolean opticalPortsEnabled) {
        this.listener = listener;
        this.loadingEnabled = loadingEnabled;
        this.opticalPortsEnabled = opticalPortsEnabled;
    }

    public void updateDevices(List<OpticalPortDevice> opticalPortDevices) {
        devices.clear();
        if (opticalPortDevices != null) {
            devices.addAll(opticalPortDevices);
        }
        notifyDataSetChanged();
    }

    public void setListener(OpticalPortActionListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so all rows agree: with zero devices
        // the single placeholder at position 0 is TYPE_EMPTY, and with three devices positions 0
        // to 2 are TYPE_PORT.
        return devices.isEmpty() ? TYPE_EMPTY : TYPE_PORT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_EMPTY) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // placeholder has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(LayoutResourceIds.empty_list_item, parent, false)) { };
        }
        View view = inflater.inflate(LayoutResourceIds.bluetooth_optical_port_item, parent, false);
        return new OpticalPortViewHolder(view, listener, opticalPortsEnabled);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the placeholder, whose position 0 would be out of range in
        // the empty device list.
        if (holder instanceof OpticalPortViewHolder) {
            ((OpticalPortViewHolder) holder).bind(devices.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Zero devices with loading on gives 1, zero devices with loading off gives 0, and
        // otherwise the count is the number of devices.
        return devices.isEmpty() && loadingEnabled ? 1 : devices.size();
    }
}
