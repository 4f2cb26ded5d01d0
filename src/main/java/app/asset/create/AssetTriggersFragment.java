package app.asset.create;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import app.asset.adapters.AssetTriggerAdapter;
import app.callbacks.Refreshable;

import com.garreno.teltalio.assets.activities.AssetViewerActivity;
import com.garreno.teltalio.models.Asset;

/**
 * The triggers page of AssetViewerActivity: lists the triggers assigned to the viewed asset, each
 * with its assigned date, through AssetTriggerAdapter.
 */
public class AssetTriggersFragment extends ListFragment implements Refreshable {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

    /**
     * Rereads the triggers of the activity's current asset; with no asset loaded the list stays as it is.
     */
    @Override
    public void refresh() {
        Asset asset = ((AssetViewerActivity) requireActivity()).getAsset();
        if (asset != null) {
            setListAdapter(new AssetTriggerAdapter(requireContext(), asset));
        }
    }
}
