package com.garreno.teltalio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

import app.callbacks.ViewCallback;
import ui.xmlquestion.XmlQuestionFragment;

/**
 * Hosts an XmlQuestionFragment and maps its OK or Cancel view callback to this activity's result,
 * as the goto step does.
 */
public class QuestionStepSkiptoActivity extends BaseLoggedInFragmentActivity implements ViewCallback {


	@Override
	public void onViewReady(View view, Bundle arguments) {
		//Prepare fragment result data
		Intent data = new Intent();
		int id = view.getId();
		// Views other than OK and Cancel are ignored, so the activity stays open.
		if (id == R.id.btnOK) { //OK buttonClicked
		    // The fragment's arguments are returned only on OK; Cancel sends back an empty intent.
		    data.putExtras(arguments); //Copy returned arguments
		    //Set fragment result and finish
			this.setResult(QuestionStepSkiptoActivity.RESULT_OK, data);
            this.finish();
		} else if (id == R.id.btnCancel) { //Cancel button clicked
			//make sure fragment result is returned as cancelled and finish
			this.setResult(QuestionStepSkiptoActivity.RESULT_CANCELED, data);
            this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		
		//get parameters passed to intent
        Intent fragmentArguments = getIntent();
        Bundle args = fragmentArguments.getExtras();

        //if args are not null, pass them to fragment
        if (args != null) {
            // Without extras no fragment is created and the container stays empty.
            Fragment fragment = new XmlQuestionFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }
	}

}
