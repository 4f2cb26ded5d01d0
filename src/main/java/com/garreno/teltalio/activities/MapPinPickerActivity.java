package com.garreno.teltalio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.location.Latlng;

import app.assetmap.PinPickerMapFragment;

public class MapPinPickerActivity extends BaseLoggedInFragmentActivity
		implements View.OnClickListener {

	private PinPickerMapFragment pickerFragment;
	private TextView titleView;
	private TextView currentLatLngView;
	
 	@Override
	public void onLocationChanged(Double lat, Double lng) {
		try {
			String sLng = Double.toString(lng);
			String sLat = Double.toString(lat);
			
			// The values are cut to 8 characters, and a minus sign counts toward the 8. For
			// example, 53.349805 becomes "53.34980" and -6.260310 becomes "-6.26031".
			if (sLng.length() > 8) sLng = sLng.substring(0,8);
			if (sLat.length() > 8) sLat = sLat.substring(0,8);
			
			currentLatLngView.setText("Lat:" + sLat + ", Lng:" + sLng);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.buttonSave) {
			Intent returnIntent = new Intent();
			
			Latlng latlng = pickerFragment.getSelectedLatlng();
			Float zoom = pickerFragment.getZoomLevel();
			
			// When no pin was chosen, the result is still RESULT_OK but carries no lat, lng or
			// zoom. Callers must check that the extras are present.
			if (latlng != null) {
				returnIntent.putExtra("lat", latlng.getLat());
				returnIntent.putExtra("lng", latlng.getLng());
				returnIntent.putExtra("zoom", zoom);
			}

			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else if (id == R.id.buttonCancel) {
			setResult(Activity.RESULT_CANCELED, new Intent());			
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_map);
		
		pickerFragment = new PinPickerMapFragment();
		titleView = findViewById(R.id.title);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			pickerFragment.setArguments(extras);
			
			if (extras.getString("title") != null && !"".equals(extras.getString("title"))) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(extras.getString("title"));
			}
		}
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, pickerFragment)
				.commit();
		

		currentLatLngView = findViewById(R.id.currentLatLng);

		Button cancelButton = findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(this);
		Button saveButton = findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		// The menu ids map to map types 1, 2 and 3.
		if (id == R.id.satile) {
			pickerFragment.applyMapType(1);
		} else if (id == R.id.streetview) {
			pickerFragment.applyMapType(2);
		} else if (id == R.id.traffic) {
			pickerFragment.applyMapType(3);
		}
		
		return super.onOptionsItemSelected(item);
	
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared before inflating, so repeated calls do not duplicate the items.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_picker_menu, menu);
		return super.onPrepareOptionsMenu(menu);
	}
}
