/*
 * Screen for creating an asset. It hosts AssetCreateFragment under the tag "create_fragment" and
 * reads an optional location from SimpleAssetMapPinPickerActivity (request code 21). When the
 * fragment submits, the form values and the stored coordinates go to CreateAssetTask. On success
 * the task's callback opens AssetViewerActivity for the new asset and closes this screen; on
 * failure it shows the message as a toast. NFC-style tag reads are passed into the form as the
 * scanned identifier, and back presses ask before a filled-in form is thrown away.
 */
package com.garreno.teltalio.assets.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.asset.create.AssetCreateFragment;
import app.task.CreateAssetTask;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.MessageUtils;

public class AssetCreateActivity extends Hilt_AssetCreateActivity implements View.OnClickListener, AssetCreateFragment.AssetCreateListener, CreateAssetTask.AssetCallback {
    private AssetCreateFragment createFragment;
    private FragmentManager fragmentManager;
    private TextView coordsView;
    private Button pickAddressButton;
    /**
     * Both coordinates stay null until a location is picked, and they are passed to
     * CreateAssetTask exactly as stored, so null means the asset has no location.
     */
    private Double longitude = null;
    private Double latitude = null;

    /**
     * Set only when the user leaves through back or a confirmed discard, so onPause plays the
     * slide-out animation only for those exits. Leaving because the picker or viewer opened keeps
     * the default transition.
     */
    private boolean exitConfirmed = false;

    @Override
    protected void onTagRead(String tagData) {
        super.onTagRead(tagData);
        // The fragment is looked up by tag rather than through createFragment. After the activity
        // is recreated, onCreate builds a new instance that is never added, and the fragment that
        // is on screen is the restored one.
        if (fragmentManager.findFragmentByTag("create_fragment") != null) {
            ((AssetCreateFragment) fragmentManager.findFragmentByTag("create_fragment")).setScannedIdentifier(tagData);
        }
    }

    @Override
    public void onAssetCreated(String assetId) {
        if (null != createFragment) {
            createFragment.refresh();
        }
        MessageUtils.showToast(getApplicationContext(), getString(R.string.asset_added));

        // The new id is sent under "asset_identifier", the key AssetViewerActivity.loadAsset
        // reads. Calling finish keeps the create screen out of the back stack.
        Intent i = new Intent(getApplicationContext(), AssetViewerActivity.class);

        i.putExtra("asset_identifier", assetId);

        startActivity(i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 21 is the request code onClick uses to start the map pin picker; other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 21) {
            Double lat = data.getDoubleExtra("lat", 0);
            Double lng = data.getDoubleExtra("lng", 0);
            // If either coordinate is exactly 0, the result counts as no location. A picker
            // confirmed without a pin returns no extras, so both values default to 0, the fields
            // go back to null and the label is reset.
            if (lat != 0 && lng != 0) {
                this.latitude = lat;
                this.longitude = lng;
                this.coordsView.setText(lat + " " + lng);
            } else {
                this.latitude = null;
                this.longitude = null;
                this.coordsView.setText(this.getApplicationContext().getString(R.string.no_address_selected));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once when there is no form fragment or its form is empty. Otherwise a
        // dialog asks first, and the screen closes only on OK.
        if ((fragmentManager.findFragmentByTag("create_fragment") == null || ((AssetCreateFragment) fragmentManager.findFragmentByTag("create_fragment")).isFormEmpty())) {
            exitConfirmed = true;
            super.onBackPressed();

        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.asset_data_lost))
                    .setMessage(getString(R.string.discard_asset))
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitConfirmed = true;
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickAddressBtn) {
            Intent intent = new Intent(this, SimpleAssetMapPinPickerActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a picker that is already on the stack
            // instead of stacking a second one.
            int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            intent.setFlags(intentFlags);
            intent.putExtra("title", this.getAppContext().getString(R.string.set_asset_address));
            startActivityForResult(intent, 21);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_fragment_create_asset);
        setupToolbar();

        // All launch extras are forwarded as the fragment's arguments, so the form can start
        // prefilled.
        Bundle bundle = getIntent().getExtras();
        createFragment = new AssetCreateFragment();
        if(bundle != null){
            createFragment.setArguments(bundle);
        }
        this.coordsView = findViewById(R.id.map_coords);
        this.coordsView.setText(this.getApplicationContext().getString(R.string.no_address_selected));

        this.pickAddressButton = findViewById(R.id.pickAddressBtn);
        this.pickAddressButton.setOnClickListener(this);
        this.fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment added earlier. Replacing it
        // only on first creation keeps the restored form and its input.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.fragment_one_container, createFragment, "create_fragment").commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (exitConfirmed) {
            overridePendingTransition(0, R.anim.push_out_to_bottom);
        }
    }

    @Override
    public void onAssetError(String errorMsg) {
        MessageUtils.showToast(getApplicationContext(), errorMsg);
    }

    @Override
    public void submit(String identifier, String assetName, int templateId, int assetStatusId, int ownerId, Integer contractId, Integer employerId) {
        // The coordinates are read when submit runs, so the last picker result applies, or null if
        // none was accepted.
        CreateAssetTask task = new CreateAssetTask(this, this, getEmployee(), identifier, assetName, templateId, assetStatusId, ownerId, latitude, longitude, contractId, employerId);
        task.execute();

    }
}
