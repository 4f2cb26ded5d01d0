/*
 * Lists stored meter configurations through MeterConfigViewHolder rows inflated from
 * meter_configuration_item. submitList replaces the rows with a copy of the given list and records
 * whether access details are shown. That flag decides the view type, and through it which holders
 * get built. The baud-rate argument does not reach the rows.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.MeterConfigViewHolder;
import app.listener.MeterConfigActionListener;
import app.resources2.LayoutResourceIds;
import smartmeter.MeterConfig;

/** The rows of the stored meter configurations. */
public class MeterConfigAdapter extends RecyclerView.Adapter<MeterConfigViewHolder> {

    private final List<MeterConfig> items = new ArrayList<>();
    /**
     * Null until setListener is called; each holder keeps the listener that was set when it was
     * created.
     */
    private MeterConfigActionListener listener;
    private boolean showAccessDetails;

    public void submitList(List<MeterConfig> data, boolean showAccessDetails, boolean showBaudRate) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.showAccessDetails = showAccessDetails;
        notifyDataSetChanged();
    }

    public void setListener(MeterConfigActionListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeterConfigViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.meter_configuration_item, parent, false);
        // View type 1 means access details are shown, matching getItemViewType.
        return new MeterConfigViewHolder(view, listener, viewType == 1);
    }

    @Override
    public int getItemViewType(int position) {
        // A holder keeps the access-details flag it was made with, so a changed flag needs new holders.
        return showAccessDetails ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MeterConfigViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
