/*
 * Lets the user pick a customer from an autocomplete field and returns the choice to the caller.
 * Picking a suggestion in onItemClick stores the Customer in selectedCustomer, fills the
 * identifier and name labels and hides the keyboard; focusing the field shows the keyboard again.
 * OK returns the stored customer's id, name and identifier as extras with RESULT_OK. With no
 * customer stored, OK instead shows a snackbar chosen by the field text and the network state.
 */
package com.garreno.teltalio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote;

@SuppressWarnings("rawtypes")
public class SelectCustomerActivity extends BaseLoggedInActivity
		implements AdapterView.OnItemClickListener,
		View.OnClickListener,
		android.view.View.OnFocusChangeListener {


    /**
     * Stays null until a suggestion is tapped, then keeps the last tapped customer until another
     * is tapped; the OK branch that returns data relies on it being non-null.
     */
    protected Customer selectedCustomer = null;

	private CustomerAutoCompleteTextViewRemote customerAutoComplete;
	private TextView identifierText;
	private TextView nameText;
	private Context context;

	/**
	 * Displays the keyboard when one of the search edit text gets focus.
	 */
	public void showKeyboardOnFocus() {
		// a handler, which help try to force keyboard gets shown,
		// everytime its needed.
		Handler handler = new Handler();
		// runnable process, which will be executed in the handler.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				customerAutoComplete.requestFocus();
				InputMethodManager mgr = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Show the keyboard.
				mgr.showSoftInput(customerAutoComplete,
						InputMethodManager.SHOW_IMPLICIT);
			}
		};
		// Posting defers the focus request and showSoftInput to a later pass of the main thread's
		// message queue, after the current focus callback has returned.
		handler.post(runnable);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnOK) {
			// instanceof also acts as a null check, so this branch runs only after a suggestion
			// has been tapped.
			if (this.selectedCustomer instanceof Customer) {
				Intent data = new Intent();
				data.putExtra("customer_id", selectedCustomer.getID());
				data.putExtra("customer_name", selectedCustomer.getName());
				data.putExtra("customer_identifier",
						selectedCustomer.getIdentifier());

				// Activity finished ok, return the data
				setResult(RESULT_OK, data);
				finish();
			} else if (this.customerAutoComplete.getText().toString()
					.equals("")
					&& (SystemUtils.isMobileDataConnected(getBaseContext()) || SystemUtils
							.isWifiConnected(getBaseContext()))) {
				// This branch covers an empty field while on mobile data or Wi-Fi. Being offline
				// takes precedence over the other messages, and text that was typed but not picked
				// from the list while online gets the is_not_company message with that text.
				MessageUtils.showSnackbar(getApplicationContext(), getString(R.string.no_company_selected));
			} else if (!SystemUtils.isMobileDataConnected(getBaseContext()) && !SystemUtils.isWifiConnected(getBaseContext())) {
				MessageUtils.showSnackbar(getApplicationContext(), getString(R.string.must_be_online));
			}else {
				MessageUtils.showSnackbar(getApplicationContext(), getString(R.string.is_not_company, this.customerAutoComplete.getText().toString()));
			}
		} else if (id == R.id.btnCancel) {
			// No setResult here, so the caller receives the platform default RESULT_CANCELED with
			// no data.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_customer_activity);
		// Kept for showKeyboardOnFocus, which looks up the input method service through it.
		context = this.getAppContext();

		identifierText = (TextView) findViewById(R.id.txtCustomerIdentifier);
		nameText = (TextView) findViewById(R.id.txtCustomerName);

		((TextView) findViewById(R.id.jobChangeText))
				.setText(getBaseContext().getString(
						R.string.select_company));

		Button okButton = (Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		customerAutoComplete = (CustomerAutoCompleteTextViewRemote) findViewById(R.id.autoCustomer);
		customerAutoComplete.setOnItemClickListener(this);
		customerAutoComplete.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showKeyboardOnFocus();
		}
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView view,
							View itemView, int position, long id) {
		// The adapter's item at the tapped position is cast to Customer, and the field text is
		// then replaced by that customer's name.
		selectedCustomer = (Customer) customerAutoComplete.getAdapter()
				.getItem(position);
		customerAutoComplete.setText(selectedCustomer.getName());

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				customerAutoComplete.getWindowToken(), 0);
		if (selectedCustomer instanceof Customer) {
			identifierText.setText(selectedCustomer.getIdentifier());
			nameText.setText(selectedCustomer.getName());
		}
	}
}
