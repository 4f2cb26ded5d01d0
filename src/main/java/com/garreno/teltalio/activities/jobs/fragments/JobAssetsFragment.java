/*
 * Lists the assets attached to one job, keeps a selling-cost total under the list, and lets the
 * user add assets through a search screen or remove them all at once. onViewCreated loads the job
 * from the "job_id" argument and wires up the adapter, totals view, broadcast receiver and options
 * menu; without a job it shows a toast and finishes the host activity. Picking assets starts
 * AssetSearchActivity with request code 1001. The chosen identifiers come back through
 * onActivityResult into AddAssetsTask, which adds each asset and then reloads the list and totals.
 * Every change to quantities, currency or the asset set ends with totalsView.updateTotals() so the
 * total matches the list.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.asset.adapters.JobAssetAdapter;
import app.callbacks.JobAssetListener;
import app.asset.create.AssetDetailsDialog;
import app.task.BackgroundTask;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobAsset;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.views.CustomNumberPickerView;
import com.garreno.teltalio.widgets.asset.JobAssetSellingCostTotalView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class JobAssetsFragment extends BaseFragment implements View.OnClickListener,
        CustomNumberPickerView.ValueChangedListener, JobAssetListener {

    /**
     * Hidden in onViewCreated when the job status ID is 3; the null check there covers a layout
     * without this view.
     */
    private FloatingActionButton addAssetButton;
    private Job job;
    private Context context;
    private FragmentActivity activity;


    private ListView listView;

    private JobAssetAdapter adapter;

    /**
     * Bound to the job in onViewCreated and recomputed after each change to quantities, assets or
     * currency.
     */
    private JobAssetSellingCostTotalView totalsView;

    /**
     * Its layout text gets the job identifier appended once the job is loaded; it is shown by the
     * list while the adapter is empty.
     */
    TextView emptyText;
    /**
     * Created and registered at most once per fragment instance and unregistered in onDestroy, so
     * it outlives view recreation.
     */
    private AssetChangeReceiver receiver;

    /**
     * Added in onViewCreated against the view lifecycle owner with state RESUMED, so the menu
     * appears only while the view is resumed and is removed when the view is destroyed.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.fragment_job_assets_menu, menu);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            // Only the remove-all item leads to the remove-all confirmation.
            if (menuItem.getItemId() == R.id.menu_remove_all) {
                confirmRemoveAllAssets();
                return true;
            }
            return false;
        }

        @Override
        public void onPrepareMenu(@NonNull Menu menu) {
            // Same status check as the add button in onViewCreated: for status ID 3 both ways of
            // changing the asset set are hidden.
            if (job != null && job.getJobStatus().getID() == 3) {
                MenuItem removeAll = menu.findItem(R.id.menu_remove_all);
                if (removeAll != null) {
                    removeAll.setVisible(false);
                }
            }
        }
    };


    /**
     * Accepts codes of 1000 and above, so 1001 from onAddNewAsset passes and 999 does not.
     */
    public static boolean isValidRequestCode(int requestCode) {
        return requestCode >= 1000;
    }

    /**
     * The fragment is passed to the adapter as its listener; a picker change redraws the rows and
     * recomputes the total.
     */
    @Override
    public void onValueChanged(int value) {
        adapter.notifyDataSetChanged();
        totalsView.updateTotals();
    }

    @Override
    public void onAssetSelected(JobAsset asset) {
        // The dialog is keyed by the job asset's id and shown under the tag "job_asset_details",
        // the same tag onClick uses.
        AssetDetailsDialog dialog = AssetDetailsDialog.newInstance(asset.getId());
        dialog.show(getParentFragmentManager(), "job_asset_details");
    }

    /**
     * On OK, with a loaded job, it deletes every job asset, then updates the totals, shows a
     * snackbar and reloads the list. The order lets the totals and the list both reflect the
     * emptied set. Cancel only closes the dialog.
     */
    public void confirmRemoveAllAssets() {

        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.Confirm_Remove_All_Assets))
                .setMessage(getString(R.string.confirm_remove_all_asset))
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (job != null)
                        {
                            job.deleteAllJobAssets();
                            totalsView.updateTotals();
                            MessageUtils.showSnackbar(context, context.getString(R.string.removed));
                            adapter.reloadAssets();
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three early exits: a result other than OK, a request code below 1000, or a missing
        // intent. Only 1001 is handled after that.
        if (resultCode != FragmentActivity.RESULT_OK) {
            return;
        }

        if (isValidRequestCode(requestCode) == false) {
            return;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            case 1001:
                Bundle result = data.getExtras();
                if (result != null) {
                    // The search activity returns the chosen assets as the string list under
                    // "asset_identifier".
                    final ArrayList<String> identifiers = result.getStringArrayList("asset_identifier");
                    try {
                        // addAssetsByIdentifier runs through doInBackground, and the skipped names
                        // it returns reach showAlreadyAddedWarnings through onPostExecute.
                        new AddAssetsTask(context, identifiers).execute(new Void[0]);
                    } catch (Exception e) {
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the add button starts the asset search and detailsButton opens a
        // details dialog created without an asset id.
        int id = view.getId();
        if (id == R.id.addNewAsset) {
            onAddNewAsset();
        } else if (id == R.id.detailsButton) {
            AssetDetailsDialog dialogFragment = new AssetDetailsDialog();
            dialogFragment.show(getFragmentManager(),"job_asset_details");
        }
    }

    private void onAddNewAsset() {
        Intent intent = new Intent(getActivity(), AssetSearchActivity.class);
        // Asks the search screen for multiple selection; "called_from_parts" is passed as true.
        intent.putExtra("choice_mode", ListView.CHOICE_MODE_MULTIPLE);
        intent.putExtra("called_from_parts", true);
        // REORDER_TO_FRONT brings an existing search activity to the front instead of stacking a
        // new one. Its result returns with code 1001.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 1001);
    }

    /**
     * Only looks up views here; data binding waits until onViewCreated, once the job is known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_asset_list, container, false);
        addAssetButton = rootView.findViewById(R.id.addNewAsset);
        listView = rootView.findViewById(R.id.listView);
        addAssetButton.setOnClickListener(this);

        emptyText = rootView.findViewById(R.id.textEmpty);
        totalsView = rootView.findViewById(R.id.assetTotals);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any exception from unregistering is ignored. The receiver stays null when no job was
        // loaded.
        try
        {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        catch (Exception e) {
            // NO OP
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The activity's base context serves the adapter, toasts and snackbars, while the activity
        // itself is kept for building dialogs.
        context = getActivity().getBaseContext();
        activity = getActivity();
        Bundle data = getArguments();
        if (data != null) {
            // Bundle.getInt returns 0 for a missing "job_id". queryForId returns null when no row
            // matches, which leads to the not-found branch below.
            job = ((DatabaseHelper)getHelper()).getJobRuntimeDao().queryForId(data.getInt("job_id"));
        }
        if (job != null) {
            adapter = new JobAssetAdapter(context,job,this,this);
            listView.setAdapter(adapter);
            totalsView.setJob(job);

            // The identifier is appended right after the layout text, with no separator added.
            emptyText.setText(emptyText.getText() + job.getIdentifier());
            listView.setEmptyView(emptyText);
            if (job.getJobStatus().getID() == 3 && addAssetButton != null) {
                addAssetButton.hide();
            }

            // register for currency change and shift start/stop broadcasts
            if (receiver == null) {
                receiver = new AssetChangeReceiver();
                IntentFilter intentFilter = new IntentFilter("com.garreno.teltalio.currency_changed");
                intentFilter.addAction("com.garreno.teltalio.receivers.START_SHIFT");
                intentFilter.addAction("com.garreno.teltalio.receivers.STOP_SHIFT");
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
            }

            requireActivity().addMenuProvider(menuProvider,getViewLifecycleOwner(),
                    Lifecycle.State.RESUMED);

        } else {
            // No adapter, receiver or menu is set up in this branch before the host activity is
            // finished.
            MessageUtils.showToast(context,context.getString(R.string.job_not_found));
            getActivity().finish();
        }
    }

    /**
     * Refreshes currency and totals when a currency change or shift broadcast arrives
     */
    private class AssetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The check skips broadcasts that arrive when no job was loaded. The currency is
            // refreshed before each redraw and before the total is recomputed, so both use the new
            // currency.
            if (adapter != null) {
                adapter.refreshCurrency();
                adapter.notifyDataSetChanged();
                totalsView.loadCurrency();
                totalsView.updateTotals();
            }
        }
    }

    /**
     * Task to check if asset exists and then to add into the job
     */
    private class AddAssetsTask extends BackgroundTask {

        /**
         * The list of identifiers chosen in the search screen, processed in order.
         */
        private List<String> identifiers;
        private Context context;
        /**
         * Holds only the result of the most recent add; the per-asset outcome is kept in
         * skippedNames.
         */
        boolean lastAddSucceeded = false;
        private List<String> skippedNames = new ArrayList<>();

        public AddAssetsTask(Context context, List<String> identifiers) {
            this.identifiers = identifiers;
            this.context = context;
        }

        @Override
        protected List<String> doInBackground(Object[] params) {
            return addAssetsByIdentifier((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object items) {
            showAlreadyAddedWarnings((List<String>) items);
        }

        /**
         * For each identifier it looks up the company's asset that is not deleted; unknown
         * identifiers are passed over silently. Each found asset is added with quantity 1, and its
         * full name is recorded when job.addAsset returns false. Example: for [A, B, C], where B
         * matches no asset and adding C returns false, the result is [full name of C].
         */
        protected List<String> addAssetsByIdentifier(Void... params) {
            for (String identifier : identifiers) {
                Asset asset = getCompany().getAssetQuery().getNotDeletedAssetByIdentifier(identifier);
                if (asset != null) {
                    lastAddSucceeded = job.addAsset(asset, 1);
                    if (lastAddSucceeded == false) {
                        skippedNames.add(asset.getFullName());
                    }
                }
            }
            return skippedNames;
        }

        /**
         * Always reloads the list and totals, then shows one toast per skipped name using the
         * has_already_been_added text.
         */
        protected void showAlreadyAddedWarnings(List<String> assets) {
            super.onPostExecute(assets);

            adapter.reloadAssets();
            totalsView.updateTotals();
            if (assets.isEmpty() == false) {
                for (String name : assets) {
                    MessageUtils.showToast(context, context.getString(R.string.has_already_been_added,name));
                }
            }
        }
    }

}
