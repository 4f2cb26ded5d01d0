/*
 * Base fragment that keeps the signed-in employee, its company and a SettingsStore. onViewCreated
 * gets a fragment-scoped UserViewModel and observes it for the view's lifetime. onStart asks that
 * view model to reload the employee, and the result fills the cached fields. A true logout event
 * sends the user to Login and finishes the host activity, while getEmployee can also fall back to
 * a direct database lookup by the stored employee id.
 */
package com.garreno.teltalio.activities.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;

import app.settings.SettingsStore;

public class BaseFragment extends HiltBaseFragment {

    private Employee employee = null;
	private Company company = null;
	private SettingsStore sessionStore = null;
    private UserViewModel userViewModel;

    private void onEmployeeLoaded(final Employee employee) {
        this.employee = employee;
        this.company = employee.getCompany();
        // sessionStore stays null until the first employee result arrives, so getSessionStore can
        // return null before then.
        this.sessionStore = new SettingsStore(requireContext());
    }

	private void onLoginRequired (final Event event) {
        // Only proceed if the event has never been handled
        final Boolean loggedOut = (Boolean) event.getContentIfNotHandled();
        if (loggedOut != null && loggedOut) {
            // Bring user to the authentication UI to sign in
            final Intent intent = new Intent(getContext(), Login.class);
            // CLEAR_TOP removes any activities above an existing Login instance in the task
            // instead of stacking another one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finish activity
            requireActivity().finish();
        }
    }

	protected Company getCompany() {
		if (company == null && getEmployee() != null) {
			company = getEmployee().getCompany();
		}

		return company;
	}

    public SettingsStore getSessionStore() {
        return sessionStore;
    }


	public Employee getEmployee() {
		// Lazy lookup through the OrmLite helper; if no row matches the stored id the result stays
		// null and the query repeats on the next call.
		if (employee == null) {
            employee = (Employee) ((DatabaseHelper) getHelper()).getEmployeeDao().queryForId(AppPreferences
                    .getEmployeeId(getActivity()));
        }

		return employee;
	}

    public void startForResult(final Intent intent, final int requestCode) {
        try {
            // Started from the host activity, so the result is delivered to the activity's
            // onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(intent, requestCode);

        } catch(final ActivityNotFoundException ex) {
            final String msg =
                    "This activity cannot be started, please check you have the correct program installed";
            MessageUtils.showSnackbar(requireActivity(), msg);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onViewCreated having assigned userViewModel; onStart follows onViewCreated in
        // the fragment lifecycle.
        this.userViewModel.loadCurrentEmployee();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        userViewModel.getCurrentEmployeeResult().observe(getViewLifecycleOwner(), this::onEmployeeLoaded);
        userViewModel.getCurrentEmployeeLoading().observe(getViewLifecycleOwner(), this::onLoginRequired);
    }

}
