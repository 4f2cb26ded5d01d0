/*
 * Shows one asset: a header (AssetDetailsViewGroup), a tabbed ViewPager2, contract and
 * subcontractor rows, and a dialog for changing the status. loadAsset runs from both onCreate and
 * onNewIntent. It finds the asset locally, sends deleted assets to search, and otherwise asks
 * AssetLoaderViewModel to fetch fresh data. When that data arrives, the asset is re-read and the
 * header and the visible page are redrawn. Because loads can repeat, observers and the tab
 * mediator are removed or detached before they are attached again. A location picker result (21)
 * saves a new Address on the asset; result 1234 reloads the asset the same way a server refresh
 * does.
 */
package com.garreno.teltalio.assets.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.AssetCategoryAdapter;
import app.asset.adapters.AssetPagerAdapter;
import app.callbacks.Refreshable;
import app.model2.TripleKey;
import app.sync5.SyncScheduler;
import app.errors.ExceptionHandler;
import app.data.store.DatabaseHelpers;
import model2.ContractUIModel;
import viewmodels2.AssetLoaderViewModel;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyStatus;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.asset.AssetViewerDetailViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.viewmodels.ContractViewModel;
import com.garreno.teltalio.widgets.AdjustableTabLayout;
import com.garreno.teltalio.widgets.asset.AssetDetailsViewGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONObject;

public class AssetViewerActivity extends Hilt_AssetViewerActivity implements AdapterView.OnItemClickListener {

    /**
     * Opens the viewer on its first tab.
     */
    public static Intent createIntent(Context context, String identifier) {
        return createIntentForTab(context, identifier, 0);
    }

    public static Intent createIntentForTab(Context context, String identifier, int tab) {
        Intent intent = new Intent(context, AssetViewerActivity.class);
        intent.putExtra("asset_identifier", identifier);
        intent.putExtra("Start_Tab", tab);

        // With SINGLE_TOP and REORDER_TO_FRONT, a viewer that already exists is brought forward
        // and gets onNewIntent instead of a second instance being stacked.
        int intentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
        intent.addFlags(intentFlags);

        return intent;
    }

    private Asset asset;
    private FragmentManager fragmentManager;
    private ViewPager2 pager;
    private AssetPagerAdapter pagerAdapter;
    private AssetDetailsViewGroup detailsView;
    private AlertDialog statusDialog;
    private TabLayoutMediator tabMediator;

    private AssetViewerDetailViewModel detailViewModel;
    private ContractViewModel contractViewModel;

    /**
     * Set by onTagRead. loadAsset uses it only when the intent has no "asset_identifier", and then
     * matches it against both identifier and name.
     */
    private String pendingIdentifier;

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest request, not the one the
        // activity was created with.
        this.setIntent(intent);
        loadAsset(intent);
    }

    private void loadAsset(Intent intent){
        // The adapter is detached first so the previous asset's pages are not shown while the new
        // one loads.
        pager.setAdapter(null);

        Employee employee = getEmployee();

        Bundle bundle = intent.getExtras();
        // ViewModelProvider(this) returns the same instances for this activity on each call, so
        // repeated loads reuse the view models.
        AssetLoaderViewModel assetLoaderViewModel = new ViewModelProvider(this).get(AssetLoaderViewModel.class);

        detailViewModel = new ViewModelProvider(this).get(AssetViewerDetailViewModel.class);

        contractViewModel = new ViewModelProvider(this).get(ContractViewModel.class);

        if (bundle != null) {
            String id = "";
            if(bundle.containsKey("asset_identifier")) {
                id = bundle.getString("asset_identifier");
                asset = getCompany().getAssetQuery().getAssetByIdentifier(id);
            } else if(pendingIdentifier != null){
                id = pendingIdentifier;
                asset = getCompany().getAssetQuery().getAssetByIdentifierOrName(id);
            }

            if (asset != null) {
                // A deleted asset is still added to the recent ids, then the user is sent to
                // search and this screen closes.
                if(asset.isDeleted()){
                    AppPreferences.addRecentAssetId(this, asset.getId());
                    MessageUtils.showSnackbar(this, getString(R.string.deleted_asset_message));
                    Intent intentLoad = new Intent(this, AssetSearchActivity.class);
                    startActivity(intentLoad);
                    finish();
                } else {
                    AppPreferences.recordRecentAsset(Teltalio.getAppContext(), asset);
                    // Observed first: the loader posts to the live data that getQueryData() makes.
                    assetLoaderViewModel.getQueryData().removeObservers(this);
                    // Observers are removed before being added so that repeated loads leave only
                    // one observer; otherwise onAssetRefreshed would run once for each earlier
                    // load.
                    assetLoaderViewModel.getQueryData().observe(this, response -> onAssetRefreshed((JSONObject) response));
                    assetLoaderViewModel.submitQuery(asset.getIdentifier(), employee);
                }
                detailViewModel.loadContract(asset.getId());
                detailViewModel.loadSubcontractor(asset.getId());

                contractViewModel.loadConfig();

                detailsView.setAsset(asset);
                this.pagerAdapter = new AssetPagerAdapter(this, bundle);
                pager.setAdapter(pagerAdapter);

                final AdjustableTabLayout tabLayout = findViewById(R.id.tabs);
                setupTabs(tabLayout);

                // Start_Tab defaults to 0 and is applied to both the tab strip and the pager so
                // that they match.
                int startTab = bundle.getInt("Start_Tab", 0);
                tabLayout.getTabAt(startTab).select();
                pager.setCurrentItem(startTab);
            } else {
                MessageUtils.showSnackbar(this, this.getString(R.string.no_asset_for, id));
                finish();
            }
        }

        // Each load registers these observers again; removing them first leaves one observer per
        // LiveData for this activity.
        detailViewModel.getContract().removeObservers(this);
        detailViewModel.getSubcontractor().removeObservers(this);
        contractViewModel.getConfig().removeObservers(this);
        detailViewModel.getContract().observe(this, contract -> showContract(contract));
        detailViewModel.getSubcontractor().observe(this, subcontractor -> showSubcontractor(subcontractor));
        contractViewModel.getConfig().observe(this, config -> updateVisibility(config));
    }

    /**
     * A null reply changes nothing. Otherwise the asset is re-read from the database, the header
     * is redrawn and only the visible page is refreshed.
     */
    private void onAssetRefreshed(JSONObject response) {
        if (response != null) {
            try {
                asset.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            detailsView.setAsset(asset);
            detailsView.invalidate();
            int activePosition = pager.getCurrentItem();
            refreshFragment(activePosition);
        }
    }

    private void showContract(ContractUIModel contract) {
        this.detailsView.setContractName(contract.getLabel());
        this.detailsView.setContractVisibility(true);
    }

    private void showSubcontractor(TripleKey subcontractor) {
        this.detailsView.setSubcontractorName(subcontractor.getLabel());
        this.detailsView.setSubcontractorVisibility(true);
    }

    /**
     * A config value of false hides both rows even after showContract or showSubcontractor has
     * shown them, so the row's final state depends on which value arrives last.
     */
    private void updateVisibility(Boolean isVisible) {
        this.detailsView.setContractVisibility(isVisible);
        this.detailsView.setSubcontractorVisibility(isVisible);
    }

    private void configureTab(TabLayout.Tab tab, int position) {
        tab.setText(pagerAdapter.getPageTitle(position));
    }

    private static void doNothing(DialogInterface dialog, int id){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_tabbed_viewpager_container);
        detailsView = findViewById(R.id.asset_info_view);
        setupToolbar();
        this.fragmentManager = getSupportFragmentManager();
        pager = findViewById(R.id.pager);
        // Swiping is turned off, so pages change only through the tabs.
        pager.setUserInputEnabled(false);
        loadAsset(getIntent());
    }

    @Override
    protected void onTagRead(String tagData) {
        super.onTagRead(tagData);
        // Only stores the identifier. Nothing reloads until loadAsset runs again, and even then
        // the stored value is used only if the intent has no "asset_identifier".
        pendingIdentifier = tagData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_view_asset, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Taps on items that are not statuses are ignored, and the dialog stays open.
        if (parent.getItemAtPosition(position) instanceof AssetCompanyStatus) {
            AssetCompanyStatus status = (AssetCompanyStatus) parent.getItemAtPosition(position);
            try {
                // The status gets its DAO before the asset records the change. Then the header is
                // updated and a sync is requested.
                status.setDao(DatabaseHelpers.getDefaultHelper().getAssetCompanyStatusDao());
                asset.setAssetCompanyStatusUpdate(this.getEmployee(), status);
                detailsView.setStatusText(status.getName());
                detailsView.updateStatusIcon();
                detailsView.invalidate();
                SyncScheduler.requestSync(this);
            } catch (SQLException ex) {
                ExceptionHandler.logDataException(this.getBaseContext(), ex);
            }

            // The dialog closes even when saving threw SQLException; that error is only logged.
            statusDialog.dismiss();
        }
    }

    private void showStatusDialog() {
        AlertDialog.Builder statusBuilder = new AlertDialog.Builder(this);
        statusBuilder.setTitle("Change Asset Status");

        ListView listView = new ListView(this);
        // The list is a copy of the company's statuses, so the adapter does not hold the query's
        // collection.
        ArrayList statuses = new ArrayList(getEmployee().getCompany().getAssetQuery().getAssetCompanyStatuses());
        listView.setAdapter(new AssetCategoryAdapter(this, android.R.layout.simple_list_item_1, this.getEmployee(), null, statuses));
        listView.setOnItemClickListener(this);
        statusBuilder.setView(listView);

        // Cancel closes the dialog and leaves the status unchanged.
        statusBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> doNothing(dialog, id));
        statusDialog = statusBuilder.create();
        statusDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.change_asset_status){
            showStatusDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
   
    protected void refreshFragment(int position) {
        // getFragmentAt can return null for a page that has not been created yet; only fragments
        // that implement Refreshable are refreshed.
        Fragment fragment = pagerAdapter.getFragmentAt(position);
        if (fragment != null) {
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    public void setupTabs(AdjustableTabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // setupTabs runs on each load, so the old mediator is detached first; otherwise two
        // mediators would fill the same TabLayout.
        if (tabMediator != null) {
            tabMediator.detach();
        }
        tabMediator = new TabLayoutMediator(tabLayout, pager, (tab, position) -> configureTab(tab, position));
        tabMediator.attach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 21 saves a picked location, and request 1234 re-reads
        // the asset and redraws, as onAssetRefreshed does.
        if (resultCode == RESULT_OK) {
            if(requestCode == 21){
                // Both values default to 0 when the result has no extras.
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                
                saveAddress(lat, lng);
                reloadAddressPage();
                SyncScheduler.requestSync(this);
            } else if (requestCode == 1234) {
                //refresh
                try {
                    asset.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                detailsView.setAsset(asset);
                detailsView.invalidate();
                int activePosition = pager.getCurrentItem();
                refreshFragment(activePosition);
            }
        }
    }

    private void saveAddress(Double lat, Double lng) {
        if(asset != null){
            // Each save creates a new Address row rather than editing the asset's current one.
            Address address = new Address();
            address.setLat(lat);
            address.setLng(lng);
            address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            address.setCompany(this.getCompany());
            try {
                address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                // If creating the address fails, the error is only printed, and the asset is still
                // pointed at the address.
                address.create();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }

            asset.setAddress(address);
            // The asset is marked dirty, written with update and then re-read, so the in-memory
            // object matches the stored row before the header text changes.
            asset.setIsDirty(true);
            try {
                asset.setDao(DatabaseHelpers.getDefaultHelper().getAssetDao());
                asset.update();
                asset.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            detailsView.setAddressText(lat + " " + lng);
        }
    }

    private void reloadAddressPage() {
        // The adapter converts page index 2 to its position in the pager, and that page is
        // refreshed only if it has been created and implements Refreshable.
        int activePosition = pagerAdapter.toFragmentIndex(2);
        refreshFragment(activePosition);
    }

    public Asset getAsset() {
        return asset;
    }
}
