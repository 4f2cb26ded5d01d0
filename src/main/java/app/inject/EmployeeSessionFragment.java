/*
 * List fragment base that gives subclasses the logged-in employee and company, and sends the user
 * back to login when a logout event arrives. Once the view exists, it observes a UserViewModel.
 * The current-employee result fills the cached employee and company, and the loading stream is
 * read as a logout flag. Until that result arrives, getEmployee falls back to a database lookup by
 * the employee id stored in preferences, and getCompany is derived from it.
 */
package app.inject;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;

public class EmployeeSessionFragment extends InjectableFragment {

    private Employee employee = null;
    private Company company = null;

    /**
     * employee must be non-null, because its company is read right away.
     */
    private void setEmployee(Employee employee) {
        this.employee = employee;
        this.company = employee.getCompany();
    }

    private void handleLogoutEvent(Event event) {
        Boolean logout = (Boolean) event.getContentIfNotHandled();
        // Only true content triggers the logout. Null, false or already handled content does
        // nothing.
        if (logout != null && logout) {
            Intent i = new Intent(getContext(), Login.class);
            // Login is started with CLEAR_TOP and the hosting activity is finished, so the user
            // cannot go back to it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            requireActivity().finish();
        }
    }

    protected Company getCompany(){
        if(company == null && getEmployee() != null){
            company = getEmployee().getCompany();
        }

        return company;
    }

    /**
     * Can still return null when the DAO finds no row for the stored id.
     */
    protected Employee getEmployee(){
        if(employee == null){
            int employeeId = AppPreferences.getEmployeeId(getActivity());
            employee = getHelper().getEmployeeDao().queryForId(employeeId);
        }
        return employee;
    }

    public void startForResult(Intent i, int requestCode){
        try {
            // When the activity is nested in a parent activity, the parent starts the request and
            // receives the result. Otherwise the fragment starts it. A missing target activity
            // shows a snackbar instead.
            if (getActivity().getParent() == null) {
                startActivityForResult(i, requestCode);
            } else {
                getActivity().getParent().startActivityForResult(i, requestCode);
            }
        }catch(ActivityNotFoundException ex){
            MessageUtils.showSnackbar(getActivity().getApplicationContext(),
                    getActivity().getString(R.string.activity_not_found_message));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment, so each fragment instance gets its own.
        UserViewModel userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        userViewModel.getCurrentEmployeeResult().observe(getViewLifecycleOwner(),
                this::setEmployee);

        userViewModel.getCurrentEmployeeLoading().observe(getViewLifecycleOwner(),
                this::handleLogoutEvent);

        // Starts the load whose results are delivered to the two observers above.
        userViewModel.loadCurrentEmployee();
    }
}
