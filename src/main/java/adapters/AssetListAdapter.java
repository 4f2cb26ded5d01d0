/*
 * Backs a ListView with its own asset list and overrides getItem, getCount and clear to use it, so
 * the ArrayAdapter's built-in storage stays empty. The constructor picks the row layout from the
 * choice mode and keeps the company's template-name map. setItems swaps in a page of assets
 * together with the identifiers selected so far, and getView looks up each asset's template name
 * and bolds the selected ones. getSelectedIdentifiers returns that same list object, so a caller
 * that adds to it changes which rows are bold on the next redraw.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of asset search results: each row shows the asset's full name over its template name,
 * with a check box or radio button for the list's choice mode. Assets picked on earlier pages
 * (their identifiers passed with the page) are shown in bold and kept in the selection.
 */
public class AssetListAdapter extends ArrayAdapter<Asset> {

    private final List<Asset> items = new ArrayList<>();
    /**
     * A raw list of asset identifiers, matched through contains, and so through equals, against
     * each asset's getIdentifier().
     */
    private List selectedIdentifiers = new ArrayList();
    /**
     * Template names keyed by template id; when the map is null, rows get no second line.
     */
    private final HashMap<Integer, String> templateNames;
    private final int layoutId;

    public AssetListAdapter(Context context, Employee employee, int choiceMode) {
        super(context, android.R.layout.simple_list_item_1);
        this.templateNames = employee.getCompany().getAssetQuery().getAssetTemplatesHashMap();
        // Multiple choice gets check-box rows, single choice gets radio rows, and any other mode
        // gets plain text rows; getView inflates this layout, not the one passed to super.
        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            layoutId = android.R.layout.simple_list_item_multiple_choice;
        } else if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            layoutId = android.R.layout.simple_list_item_single_choice;
        } else {
            layoutId = android.R.layout.simple_list_item_1;
        }
    }

    public void setItems(List assets, List selectedIdentifiers) {
        items.clear();
        if (assets != null) {
            items.addAll(assets);
        }
        // A null selection becomes an empty list, so the contains call in getView never meets
        // null.
        this.selectedIdentifiers = selectedIdentifiers != null ? selectedIdentifiers : new ArrayList();
        notifyDataSetChanged();
    }

    public List getSelectedIdentifiers() {
        return selectedIdentifiers;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Asset getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        Asset asset = items.get(position);
        AssetTemplate template = asset.getAssetTemplate();
        // A second line needs both a template on the asset and a name for its id; an asset whose
        // template id is missing from the map shows only its toString.
        String templateName = template != null && templateNames != null ? templateNames.get(template.getId()) : null;
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(templateName != null ? asset + "\n" + templateName : asset.toString());
        // The typeface is set on every bind, not only for bold rows, because a recycled view may
        // still be bold from an earlier asset.
        text.setTypeface(null, selectedIdentifiers.contains(asset.getIdentifier()) ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
