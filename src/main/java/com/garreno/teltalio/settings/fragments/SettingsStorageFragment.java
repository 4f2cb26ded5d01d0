package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.tasks.CleanUpTaskWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;

import app.sync4.SyncScheduler;

/**
 * Storage settings: picks the job clear-down option for the current employee and starts a manual
 * cleanup.
 */
public class SettingsStorageFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Button removeJobsButton;
	private Spinner jobRemovalSpinner;
	private Context context;
	private Employee employee;
	
	public SettingsStorageFragment() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.removeJobsButton) {
			CleanUpTaskWorker.enqueue(context);
			Snackbar.make(removeJobsButton, R.string.starting_service,
							Snackbar.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_settings_storage, container, false);

		jobRemovalSpinner = (Spinner) rootView.findViewById(R.id.jobRemovalSpinner);

		removeJobsButton = (Button) rootView.findViewById(R.id.removeJobsButton);
		removeJobsButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		
		int viewId = parent.getId();
		if (viewId == R.id.jobRemovalSpinner) {
			// The first callback comes from setSelection in onViewCreated and carries the "tag"
			// value. It only clears the tag, so restoring the saved position neither reschedules
			// cleanup nor writes the value back.
			if (parent.getTag() == null || parent.getTag().equals("tag")) {
				(jobRemovalSpinner).setTag("");
				return;
			}
			// The preference key starts with the employee ID, so each employee keeps a separate
			// choice. pos is an index into storage_job_clear_down_options. It is saved before the
			// clean-up is scheduled, as scheduleCleanUp reads the saved choice.
			AppPreferences.saveInt(context, employee.getID() + AppPreferences.clearDownSettingKey, pos);
			new SyncScheduler(context).scheduleCleanUp();
			Snackbar.make(jobRemovalSpinner, R.string.job_removal_strategy_updated, Snackbar.LENGTH_SHORT).show();
			(jobRemovalSpinner).setTag("");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// These are set here, after the view exists. onItemSelected relies on them through the
		// listener that is attached below.
		context = getContext();
		employee = getEmployee();

		int pos = AppPreferences.getClearDownSetting(context, employee);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(
						context,
						R.array.storage_job_clear_down_options,
						android.R.layout.simple_dropdown_item_1line);

		jobRemovalSpinner.setAdapter(adapter);
        // Will trigger callback which performs extra work
        // So we set the value of the tag to something here
        // So we can compare and only perform work on a user selection
        jobRemovalSpinner.setSelection(pos);
        // Setting the tag after setSelection still works because the spinner delivers the
        // selection callback later, during layout.
        jobRemovalSpinner.setTag("tag");
        jobRemovalSpinner.setOnItemSelectedListener(this);
		
	}
}
