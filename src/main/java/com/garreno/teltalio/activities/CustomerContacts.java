/*
 * Shows a customer's name and an HTML contacts page fetched for that customer. onCreate reads
 * customer_id from the intent extras and loads the customer through the helper's DAO. When the
 * extras or the customer are missing, it starts MainActivity and finishes. Otherwise it sets the
 * layout and starts CustomerContactsTask, which shows a progress dialog while doInBackground
 * fetches the HTML. onPostExecute then loads the HTML into webView and shows a toast if the fetch
 * failed.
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
import com.garreno.teltalio.models.Customer;

import app.task.BackgroundTask;

import org.json.JSONException;

import app.errors.CodedException;

import com.garreno.teltalio.data.DatabaseHelper;

import app.api.CustomerApi;

import com.garreno.teltalio.utils.MessageUtils;

public class CustomerContacts extends BaseLoggedInActivity {
	WebView webView;
	Customer customer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = this.getIntent().getExtras();		
		if (extras != null) {	
			// getInt returns 0 when the key is absent, so extras without customer_id lead to a
			// lookup of id 0.
			int customer_id = extras.getInt("customer_id");
			DatabaseHelper dt = this.getHelper();
			customer  = (Customer) dt.getCustomerRuntimeDao().queryForId(customer_id);
		} else {
			this.startActivity(new Intent(this, MainActivity.class));
			finish();
			// The return keeps the rest of onCreate from running on a finishing activity that has
			// no layout.
			return;
		}
		
		// Only reached when extras were present.
		if (customer == null) {
			MessageUtils.showToast(this, "No customer selected, going to home screen");
			this.startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_crm_get_data);
			
			TextView txtName= (TextView)findViewById(R.id.txtName);
			txtName.setText(customer.getName());
			
			webView= (WebView)findViewById(R.id.webviewDetails);	
			
			// The activity is passed in as the context for the dialog and the toast. The empty
			// Context array given to execute is not read by doInBackground.
			CustomerContacts.CustomerContactsTask customerContactsTask= new CustomerContactsTask(this, customer);
			customerContactsTask.execute(new Context[0]);
		}
	}
	
	private class CustomerContactsTask extends BackgroundTask<Context, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * doInBackground sets this when either exception is caught, and onPostExecute reads it to
		 * decide whether to show the error toast.
		 */
		private boolean failed;
		private Customer customer;
		private Activity activity;
		
		public CustomerContactsTask(Activity activity, Customer customer) {
			super();
			this.customer= customer;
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
			// The empty start means a failed fetch still returns a string, which onPostExecute
			// loads as a blank page.
			String htmlString= "";
			
			try {
				htmlString= CustomerApi.getCustomerContacts(this.customer);
			} catch (CodedException e) {
				e.printStackTrace();
				failed= true;
			} catch (JSONException e) {
				e.printStackTrace();
				failed= true;
			}
			
			return htmlString;
		}
	
		@Override
		protected void onPostExecute(String result) {			
			try {
				// Any exception here is ignored so that the progress dialog below is still
				// dismissed.
				webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
			} catch (Exception ignored) {
			}
			
			progressDialog.dismiss();
			if (failed) {
				MessageUtils.showToast(activity, "Could not load contacts");
			}
			super.onPostExecute(result);
		}
	}
}
