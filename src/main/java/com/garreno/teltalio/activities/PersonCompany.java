/*
 * Shows a person's full name and an HTML company page fetched for that person. onCreate reads
 * person_id from the intent extras and loads the person through the helper's DAO. Without extras
 * it starts MainActivity and finishes. When no person is found, it shows a toast and passes
 * navigateToMain to run afterwards. Otherwise PersonCompanyTask shows a progress dialog, fetches
 * the HTML in doInBackground and loads it into webView.
 */
package com.garreno.teltalio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Person;

import app.task.BackgroundTask;

import org.json.JSONException;

import app.errors.CodedException;

import com.garreno.teltalio.data.DatabaseHelper;

import app.api.PersonRemote;

import com.garreno.teltalio.utils.MessageUtils;

public class PersonCompany extends BaseLoggedInActivity {
	WebView webView;
	Person person;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = this.getIntent().getExtras();		
		if (extras != null) {	
			// getInt returns 0 when the key is absent, so a missing person_id becomes a lookup of
			// id 0.
			int person_id = extras.getInt("person_id");
			DatabaseHelper dt = this.getHelper();
			person  = (Person) dt.getPersonRuntimeDao().queryForId(person_id);
		} else {
			this.startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}

		if (person == null) {
			// The method reference hands navigateToMain to MessageUtils, which decides when it
			// runs. Unlike the missing-extras path, this branch does not call finish.
			MessageUtils.showToastThen(this, "No person selected, going to home screen", this::navigateToMain);
		} else {
			setContentView(R.layout.activity_crm_get_data);

			TextView txtName= (TextView)findViewById(R.id.txtName);
			txtName.setText(person.getFullName());

			webView= (WebView)findViewById(R.id.webviewDetails);	

			// The Context array passed to execute is empty, and doInBackground never reads its
			// parameters.
			PersonCompany.PersonCompanyTask personCompanyTask= new PersonCompanyTask(this, person);
			personCompanyTask.execute(new Context[0]);
		}
	}
	
	/**
	 * Only starts MainActivity and does not finish this activity.
	 */
	private void navigateToMain() {
		this.startActivity(new Intent(this, MainActivity.class));
	}

	private class PersonCompanyTask extends BackgroundTask<Context, Void, String> {
		private ProgressDialog progressDialog;
		private Person person;
		private Activity activity;

		public PersonCompanyTask(Activity activity, Person person) {
			super();
			this.person= person;
			this.activity= activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog= ProgressDialog.show(activity, activity.getString(R.string.app_name), 
					activity.getString(R.string.loading_wait_TXT), true);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Context... params) {
			// The empty start means a failed fetch returns "", so the page shows blank.
			String htmlString= "";

			try {
				// Both exceptions are only logged, so no toast or other error reaches the user.
				htmlString= PersonRemote.fetchCompanyHtml(this.person);
			} catch (CodedException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return htmlString;
		}

		@Override
		protected void onPostExecute(String result) {			
			try {
				webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
			} catch (Exception ignored) {
			}

			// The dialog is dismissed even when loading threw, because that exception is swallowed
			// above.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}
}
