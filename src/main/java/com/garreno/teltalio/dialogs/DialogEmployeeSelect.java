/*
 * Shows a dialog listing employees a job can be assigned to, and hands the tapped choice to other
 * screens. onCreateDialog builds the list with an adapter keyed to the signed-in employee's ID. It
 * then asks a dialog-scoped view model to load options for the contract and subcontractor passed
 * in the navigation arguments, and each update from that view model replaces the adapter's
 * employees. A tap publishes the chosen item through an activity-scoped view model and pops the
 * dialog off the navigation back stack, as the cancel button also does.
 */
package com.garreno.teltalio.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import app.adapters.EmployeeSpinnerAdapter;
import app.data.store.DatabaseHelpers;
import app.dialog.DialogEmployeeSelectArgs;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.job.create.SelectEmployeeDialogViewModel;
import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import job.create.SharedLiveDataViewModel;

public class DialogEmployeeSelect extends HiltDialogBase implements AdapterView.OnItemClickListener {
    private EmployeeSpinnerAdapter adapter;
    private SharedLiveDataViewModel sharedViewModel;
    /**
     * Signed-in employee, filled on the first call to loadEmployee.
     */
    private Employee employee;

    /**
     * Reads the employee ID from preferences and looks it up once through the employee DAO; later
     * calls reuse the cached value.
     */
    private Employee loadEmployee() {
        if(employee == null) {
            int employeeId = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            employee = (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeId);
        }
        return employee;
    }

    private void dismissDialog(DialogInterface dialog, int id) {
        NavHostFragment.findNavController(this).popBackStack();
    }

    /**
     * Wraps the tapped adapter item, which must be an EmployeeUIModel, in an Event and sets it on
     * the shared live data, so observers in the same activity receive the selection.
     */
    private void publishSelection(AdapterView<?> parent, int position) {
        sharedViewModel.getLiveData().setValue(new Event<>((EmployeeUIModel)parent.getAdapter().getItem(position)));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        alertDialogBuilder.setTitle(getString(R.string.please_select_an_assignment));
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.dialog_employee_select, null);
        final ListView lv = view.findViewById(R.id.employeeListView);

        employee = loadEmployee();
        adapter = new EmployeeSpinnerAdapter(getContext(), employee.getID());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        alertDialogBuilder.setView(view);

        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            DialogEmployeeSelect.this.dismissDialog(dialog, which);
        });

        // Scoped to the activity rather than to this dialog, so the published selection outlives
        // the dialog once it is popped.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedLiveDataViewModel.class);
        DialogEmployeeSelectArgs args = DialogEmployeeSelectArgs.fromBundle(getArguments());
        int contractId = args.getContractId();
        int subcontractorId = args.getSubcontractorId();
        // Scoped to this dialog, and observed with this dialog as owner, so adapter updates follow
        // the dialog's lifecycle.
        final SelectEmployeeDialogViewModel viewModel = new ViewModelProvider(this).get(SelectEmployeeDialogViewModel.class);
        viewModel.loadEmployeeOptions(contractId, subcontractorId);
        viewModel.getEmployees().observe(this, adapter::setEmployees);
        return alertDialogBuilder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value is published before the pop. Any exception, such as an item that is not an
        // EmployeeUIModel, is printed and skips the pop, so the dialog stays open.
        try {
            publishSelection(parent, position);
            NavHostFragment.findNavController(this).popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
