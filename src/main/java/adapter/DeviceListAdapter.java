/*
 * Keeps the found M-Bus telegram headers in a list of its own and draws each one through an
 * InfoViewHolder built on an inflated MbusDeviceItemBinding, giving every holder the same
 * listener. setDevices replaces the whole list and redraws every row, while addDevice appends one
 * header and inserts only the new last row.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.InfoViewHolder;
import app.listener.TypeActionListener;
import app.ui.binding.MbusDeviceItemBinding;
import smartmeter.TelegramHeader;

/** The M-Bus devices the scan found; each row's install button goes to the listener. */
public class DeviceListAdapter extends RecyclerView.Adapter<InfoViewHolder> {

    private final List<TelegramHeader> devices = new ArrayList<>();
    private final TypeActionListener listener;

    public DeviceListAdapter(TypeActionListener listener) {
        this.listener = listener;
    }

    /**
     * The given headers are copied into the adapter's own list, so later edits to the caller's
     * list don't show; null leaves the list empty.
     */
    public void setDevices(List<TelegramHeader> newDevices) {
        devices.clear();
        if (newDevices != null) {
            devices.addAll(newDevices);
        }
        notifyDataSetChanged();
    }

    public void addDevice(TelegramHeader device) {
        devices.add(device);
        // The new header sits at index size - 1, so after the fourth add only row 3 is inserted.
        notifyItemInserted(devices.size() - 1);
    }

    @NonNull
    @Override
    public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoViewHolder(MbusDeviceItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
