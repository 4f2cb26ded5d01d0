/*
 * Lets the user choose how assets are ordered. A tapped row in a plain list becomes a sort column
 * and direction, both stored in app preferences. The target fragment is then sent back to its
 * first page so it reloads under the new order. The target fragment must be set before the dialog
 * is shown, and it must be an AssetSearchResultsFragment.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.garreno.teltalio.R;
import com.garreno.teltalio.assets.fragments.AssetSearchResultsFragment;
import com.garreno.teltalio.utils.AppPreferences;

/**
 * AssetOrderByDialog
 */

public class AssetOrderByDialog extends androidx.fragment.app.DialogFragment implements AdapterView.OnItemClickListener {

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.order_by);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_job_add_asset_order_by, null);
        ListView listView = dialogView.findViewById(R.id.list_order);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.asset_orderings));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        builder.setView(dialogView);

        // Cancel does nothing beyond the builder's own dismissal, so the stored order stays as it
        // was.
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                return;
            }
        });

        return builder.create();
    }

    @Override public  void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Context c = getContext();
        // Positions follow the order of the asset_orderings array, so the two must be kept in
        // step: 0 is identifier ascending, 1 is name ascending, 2 is updated_on descending (newest
        // first) and 3 is updated_on ascending. Any other position stores nothing but still resets
        // the list and closes the dialog.
        switch (position) {
            case 0:
                AppPreferences.setJobAddAssetOrderBy(c, "identifier");
                AppPreferences.setJobAddAssetOrderAscending(c, true);
                break;
            case 1:
                AppPreferences.setJobAddAssetOrderBy(c, "name");
                AppPreferences.setJobAddAssetOrderAscending(c, true);
                break;
            case 2:
                AppPreferences.setJobAddAssetOrderBy(c, "updated_on");
                AppPreferences.setJobAddAssetOrderAscending(c, false);
                break;
            case 3:
                AppPreferences.setJobAddAssetOrderBy(c, "updated_on");
                AppPreferences.setJobAddAssetOrderAscending(c, true);
                break;
        }
        // Preferences are written first so that the page reset reads the new ordering.
        AssetSearchResultsFragment fragment = (AssetSearchResultsFragment) getTargetFragment();
        fragment.resetToFirstPage();
        dismiss();
    }
}
