/*
 * Lists the access configurations passed to setItems and binds each one together with its meter
 * configuration through a MeterAccessViewHolder inflated from meter_access_configuration_item. The
 * showDetails flag is passed as the view type because a holder receives it only in its
 * constructor. When setItems changes the flag, every row gets the other view type, so RecyclerView
 * builds new holders instead of reusing ones made for the other mode.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.MeterAccessViewHolder;
import app.listener.ChannelSelectionListener;
import app.resources2.LayoutResourceIds;
import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/** The access configurations of one meter configuration. */
public class MeterAccessAdapter extends RecyclerView.Adapter<MeterAccessViewHolder> {

    private final List<MeterAccessConfiguration> items = new ArrayList<>();
    private MeterConfig meterConfig;
    /**
     * This is read only when a holder is created; the full redraw in setListener rebinds the
     * existing holders but does not rebuild them.
     */
    private ChannelSelectionListener listener;
    private boolean showDetails;

    public MeterAccessAdapter(ChannelSelectionListener listener) {
        this.listener = listener;
    }

    public void setItems(MeterConfig meterConfig, List<MeterAccessConfiguration> data, boolean showDetails) {
        this.meterConfig = meterConfig;
        this.showDetails = showDetails;
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setListener(ChannelSelectionListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeterAccessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.meter_access_configuration_item, parent, false);
        return new MeterAccessViewHolder(view, listener, viewType == 1);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type: 1 when details are shown, 0 otherwise.
        return showDetails ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull MeterAccessViewHolder holder, int position) {
        holder.bind(meterConfig, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
