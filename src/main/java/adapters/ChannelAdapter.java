/*
 * Shows ChannelItem rows through SectionViewHolder, each inflated from section_item and given the
 * same SaveListener. The list the caller passes in is kept by reference, not copied, so its owner
 * can change it but must then call a notify method on the adapter for the rows to update.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter2.SectionViewHolder;
import app.items.ChannelItem;
import app.listener.SaveListener;
import app.resources2.LayoutResourceIds;

/** A list of channels or sections; a tapped row goes to the listener. */
public class ChannelAdapter extends RecyclerView.Adapter<SectionViewHolder> {

    private final List<ChannelItem> items;
    private final SaveListener listener;

    public ChannelAdapter(List<ChannelItem> items, SaveListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.section_item, parent, false);
        return new SectionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
