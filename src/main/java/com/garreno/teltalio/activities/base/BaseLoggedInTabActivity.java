/*
 * Checks the session once, in onCreate, without a view model. Without the logged-in flag, or when
 * the stored employee id has no database row, it opens Login and finishes; otherwise it loads the
 * employee and its company.
 */
package com.garreno.teltalio.activities.base;

import android.content.Intent;
import android.os.Bundle;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

public class BaseLoggedInTabActivity extends BaseTabActivity {
	
	// Logged in Employee.
	private Employee employee = null;
	private Company company = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if(!AppPreferences.isLoggedIn(this.getAppContext()))
		{
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
		}
		else
		{
			int employeeId = AppPreferences.getEmployeeId(this.getAppContext());
			boolean exists = this.getHelper().getEmployeeDao().idExists(employeeId);
			
			if (!exists) {
				// The flag is cleared before redirecting, so a stored id with no row is treated as
				// logged out from then on.
				AppPreferences.setLoggedIn(this.getAppContext(), false);
				Intent intent = new Intent(this, Login.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.finish();
			} else {
				this.employee = (Employee) this.getHelper().getEmployeeDao().queryForId(employeeId);
				this.company = this.employee.getCompany();
			}
		}
	}
}
