/*
 * Ties a screen to the signed-in employee. onCreate styles the action bar and subscribes to a
 * UserViewModel, and onStart asks that model to load the current employee. A loaded employee is
 * cached, while a logged-out event sends the user to Login and closes this screen. Until a result
 * arrives, getEmployee falls back to a database lookup by the stored employee id.
 */
package com.garreno.teltalio.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.SystemUtils;

import app.settings.SettingsStore;

public class BaseLoggedInActivity extends AppActionBarActivity {

	private UserViewModel userViewModel;

	private Employee employee = null;
	private Company company = null;

	private SettingsStore employeeSession = null;

	/**
	 * The observed employee must be non-null, because its company is read at once.
	 */
	private void setEmployee(Employee employee) {
		this.employee = employee;
		this.company = this.employee.getCompany();
	}

	private void redirectToLoginIfLoggedOut(Event eventLogin) {
		// Only a non-null true payload redirects; a null or false payload leaves the activity
		// open.
		Boolean loggedOut = (Boolean) eventLogin.getContentIfNotHandled();

		if (loggedOut != null && loggedOut) {
			Intent intent = new Intent(BaseLoggedInActivity.this, Login.class);
			// CLEAR_TOP clears activities above an existing Login, and finish() removes this
			// screen as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * An employee from the view model wins; otherwise the stored id is queried, and a null row is
	 * queried again on the next call.
	 */
	protected Employee getEmployee() {
		if (this.employee == null) {
			int employeeId = AppPreferences.getEmployeeId(getAppContext());
			this.employee = (Employee) getHelper().getEmployeeDao().queryForId(employeeId);
		}
		return this.employee;
	}

	protected void setupActionBar(ActionBar actionBar) {

		if (actionBar == null) {
			return;
		}

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(
			SystemUtils.tintDrawable(
				androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.ic_logo_512, null),
				androidx.core.content.res.ResourcesCompat.getColor(getResources(), R.color.accent, null)
			)
		);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Call to super functions.
		super.onCreate(savedInstanceState);

		setupActionBar(getSupportActionBar());

		// Load current employee.

		userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

		userViewModel.getCurrentEmployeeResult().observe(this, (Employee employee) -> {
			setEmployee(employee);
		});

		userViewModel.getCurrentEmployeeLoading().observe(this, (eventData) -> {
			redirectToLoginIfLoggedOut(eventData);
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onStart() {
		// Call to super functions.
		super.onStart();

		// Runs on every start, so returning to the screen reloads the employee and rechecks the
		// session through the observers set in onCreate.
		userViewModel.loadCurrentEmployee();
	}

}
