/*
 * Keeps an in-memory list of test results and shows each one in a RecyclerView row. addResult
 * appends a TestItem and announces only that new last position, and binding hands the item at a
 * position to a TestViewHolder inflated from the result-item layout.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.TestViewHolder;
import app.model.TestItem;
import app.resources2.LayoutResourceIds;

/** The meter test results, newest last. */
public class ResultAdapter extends RecyclerView.Adapter<TestViewHolder> {

    private final List<TestItem> results = new ArrayList<>();

    public void addResult(String name, String message, boolean passed) {
        results.add(new TestItem(name, message, passed));
        // Announcing only the inserted index lets the list add one row instead of rebinding them
        // all; it must follow the add so that size - 1 is the new item.
        notifyItemInserted(results.size() - 1);
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TestViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResourceIds.test_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        holder.bind(results.get(position));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
