/*
 * Lets the user choose how the project list is filtered and by what value, then saves the choice
 * in AppPreferences and reports it to the parent fragment. The filter-by spinner position sets the
 * mode: 0 uses the project_filter_none list, 1 a status spinner, 2 an address field, 3 a customer
 * field, and 4 and 5 a shared date list. onItemSelected shows the matching value control and fills
 * in the saved value. OK runs onApplyClicked, which resolves, saves and reports the value, and
 * keeps the dialog open on error. Reset saves and reports 0 and -1.
 */
package app.projects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.NamedItem;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.projects.fragments.ProjectStatusesSpinner;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.crm.address.AddressAutoCompleteTextViewRemote;
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote;

public class ProjectFilterDialog extends DialogFragment implements AdapterView.OnItemSelectedListener
{
    /**
     * These are the value controls, one per mode; only the one for the selected mode is visible.
     */
    private ProjectStatusesSpinner statusSpinner;
    private AddressAutoCompleteTextViewRemote addressFilterView;
    private CustomerAutoCompleteTextViewRemote customerFilterView;

    public interface FilterListener
    {
        void onFilterChanged(int filterBy, int filterValue);
    }

    private FilterListener listener;
    private FragmentActivity activity;
    private Spinner filterBySpinner;
    private Spinner filterValueSpinner;
    /**
     * onApplyClicked sets this, and it stays true only when the value was resolved and saved. It
     * decides whether the dialog dismisses.
     */
    private boolean applied = true;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try {
            // The listener is the parent fragment, not the activity, so the dialog must be shown
            // from a fragment that implements FilterListener. A parent that does not implement it
            // makes this cast throw when the dialog attaches.
            listener = (FilterListener)getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnProjectFilterSelectedListener");
        }
    }

    private void onCancelClicked(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }

    /**
     * Saves mode 0 with value -1 and reports the same pair. The neutral button then dismisses the
     * dialog, as AlertDialog does by default.
     */
    private void onResetClicked(DialogInterface dialog, int id)
    {
        AppPreferences.setProjectListFilterBy(getContext(), 0);
        AppPreferences.setProjectListFilterValue(getContext(), -1);
        listener.onFilterChanged(0, -1);
    }


    /**
     * Turns the chosen mode into the value to save. It returns the selected status's ID, the
     * resolved address or customer ID, or, for modes 4 and 5, the position in the date list, so
     * the third date entry gives 2. Mode 0 and any other position give -1. It throws, with a
     * message that is shown as a toast, when no address or customer has been resolved from its
     * text field.
     */
    private int resolveFilterValue(int filterBy) throws Exception
    {
        switch(filterBy) {
            case 1: {
                return ((NamedItem) statusSpinner.getSelectedItem()).getID();
            }
            case 2: {
                Address address = addressFilterView.getAddress();
                if(address == null)
                    throw new Exception("Address not found");
                else
                    return address.getID();
            }
            case 3: {
                Customer customer = customerFilterView.getCustomer();
                if(customer == null)
                    throw new Exception("Company not found");
                else
                    return customer.getID();
            }
            case 4:
            case 5:
                return filterValueSpinner.getSelectedItemPosition();
        }
        return -1;
    }

    /**
     * On success the mode and value are saved before the listener is called, and then the dialog
     * is dismissed. On any exception nothing is saved, the message is shown as a toast, and the
     * dialog stays open.
     */
    private void onApplyClicked(View view)
    {
        applied = true;
        int filterBy = filterBySpinner.getSelectedItemPosition();
        int filterValue = 0;

        try {
            filterValue = resolveFilterValue(filterBy);
            AppPreferences.setProjectListFilterBy(getContext(), filterBy);
            AppPreferences.setProjectListFilterValue(getContext(), filterValue);
            listener.onFilterChanged(filterBy, filterValue);
        } catch(Exception ex) {
            applied = false;
            MessageUtils.showToast(getContext(), ex.getMessage());
        }

        if(applied)
        {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Kept for onItemSelected, which builds the value adapters from it.
        activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.change_filter));

        LayoutInflater inflater = activity.getLayoutInflater();

        View content = inflater.inflate(R.layout.dialog_project_filter_by, null);
        filterBySpinner = (Spinner) content.findViewById(R.id.filterBySpinner);
        filterValueSpinner = (Spinner) content.findViewById(R.id.filterValueSpinner);
        statusSpinner = (ProjectStatusesSpinner) content.findViewById(R.id.filterStatusSpinner);
        addressFilterView = (AddressAutoCompleteTextViewRemote) content.findViewById(R.id.addressFilterValue);
        customerFilterView = (CustomerAutoCompleteTextViewRemote) content.findViewById(R.id.customerFilterValue);

        // Positions in R.array.project_filter must match the mode numbers 0 to 5 used by
        // resolveFilterValue and onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.project_filter, R.layout.custom_spinner_text);
        filterBySpinner.setAdapter(adapter);
        filterBySpinner.setOnItemSelectedListener(this);

        // Restoring the saved mode makes onItemSelected run for that mode, which shows its value
        // control and fills in the saved value.
        filterBySpinner.setSelection(AppPreferences.getProjectListFilterBy(getContext()));
        builder.setView(content);

        // onStart replaces this null listener. A listener set here would let AlertDialog dismiss
        // the dialog even when applying fails.
        builder.setPositiveButton(R.string.OK, null);
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> onCancelClicked(dialog, id));
        builder.setNeutralButton(R.string.reset_filter, (dialog, id) -> onResetClicked(dialog, id));

        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Reads the saved mode and value, and restores a value only into the control for the same mode
     * and only when it is above 0. For example, saved mode 2 with value 17 fills the address field
     * when position 2 is chosen, but choosing position 3 leaves the customer field empty. Each
     * case sets the visibility of all four controls, so only one value control shows.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        int filterBy = AppPreferences.getProjectListFilterBy(getContext());
        int filterValue = AppPreferences.getProjectListFilterValue(getContext());
        switch(position)
        {
            case 0:
            {
                // Mode 0 still shows the value spinner, filled from project_filter_none. Its
                // position is never read, because resolveFilterValue returns -1 for this mode.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.project_filter_none, R.layout.custom_spinner_text);
                filterValueSpinner.setAdapter(adapter);

                addressFilterView.setVisibility(View.GONE);
                customerFilterView.setVisibility(View.GONE);
                statusSpinner.setVisibility(View.GONE);
                filterValueSpinner.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
            {
                statusSpinner.setVisibility(View.VISIBLE);
                if(filterBy == 1)
                {
                    if(filterValue > 0)
                    {
                        statusSpinner.setById(filterValue);
                    }
                }

                addressFilterView.setVisibility(View.GONE);
                customerFilterView.setVisibility(View.GONE);
                filterValueSpinner.setVisibility(View.GONE);
                break;
            }
            case 2: // filter by address
            {
                statusSpinner.setVisibility(View.GONE);
                addressFilterView.setVisibility(View.VISIBLE);
                if(filterBy == 2 && filterValue > 0)
                {
                    addressFilterView.setAddressById(filterValue);
                }
                customerFilterView.setVisibility(View.GONE);
                filterValueSpinner.setVisibility(View.GONE);
                break;
            }
            case 3: // filter by company
            {
                statusSpinner.setVisibility(View.GONE);
                addressFilterView.setVisibility(View.GONE);
                customerFilterView.setVisibility(View.VISIBLE);
                if(filterBy == 3 && filterValue > 0)
                {
                    customerFilterView.setCustomerById(filterValue);
                }
                filterValueSpinner.setVisibility(View.GONE);
                break;
            }
            case 4:
            case 5:
            {
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.project_filter_dates, R.layout.custom_spinner_text);
                filterValueSpinner.setAdapter(adapter);
                // Modes 4 and 5 share one date list, so a saved value from either mode is restored
                // into the other. A saved 0 is skipped, which matches the new adapter's starting
                // position of 0 anyway.
                if(filterBy == 4 || filterBy == 5)
                {
                    if(filterValue > 0)
                    {
                        filterValueSpinner.setSelection(filterValue);
                    }
                }

                statusSpinner.setVisibility(View.GONE);
                addressFilterView.setVisibility(View.GONE);
                customerFilterView.setVisibility(View.GONE);
                filterValueSpinner.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Leaves the current controls as they are.
     */
    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }


    // helps to change the height of the dialog
    @Override
    public void onStart()
    {
        super.onStart();
        AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null) {

            // The button exists only after super.onStart has shown the dialog. Setting its click
            // listener directly bypasses AlertDialog's automatic dismiss, so onApplyClicked
            // decides when to close.
            Button positive = (Button)dialog.getButton(Dialog.BUTTON_POSITIVE);
            positive.setOnClickListener((v) -> onApplyClicked(v));

            Window window = dialog.getWindow();
            if(window != null)
            {
                // ADJUST_RESIZE shrinks the window when the keyboard opens, for example while
                // typing in the address or customer field.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }
}
