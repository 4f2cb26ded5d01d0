package com.garreno.teltalio.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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

/**
 * Logged-in list base. It routes list item clicks to onListItemSelected and redirects to Login on
 * logout.
 */
public class BaseLoggedInListActivity extends HiltBaseListActivity implements AdapterView.OnItemClickListener {

	private UserViewModel userViewModel;

	private Employee employee = null;
	private Company company = null;

	/**
	 * Called for each observed employee result and caches both the employee and their company.
	 */
	private void setEmployee(Employee employee) {
		this.employee = employee;
		this.company = this.employee.getCompany();
	}

	private void redirectToLoginIfLoggedOut(Event eventLogin) {
		Boolean loggedOut = (Boolean) eventLogin.getContentIfNotHandled();

		// Only a Boolean true redirects. CLEAR_TOP reuses an existing Login, and finish() keeps
		// this screen off the back stack.
		if (loggedOut != null && loggedOut) {
			Intent intent = new Intent(BaseLoggedInListActivity.this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Loads the employee first if needed. Null only when no employee row matches the stored id.
	 */
	protected Company getCompany() {
		if (company == null && getEmployee() != null) {
			company = getEmployee().getCompany();
		}
		return company;
	}

	/**
	 * Used before the view model delivers a result. ORMLite queryForId returns null for a missing
	 * id.
	 */
	protected Employee getEmployee() {
		if (this.employee == null) {
			int employeeId = AppPreferences.getEmployeeId(getAppContext());
			this.employee = (Employee) getHelper().getEmployeeDao().queryForId(employeeId);
		}
		return this.employee;
	}

	/**
	 * Returns the list view from the activity with the item click listener registered.
	 * 
	 * @return List view from the activity
	 */
	public ListView getListWithClickListener() {
		// The layout must contain a ListView with id android.R.id.list, or the next line throws
		// NullPointerException.
		ListView listView = (ListView)this.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * The layout's list view (id android.R.id.list), as a ListActivity gives it.
	 */
	public ListView getListView() {
		return (ListView) this.findViewById(android.R.id.list);
	}

	/**
	 * This activity as a context, for adapters and dialogs that need the screen rather than the
	 * application.
	 */
	public android.content.Context getActivityContext() {
		return this;
	}

	/**
	 * Runs the target on a new plain thread, started before it is returned, as BaseListActivity does.
	 */
	public Thread runInBackground(final Runnable target) {
		Thread thread = new Thread(target);
		thread.start();
		return thread;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list view argument is always null on this path, so subclasses must rely on position
		// or id.
		onListItemSelected(null, view, position, id);
	}

	/**
	 * Processes a per item click.
	 */
	protected void onListItemSelected(android.widget.ListView listView, View view, int position, long id) {
	}

	/**
	 * Assigns the list view with the array adapter specified.
	 * 
	 * @param listAdapter
	 *            Array adapter
	 */
	@SuppressWarnings("rawtypes")
	public void setListAdapter(ArrayAdapter listAdapter) {
		((ListView)this.findViewById(android.R.id.list)).setAdapter(listAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Setup action bar.
		ActionBar actionBar = getSupportActionBar();

		// Screens whose theme has no support action bar skip this setup.
		if (actionBar != null) {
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

		// Load current employee.

		userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

		// Bound to this lifecycle, so it fires only while started and is removed on destroy.
		userViewModel.getCurrentEmployeeResult().observe(this, (Employee employee) -> {
			setEmployee(employee);
		});

		userViewModel.getCurrentEmployeeLoading().observe(this, (eventData) -> {
			redirectToLoginIfLoggedOut(eventData);
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(this, MainActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the employee and login state are refreshed each time the screen
		// returns.
		userViewModel.loadCurrentEmployee();
	}

}
