package com.garreno.teltalio.activities;

import androidx.appcompat.content.res.AppCompatResources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garreno.teltalio.R;
import com.google.gson.Gson;

import app.job.intents.JobIntents;
import timers.TimerDetails;

/**
 * Shown when a timer ends; offers to run the timer's end script and hides Cancel when one is set.
 */
public class TimerEndActivity extends AppCompatActivity implements View.OnClickListener {
	
	private TimerDetails timerDetails;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.buttonCancel) {
				finish();
		} else if (id == R.id.buttonEndScript) {
				// Only a positive end script id launches the workflow; otherwise the tap does
				// nothing.
				if(timerDetails != null && timerDetails.getEndScriptId()>0) {
					startActivity(JobIntents.workflowIntent(
							timerDetails.getJobId(),
							timerDetails.getJobTemplateId(),
							timerDetails.getEndScriptId(),
                            2
					));

					finish();
				}
		}
	}
	
	/**
	 * Back is ignored, so the screen closes only through its buttons.
	 */
	@Override
	public void onBackPressed() {
		//Disable back button
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_end);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
	    TextView timeEndText = (TextView) findViewById(R.id.timerEndTextView);
	    
	    //Get buttons and register listeners
	    TextView jobButton = (TextView) findViewById(R.id.buttonEndScript);
	    jobButton.setOnClickListener(this);
	    Button cancelButton = (Button) findViewById(R.id.buttonCancel);
	    cancelButton.setOnClickListener(this);
	    
	    //Retrieve extras
	    Bundle extras = getIntent().getExtras();
	    // Without "timer_details" the activity finishes at once.
	    if (extras != null 
	    		&& extras.containsKey("timer_details")) {
	    	//Get stored time details
	    	String jsonTimerDetails = extras.getString("timer_details");
	    	//Convert to timer object
	    	timerDetails = (new Gson()).fromJson(jsonTimerDetails, TimerDetails.class);
	    	//show time details
	    	timeEndText.setText(timerDetails.getMessage());
	    	
	    	//Determine if end script needs to be done
	    	if(timerDetails.getEndScriptId()>0) {
	    		//show and set end script button text
	    		jobButton.setVisibility(View.VISIBLE);
	    		jobButton.setText(timerDetails.getEndScriptLabel());
	    	}
	    	else {
	    		//hide end script button
	    		jobButton.setVisibility(View.GONE);
	    	}
	    	

	    	//set timer image
            Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_timer_primary_24dp);

            ((ImageView) findViewById(R.id.imageView4)).setImageDrawable(drawable);
	    	
	    	//Disable cancel button if needed -- IE if end script is needed we want to ensure
	    	//only success passes forward
	    	if(timerDetails != null && timerDetails.getEndScriptId()>0) {
	    		// With an end script set, running it is the only way off this screen.
	    		cancelButton.setVisibility(View.GONE);
	    	}
	    	else {
	    		cancelButton.setVisibility(View.VISIBLE);
	    	}
	    }
	    else {
	    	//terminate activity due to missing details
	    	finish();
	    }
	}


}
