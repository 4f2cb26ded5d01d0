/*
 * RecyclerView adapter that shows a list of DiagnosticResult entries, each in a
 * CheckableItemHolder inflated from list_item. New lists are applied through DiffUtil, so only
 * changed rows are notified.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CheckableItemHolder;
import app.diagnostics2.DiagnosticResult;
import app.ui2.ListDiffCallback;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends RecyclerView.Adapter {

    private List<DiagnosticResult> items = new ArrayList<>();

    public DiagnosticResult getItem(int position) {
        return items.get(position);
    }

    @Override
    public CheckableItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item, parent, false);
        return new CheckableItemHolder(view);
    }

    public void updateItems(List<DiagnosticResult> newItems) {
        // The diff must be computed against the old contents before they are cleared. Updates are
        // dispatched only after the new contents are in place, so getItemCount matches the
        // notified changes. The elements are copied into the adapter's own list, so later changes
        // to the caller's list do not show up here.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only CheckableItemHolder instances.
        DiagnosticResult current = items.get(position);
        CheckableItemHolder viewHolder = (CheckableItemHolder) holder;
        viewHolder.bind(current);
    }
}
