package com.garreno.teltalio.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.location.Latlng;

import app.assetmap.MapFragment;

public class MapShowPointActivity extends BaseLoggedInFragmentActivity
		implements View.OnClickListener {

	private MapFragment mapFragment;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the picker layout. The cancel button is hidden, and the save button becomes the
		// OK button.
		setContentView(R.layout.activity_job_map);
		
		TextView titleView = findViewById(R.id.title);
		TextView currentLatLngView = findViewById(R.id.currentLatLng);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("title") != null && !extras.getString("title").equals("")) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(extras.getString("title"));
			}
			// A coordinate of exactly 0, such as a point on the equator, hides the label. The map
			// still gets all the extras.
			if (extras.getDouble("lat") != 0 && extras.getDouble("lng") != 0) {
				Latlng latlng = new Latlng(extras.getDouble("lat"), extras.getDouble("lng"));
				currentLatLngView.setText("Lat: " + latlng.getLat() + " Lng: " + latlng.getLng());
			}
			
			// The fragment is only created when extras were passed.
			mapFragment = new MapFragment();
			mapFragment.setArguments(extras);
		}
		
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mapFragment)
				.commit();
		
		Button cancelButton = findViewById(R.id.buttonCancel);
		cancelButton.setVisibility(View.GONE);
		
		Button saveButton = findViewById(R.id.buttonSave);
		saveButton.setText(android.R.string.ok);
		saveButton.setOnClickListener(this);
	}
	
}
