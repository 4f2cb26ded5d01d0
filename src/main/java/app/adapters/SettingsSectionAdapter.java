/*
 * Shows a fixed list of settings entries, each built from a pair of integers, as
 * TemplateOptionViewHolder rows that report taps to the given item-click listener.
 */
package app.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import ui.jobs.TemplateOptionViewHolder;

import java.util.List;

public class SettingsSectionAdapter extends RecyclerView.Adapter {

    private final AdapterView.OnItemClickListener clickListener;
    /**
     * Each element must be a Pair of Integers: the first is passed as the title and the second as
     * the icon.
     */
    private final List items;

    public SettingsSectionAdapter(List items, AdapterView.OnItemClickListener clickListener){
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked, so an element of another type fails only when its row is bound.
        Pair<Integer, Integer> item = (Pair<Integer, Integer>) items.get(position);
        int title = item.first;
        int icon = item.second;
        TemplateOptionViewHolder viewHolder = (TemplateOptionViewHolder) holder;
        viewHolder.bind(title, icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_settings_section_item, parent, false);
        // Every row shares the one click listener passed to the constructor.
        return new TemplateOptionViewHolder(view, clickListener);
    }
}
