/*
 * Shows the history of the customer and the person tied to a job, with two tab buttons switching
 * one list between a customer adapter and a person adapter. onViewCreated loads the job named by
 * the "job_id" argument, styles the customer tab as selected and fills the list. onClick restyles
 * the buttons and swaps the adapter, and onListItemClick opens CrmGetDataActivity for the tapped
 * entry. selectedTab, changed only by onClick, tells onListItemClick which adapter and which
 * owner's extras to use.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.CrmGetDataActivity;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Person;

import app.adapters.HistoryAdapter;
import app.adapters.HistoryItem;
import app.inject.EmployeeSessionFragment;
import app.job.intents.JobIntents;

import java.util.AbstractMap;

public class JobHistoryFragment extends EmployeeSessionFragment implements View.OnClickListener {
	private Button customerButton, personButton;
	private TextView nameText;
	
	
	private Customer customer = null;
	private Person person = null;
	private Job job = null;
	
	private HistoryAdapter customerAdapter;
	private HistoryAdapter personAdapter;
	
	/**
	 * 0 for the customer tab, 1 for the person tab; the int default 0 matches the customer button
	 * being styled as selected in onViewCreated.
	 */
	private int selectedTab;
	
	Drawable selectedBackground;
	private int selectedTextColor;
	Drawable unselectedBackground;
	private int unselectedTextColor;

	private Context appContext;

	private FragmentActivity activity;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.customerHistoryButton) {
			selectedTab = 0;
			
			customerButton.setBackgroundDrawable(selectedBackground);
			customerButton.setTextColor(selectedTextColor);
			
			personButton.setBackgroundDrawable(unselectedBackground);
			personButton.setTextColor(unselectedTextColor);
			
			// With no customer the list adapter is set to null and a placeholder name shown,
			// instead of leaving the person list in place.
			if (customer != null && nameText != null) {
				nameText.setText(customer.getName());
				getListView().setAdapter(customerAdapter);
			} else if (nameText != null) {
				nameText.setText(getString(R.string.no_details_found));
				getListView().setAdapter(null);
			}
		} else if (id == R.id.personHistoryButton) {
			selectedTab = 1;
			
			customerButton.setBackgroundDrawable(unselectedBackground);
			customerButton.setTextColor(unselectedTextColor);
			
			personButton.setBackgroundDrawable(selectedBackground);
			personButton.setTextColor(selectedTextColor);
			
			if (person != null && nameText != null) {
				nameText.setText(person.getFullName());
				getListView().setAdapter(personAdapter);
			} else if (nameText != null) {
				nameText.setText(getString(R.string.no_details_found));
				getListView().setAdapter(null);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job_customer_history, container, false);
		
		nameText = (TextView) view.findViewById(R.id.txtCustomerName);
		customerButton = (Button) view.findViewById(R.id.customerHistoryButton);
		customerButton.setOnClickListener(this);
		personButton = (Button) view.findViewById(R.id.personHistoryButton);
		personButton.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		HistoryItem item = null;
		
		Intent targetIntent = new Intent(appContext, CrmGetDataActivity.class);
		
		// The selected tab picks both the adapter the item is read from and whose id, name and
		// identifier go into the intent.
		switch(selectedTab) {
		case 0:
			item = customerAdapter.getItem(position);
			
			targetIntent.putExtra("customer_id", customer.getID());
			targetIntent.putExtra("customer_name", customer.getName());
			targetIntent.putExtra("customer_identifier", customer.getIdentifier());
			break;
		case 1:
			item = personAdapter.getItem(position);
			
			targetIntent.putExtra("person_id", person.getID());
			targetIntent.putExtra("person_name", person.getFullName());
			targetIntent.putExtra("person_identifier", person.getIdentifier());
			
			break;
		}
		
		// The item type maps to the integer "type" extra: "job" gives 3, "form" 4, "note" 5.
		if ("job".equals(item.type))
			targetIntent.putExtra("type", 3);
		
		if ("form".equals(item.type))
			targetIntent.putExtra("type", 4);
		
		if ("note".equals(item.type))
			targetIntent.putExtra("type", 5);
		
		// Any non-empty type opens the activity, with or without a "type" extra; an item whose
		// type is null or empty opens nothing.
		if (item.type != null && !item.type.equals("")) {
			targetIntent.putExtra("id", item.id);
			startActivity(targetIntent);
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		appContext = getActivity().getApplicationContext();
		this.activity = getActivity();
		
		customerButton.setText(R.string.default_company_label);
		
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Bundle.getInt returns 0 when the key is absent, so the lookup then asks the DAO for
			// id 0.
			int jobID = arguments.getInt("job_id");
			
			job = getHelper().getJobRuntimeDao().queryForId(jobID);
		}
		
		
		if (job != null) {
			customer = job.getCustomer();
			person = job.getPerson();
		} else {
			// Without a job the current tab is reopened and the activity finished, but this method
			// goes on; customer and person stay null, so the placeholder text is shown.
			startActivity(JobIntents.currentTabIntent());
			
			activity.finish();
		}
		
		selectedBackground = getResources().getDrawable(R.drawable.custom_button_selected);
		selectedTextColor = Color.BLACK;
		unselectedBackground = getResources().getDrawable(R.drawable.custom_button_unselected);
        unselectedTextColor = Color.WHITE;
        
        customerButton.setBackgroundDrawable(selectedBackground);
		customerButton.setTextColor(selectedTextColor);
		
		personButton.setBackgroundDrawable(unselectedBackground);
		personButton.setTextColor(unselectedTextColor);
        
        // The person adapter is built only when the job has a person; without one, onClick shows
        // the placeholder and an empty list instead.
        if(person != null) {
			personAdapter = new HistoryAdapter(appContext, R.string.api_uri_person_history, new AbstractMap.SimpleEntry<>("person_id", String.valueOf(person.getServerID())));
        }
		
		// The customer adapter is built and shown here because the customer tab starts selected;
		// its query is keyed on the customer's server id, e.g. server id 42 sends "customer_id" =
		// "42".
		if (customer != null && nameText != null) {
			nameText.setText(customer.getName());
			customerAdapter = new HistoryAdapter(appContext, R.string.api_uri_customer_history, new AbstractMap.SimpleEntry<>("customer_id", String.valueOf(customer.getServerID())));
			getListView().setAdapter(customerAdapter);
		} else if (nameText != null) {
			nameText.setText(getString(R.string.no_details_found));
		}
	}
}
