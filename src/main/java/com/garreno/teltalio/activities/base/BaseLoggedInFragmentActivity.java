/*
 * Ties a fragment-hosting screen to the signed-in employee. onCreate styles the action bar and
 * subscribes to a UserViewModel, and onStart triggers each load. Results either cache the employee
 * and its company or, on a logged-out event, open Login and finish this screen. getEmployee and
 * getCompany fill gaps lazily from the database by the stored employee id.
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
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.SystemUtils;

import app.callbacks.LocationChangeListener;

public class BaseLoggedInFragmentActivity extends AppSupportFragmentActivity implements LocationChangeListener {

	private UserViewModel userViewModel;

	// Logged in Employee.
	private Employee employee = null;
	private Company company = null;

	private void setEmployee(Employee employee) {
		this.employee = employee;
		// The company is taken from the employee right away, so the observed employee must be
		// non-null.
		this.company = this.employee.getCompany();
	}

	private void redirectToLoginIfLoggedOut (Event eventLogin) {
		Boolean loggedOut = (Boolean) eventLogin.getContentIfNotHandled();

		// Only a true payload redirects; a null or false payload keeps the screen open.
		if (loggedOut != null && loggedOut) {
			Intent intent = new Intent(BaseLoggedInFragmentActivity.this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The company is derived from the employee on first need. If no employee can be found, this
	 * returns null and tries again on the next call.
	 */
	protected Company getCompany() {
		if (this.company == null && getEmployee() != null) {
			this.company = getEmployee().getCompany();
		}
		return this.company;
	}

	protected Employee getEmployee() {
		// A cached employee is returned as is; otherwise the row for the stored id is read, and a
		// missing row leaves the field null.
		if (this.employee == null) {
			int employeeId = AppPreferences.getEmployeeId(getAppContext());
			this.employee = (Employee) ((DatabaseHelper) getHelper()).getEmployeeDao().queryForId(employeeId);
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

		super.onCreate(savedInstanceState);

		setupActionBar(getSupportActionBar());

		userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

		// Load current employee.
		userViewModel.getCurrentEmployeeResult().observe(this, (Employee employee) -> {
			setEmployee(employee);
		});

		userViewModel.getCurrentEmployeeLoading().observe(this, (eventData) -> {
			redirectToLoginIfLoggedOut(eventData);
		});

	}

	/**
	 * Location updates are ignored here; subclasses override this to react to them.
	 */
	@Override
	public void onLocationChanged(Double latitude, Double longitude) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/home opens MainActivity, and the default handling in super still runs.
		if(item.getItemId() == android.R.id.home){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		// Call to super functions.
		super.onStart();

		// Called on every start, so the observers from onCreate see a fresh employee or a
		// logged-out event each time the screen returns.
		userViewModel.loadCurrentEmployee();
	}

}
