package com.garreno.teltalio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;

/**
 * Displays the text passed in the "text_2_show" extra and closes with RESULT_OK.
 */
public class ShowTextActivity extends BaseLoggedInActivity implements View.OnClickListener {


	@Override
	public void onClick(View v) {
		// Handle button clicks
		if (v.getId() == R.id.btnClose) {
			//Set activity result to success and finish the activity
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_text);
		
		//Get calling intent extras
		Bundle extras = getIntent().getExtras();
		String textToShow = "";
		if (extras != null) {
			// A missing key yields null here, replacing the empty default.
			textToShow = extras.getString("text_2_show");
		}
		
		//Get buttons and register listeners
		Button closeBtn = (Button) findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(this);
		
		//Get the remaining text inputs and show information
		((TextView) findViewById(R.id.showTextText)).setText(textToShow);
	}


}
