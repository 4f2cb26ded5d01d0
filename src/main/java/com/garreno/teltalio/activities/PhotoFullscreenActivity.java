package com.garreno.teltalio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.utils.MessageUtils;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import imaging.BitmapUtils;

public class PhotoFullscreenActivity extends BaseLoggedInFragmentActivity {
	
	private android.content.Context baseContext;
	private Uri imageUri;
	
	/**
	 * Nothing is shown when the intent has no EXTRA_STREAM.
	 */
	private void loadImage(Bundle extras) {
		ImageView imageView = findViewById(R.id.full_image_view);
		imageUri = extras.getParcelable(Intent.EXTRA_STREAM);
		
		if (imageUri != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.considerExifParams(true)
					.postProcessor(bitmapTransform)
					.build();
			
			imageLoader.displayImage(imageUri.toString(), imageView, imageOptions);
		}
	}
	
	public static Intent createUriIntent(Context context, Uri uri) {
		Intent intent = new Intent(context, PhotoFullscreenActivity.class);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		return intent;
	}
	
	public static Intent createFullscreenIntent(Context context, String imagePath, int imageId, boolean showAnnotate) {
		Intent intent = new Intent(context, PhotoFullscreenActivity.class);
		intent.putExtra("image_id", imageId);
		intent.putExtra("image_path", imagePath);
		// The same path is also sent as a Uri, because loadImage only reads EXTRA_STREAM.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
		intent.putExtra("show_annotate", showAnnotate);
		return intent;
	}
	
	private BitmapProcessor bitmapTransform = PhotoFullscreenActivity::rotateIfLandscape;

	/**
	 * Turns landscape bitmaps to portrait to match the locked orientation. For example, 4000x3000
	 * becomes 3000x4000. Square and portrait bitmaps pass through unchanged.
	 */
	private static Bitmap rotateIfLandscape(Bitmap originalBitmap) {
		if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
			return BitmapUtils.rotate(originalBitmap, 90);
		}
		
		return originalBitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent returnIntent = new Intent();

		// The annotation result is relayed to our caller, and this screen then closes. Any other
		// result code leaves it open.
		switch (resultCode) {
		case Activity.RESULT_OK:
			returnIntent.putExtras(data.getExtras());
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
			break;
		case Activity.RESULT_CANCELED:
			setResult(Activity.RESULT_CANCELED, returnIntent);
			finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The orientation is fixed before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_photo_fullscreen);

		baseContext = getBaseContext();
		
		Bundle extras = getIntent().getExtras();

		if (extras == null) {
			// Without extras, the buttons are never wired and no image is loaded.
			MessageUtils.showSnackbar(baseContext, getString(R.string.no_data_sent));
		} else {
			Button annotateButton = findViewById(R.id.btnAnnotate);
			annotateButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					Intent newIntent = new Intent(baseContext, AnnotationActivity.class);
					newIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					PhotoFullscreenActivity.this.startActivityForResult(newIntent, 0);
				}
				
			});
			
			Button closeButton = findViewById(R.id.btnClose);
			closeButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					finish();
				}
				
			});
			loadImage(extras);
		}
	}
}
