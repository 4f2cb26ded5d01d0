/*
 * Builds an alert dialog that has only an OK button around an AssetDetailsViewGroup. The view is
 * filled from the job asset whose id newInstance stored in the fragment arguments, looked up
 * through the default database helper when the dialog is created.
 */
package app.asset.create;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.widgets.asset.AssetDetailsViewGroup;

import app.data.store.DatabaseHelpers;

/**
 * Shows the details of a job's asset (AssetDetailsViewGroup) in a dialog. Built without a
 * job asset id, or with one that is not stored, it shows the empty details.
 */
public class AssetDetailsDialog extends DialogFragment {

    private static final String ARG_JOB_ASSET_ID = "job_asset_id";

    public static AssetDetailsDialog newInstance(int jobAssetId) {
        AssetDetailsDialog dialog = new AssetDetailsDialog();
        Bundle args = new Bundle();
        // The id travels in the argument bundle so that a fragment the system recreates still has
        // it.
        args.putInt(ARG_JOB_ASSET_ID, jobAssetId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AssetDetailsViewGroup detailsView = new AssetDetailsViewGroup(requireContext());
        Bundle args = getArguments();
        // The key check tells an id apart from none given; a stored job asset then supplies its
        // asset, and a missing row leaves the view unset.
        if (args != null && args.containsKey(ARG_JOB_ASSET_ID)) {
            JobAsset jobAsset = DatabaseHelpers.getDefaultHelper().getJobAssetRuntimeDao()
                    .queryForId(args.getInt(ARG_JOB_ASSET_ID));
            if (jobAsset != null) {
                detailsView.setAsset(jobAsset.getAsset());
            }
        }
        // The OK button has no listener, so pressing it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setView(detailsView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
