/*
 * Feeds an autocomplete dropdown with assets found through the employee's company asset query. The
 * Filter runs the search in performFiltering, off the UI thread as Android's Filter does, with at
 * most MAX_RESULTS hits. publishResults then replaces the adapter's own items list. getItem and
 * getCount read that list rather than ArrayAdapter's built-in storage, so results only appear
 * after a filter pass.
 */
package autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter of the employee's company assets whose identifier or name contains the
 * typed text. Rows show each asset's full name.
 */
public class AssetAutoCompleteAdapter extends ArrayAdapter<Asset> {

    /**
     * Upper bound on results, passed as the limit argument of searchAssets.
     */
    private static final long MAX_RESULTS = 50;

    private final List<Asset> items = new ArrayList<>();
    private final Employee employee;
    private final Filter filter;

    public AssetAutoCompleteAdapter(Context context, Employee employee) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.employee = employee;
        this.filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                List<Asset> found = new ArrayList<>();
                // A null text or a missing employee yields an empty list, which empties the
                // dropdown.
                if (text != null && AssetAutoCompleteAdapter.this.employee != null) {
                    found = AssetAutoCompleteAdapter.this.employee.getCompany().getAssetQuery().searchAssets(
                            text.toString(), -99, -99, 0, 0, 0, false, 0, 0, MAX_RESULTS, "identifier", true);
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the UI thread, so items changes only there and stays consistent with
                // getCount and getItem.
                items.clear();
                if (results.values != null) {
                    items.addAll((List<Asset>) results.values);
                }
                // An empty result invalidates the data set instead of only reporting a change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Asset getItem(int position) {
        // Indexes the last published results, so a position beyond getCount throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
