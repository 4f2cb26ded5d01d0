/*
 * Lets the user drop a pin on a map and returns it to the caller as "lat" and "lng" extras. The
 * map is an AssetSearchMapFragment kept under the tag "map_fragment"; it receives the launch
 * extras, and an optional "title" extra is shown above it. Save returns the picked point. If no
 * point is picked, a dialog lets the user confirm leaving without one. Cancel returns
 * RESULT_CANCELED.
 */
package com.garreno.teltalio.assets.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.assetmap.AssetSearchMapFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.location.Latlng;

public class SimpleAssetMapPinPickerActivity extends BaseLoggedInFragmentActivity implements View.OnClickListener
{

   private AssetSearchMapFragment mapFragment;

   @Override
   public void onClick(View v)
   {
      int id = v.getId();
      if (id == R.id.buttonSave) {
            Intent returnIntent = new Intent();
            Latlng latlng = mapFragment.getPickedLatlng();

            // A result needs both a picked point and at least one marker on the map; otherwise the
            // warning dialog is shown.
            if (latlng != null && mapFragment.getMarkerCount() > 0)
            {
               returnIntent.putExtra("lat", latlng.getLat());
               returnIntent.putExtra("lng", latlng.getLng());
               setResult(RESULT_OK, returnIntent);
               finish();
            } else {
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle(getString(R.string.no_location_selected))
                       .setMessage(getString(R.string.shortcut_warning))
                       .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             dialog.dismiss();
                             Intent returnIntent = new Intent();
                             // Confirming without a location still returns RESULT_OK, but with no
                             // extras, so callers reading "lat" and "lng" get their default
                             // values.
                             setResult(RESULT_OK, returnIntent);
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
      } else if (id == R.id.buttonCancel) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_simple_map);

      TextView title = findViewById(R.id.title);
      Button cancelBtn = findViewById(R.id.buttonCancel);
      cancelBtn.setOnClickListener(this);
      Button saveBtn = findViewById(R.id.buttonSave);
      saveBtn.setOnClickListener(this);

      // After recreation the fragment manager has already restored the map fragment, so that one
      // is reused, and a new one is created and added only when none exists.
      mapFragment = (AssetSearchMapFragment) getSupportFragmentManager().findFragmentByTag("map_fragment");
      boolean restored = mapFragment != null;
      if (!restored) {
         mapFragment = new AssetSearchMapFragment();
      }
      Bundle extras = getIntent().getExtras();
      if(extras != null){
         if (!restored) {
            // Only a new fragment gets the arguments; a restored fragment keeps the arguments it
            // had before.
            mapFragment.setArguments(extras);
         }
         // The title stays hidden unless the extra is present and not empty.
         if(extras.getString("title") != null && !"".equals(extras.getString("title"))){
            title.setVisibility(View.VISIBLE);
            title.setText(extras.getString("title"));
         }
      }

      if (!restored) {
         getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                             mapFragment, "map_fragment").commit();
      }
   }
}
