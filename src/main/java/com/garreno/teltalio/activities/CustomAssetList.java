/*
 * Lets the user choose an asset and returns its identifier to the caller under "asset_identifier"
 * as a string list with RESULT_OK. An AssetSearchResultsFragment shows single-choice results, and
 * typing in the search menu item sends new arguments to it. A selection can also come from a read
 * tag or from a scan result with request code 7. Both are resolved through the company asset query
 * by identifier or name.
 */
package com.garreno.teltalio.activities;


import com.garreno.teltalio.utils.MessageUtils;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.assets.fragments.AssetSearchResultsFragment;
import com.garreno.teltalio.models.Asset;

import java.util.ArrayList;
import java.util.List;

public class CustomAssetList extends BaseLoggedInToolbarFragmentActivity
        implements AssetSearchResultsFragment.OnSelectedAssetsListener {

    /**
     * Kept so that the search listener can send new terms to the same fragment instance.
     */
    private AssetSearchResultsFragment assetSearchFragment;

    @Override
    protected void onTagRead(String identifier) {
        // The base handling runs first, then the tag text is looked up as an asset.
        super.onTagRead(identifier);
        selectAssetByIdentifier(identifier);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 7:
                selectAssetByIdentifier(data.getStringExtra("SCAN_RESULT"));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_asset_list);

        // The first search uses empty terms and -99 for every numeric filter, with single-choice
        // rows and parts included.
        Bundle arguments = new Bundle();
        arguments.putString("search_terms", "");
        arguments.putInt("category", -99);
        arguments.putInt("sub_category", -99);
        arguments.putInt("type", -99);
        arguments.putInt("status", -99);
        arguments.putInt("customer", -99);
        arguments.putInt("res_id", android.R.layout.simple_list_item_single_choice);
        arguments.putBoolean("parts_only", false);
        arguments.putInt("choice_mode", android.widget.AbsListView.CHOICE_MODE_SINGLE);
        assetSearchFragment = new AssetSearchResultsFragment();
        assetSearchFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, assetSearchFragment).commit();

        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu: this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fragment_custom_asset_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int i = item.getItemId();
        // Up/home finishes without setting a result, so the caller receives a cancelled result;
        // every item returns true.
        if (i == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The listener is set again each time the menu is prepared.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        //Query Listener searches in the text field of the search bar
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // search and display results
                Bundle arguments = new Bundle();
                arguments.putString("search_terms", newText);
                arguments.putInt("category", -99);
                arguments.putInt("sub_category", -99);
                arguments.putInt("type", -99);
                arguments.putInt("status", -99);
                arguments.putInt("customer", -99);
                arguments.putInt("res_id", android.R.layout.simple_list_item_single_choice);
                arguments.putBoolean("parts_only", false);
                assetSearchFragment.applySearchTerms(arguments);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // search and display results
                Bundle arguments = new Bundle();
                arguments.putString("search_terms", newText);
                arguments.putInt("category", -99);
                arguments.putInt("sub_category", -99);
                arguments.putInt("type", -99);
                arguments.putInt("status", -99);
                arguments.putInt("customer", -99);
                arguments.putInt("res_id", android.R.layout.simple_list_item_single_choice);
                arguments.putBoolean("parts_only", false);
                assetSearchFragment.applySearchTerms(arguments);
                return false;
            }
        });
        return true;
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Select Vehicle");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void onSelectedAssets(List allSelectedAssets) {
        Intent intent = new Intent();
        // The intent is set as the result before the extra is added; it is the same object, so the
        // extra still goes back on finish.
        setResult(RESULT_OK, intent);
        intent.putStringArrayListExtra("asset_identifier", (ArrayList<String>) allSelectedAssets);
        finish();
    }

    public void selectAssetByIdentifier(String assetIdentifier) {

        // A match by name still returns the asset's identifier, so scanning a name gives the
        // caller an identifier.
        Asset asset = getCompany().getAssetQuery().getAssetByIdentifierOrName(assetIdentifier);
        if (asset == null) {
            MessageUtils.showSnackbar(this, "No asset found");
        } else {
            // A deleted asset only shows a message, and the list stays open.
            if (!asset.isDeleted()) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                ArrayList<String> assetIdentifiers = new ArrayList<String>();
                assetIdentifiers.add(asset.getIdentifier());

                intent.putStringArrayListExtra("asset_identifier", assetIdentifiers);
                finish();
            } else {
                MessageUtils.showSnackbar(this, getString(R.string.deleted_asset_message));
            }


        }

    }
}
