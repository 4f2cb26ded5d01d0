package com.garreno.teltalio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.api.JobWorkflowFileSync;
import app.adapters.PhotoGridAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

import java.util.ArrayList;

public class PhotoGalleryActivity extends BaseLoggedInFragmentActivity implements AdapterView.OnItemClickListener {
	private PhotoGridAdapter photoAdapter;
	private int jobWorkflowId;
	private android.content.Context activityContext;
	private Uri selectedUri;
	
	/**
	 * Every request's RESULT_OK updates the workflow file with the last tapped image, selectedUri.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode) {
		case Activity.RESULT_OK:
			JobWorkflowFileSync.updateWorkflowFileActionUri(this,
					jobWorkflowId,
					getEmployee(),
					selectedUri);
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_photo_gallery);

		activityContext = this;
		Bundle args = getIntent().getExtras();
		if (args != null) {
			// Defaults to -1 when the extra is missing.
			jobWorkflowId = args.getInt("job_workflow_id", -1);
			ArrayList<Uri> imageUris = args.getParcelableArrayList(Intent.EXTRA_STREAM);
			if (imageUris != null) {
				GridView gridView = findViewById(R.id.grid_view);

				photoAdapter = new PhotoGridAdapter(this, imageUris);
				gridView.setAdapter(photoAdapter);
				gridView.setOnItemClickListener(this);

				int columns = activityContext.getResources().getInteger(R.integer.image_columns);
				gridView.setNumColumns(columns);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The tapped Uri is remembered, so onActivityResult knows which file changed.
		selectedUri = photoAdapter.getItem(position);
		startActivityForResult(PhotoFullscreenActivity.createUriIntent(activityContext, selectedUri), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		GridView gridView = findViewById(R.id.grid_view);
		// The adapter is set again so the thumbnails reload after an annotation changed a file.
		photoAdapter.notifyDataSetChanged();
		gridView.setAdapter(photoAdapter);
	}
}
