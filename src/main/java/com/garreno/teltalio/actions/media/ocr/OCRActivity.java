/*
 * Hosts an OcrRequestResultFragment under a toolbar and hands it the launching intent's action and
 * the image Uri from EXTRA_STREAM. createIntent builds that launch intent with the same
 * text-request action the OCR service uses.
 */
package com.garreno.teltalio.actions.media.ocr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ocr.OcrRequestResultFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

public class OCRActivity extends BaseLoggedInToolbarFragmentActivity {
	
	/**
	 * The Uri travels as a Parcelable extra, and onCreate reads it back under the same key.
	 */
	public static Intent createIntent(Context context, Uri filePath) {
		Intent intent = new Intent(context, OCRActivity.class);
		intent.setAction("com.garreno.teltalio.actions.media.action.OCRTextRequest");
		intent.putExtra(Intent.EXTRA_STREAM, filePath);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbar_fragment_container);
		setupToolbar();
		Bundle extras = getIntent().getExtras();
		// Without extras no fragment is added and the container stays empty. With extras but no
		// stream Uri, the fragment receives null.
		if(extras!=null){
			final Uri filePath = extras.getParcelable(Intent.EXTRA_STREAM);
			OcrRequestResultFragment fragment = OcrRequestResultFragment.newInstance(getIntent().getAction(), filePath);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container,
					fragment).commit();
		}
	}
	
	@Override
	protected void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setIcon(R.drawable.ic_logo_green_40dp);
		}
	}

}
