/*
 * Shows an XmlQuestionFragment built from the launching intent's extras and turns its button
 * events into an activity result. Button events arrive through onViewReady: OK copies the bundle
 * it receives into the result intent and returns RESULT_OK, and Cancel returns RESULT_CANCELED
 * with empty data; both then finish the activity.
 */
package com.garreno.teltalio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

import app.callbacks.ViewCallback;
import ui.xmlquestion.XmlQuestionFragment;

public class QuestionStepGotoActivity extends BaseLoggedInFragmentActivity implements ViewCallback {


	/**
	 * Views with any other id leave the activity open with no result set.
	 */
	@Override
	public void onViewReady(View view, Bundle arguments) {
		Intent data = new Intent();
		int id = view.getId();
		if (id == R.id.btnCancel) { //Cancel button clicked
			this.setResult(RESULT_CANCELED, data);
            this.finish();
		} else if (id == R.id.btnOK) { //OK buttonClicked
		    data.putExtras(arguments); //Copy returned arguments
			this.setResult(RESULT_OK, data);
            this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		
		//get parameters passed to intent
        Intent fragmentArguments = getIntent();
        // With no extras, no fragment is added and the container stays empty.
        Bundle args = fragmentArguments.getExtras();

        //if args are not null, pass them to fragment
        if (args != null) {
            Fragment fragment = new XmlQuestionFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
	}

}
