/*
 * Signed-in screen that shows the simple message layout, whose home button opens MainActivity.
 */
package com.garreno.teltalio.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;

public class BaseSimpleMessageActivity extends BaseLoggedInActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_simple_message);

		// set the page to return to the main view
		final Button btnNext = (Button) findViewById(R.id.btnHome);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// No launch flags are set and this activity is not finished here.
				startActivity(new Intent(BaseSimpleMessageActivity.this,
						MainActivity.class));
			}
		});

	}

	
}
