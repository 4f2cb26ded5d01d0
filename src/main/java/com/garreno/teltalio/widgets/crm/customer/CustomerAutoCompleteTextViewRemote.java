/*
 * An auto-complete field for choosing a customer of the current employee's company, either from
 * the drop-down or by typing a name. A pick stores that Customer, writes its name into the field
 * and registers the view as its own TextWatcher, so any later edit clears the stored customer.
 * getCustomer returns the stored customer, refreshed through CustomerFactory when it has a server
 * ID, or else looks one up by the exact text. The employee read in onFinishInflate is shared by
 * the adapter, the name lookup and setCustomerById.
 */
package com.garreno.teltalio.widgets.crm.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.factory.CustomerFactory;
import com.garreno.teltalio.models.query.CustomerQuery;
import com.garreno.teltalio.utils.AppPreferences;

import app.adapters.CustomerAutoCompleteAdapter;

import app.errors.SessionExpiredException;
import app.errors.ExceptionHandler;

public class CustomerAutoCompleteTextViewRemote extends AppCompatAutoCompleteTextView implements
        AdapterView.OnItemClickListener, TextWatcher {
    private Customer customer;
    /**
     * Set once in onFinishInflate; it stays null when the session has expired, which turns off the
     * name lookup in getCustomer.
     */
    private Employee employee;

    public CustomerAutoCompleteTextViewRemote(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);

    }

    public CustomerAutoCompleteTextViewRemote(Context context, AttributeSet paramAttributeSet,
            int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    public CustomerAutoCompleteTextViewRemote(Context context) {
        super(context);
    }

    /**
     * Also run by the OK button of the not-found dialog, leaving both the text and the stored
     * customer empty.
     */
    public void clearCustomer() {
        setText("");
        customer = null;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An edit after a pick drops the picked customer, so getCustomer falls back to a name
        // lookup on the new text.
        customer = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    protected void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The company label from preferences appears in both title and message, and the message also
     * quotes the current text.
     */
    public void showCustomerNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.customer_not_found,
                AppPreferences.getCompanyLabel(getContext())));
        builder.setMessage(getContext().getString(R.string.customer_not_found_message,
                                                  getText(),
                                                  AppPreferences.getCompanyLabel(getContext())));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCustomer();
            }
        });
        builder.show();
    }

    /**
     * Gives null when the refresh or lookup throws, or when nothing was picked and the text is
     * empty or the employee is missing.
     */
    public Customer getCustomer() {
        try {
            // Example: a picked customer with server ID "42" is refreshed through the factory, and
            // the refreshed object replaces the field.
            if (customer != null && customer.getServerID() != null) {
                customer = new CustomerFactory().createOrUpdateCustomer(customer);
            } else if (employee != null && getText() != null && !getText().toString()
                    .equals("")) {
                customer = new CustomerQuery(employee.getCompany())
                        .getCustomerByName(getText().toString());
            }
        } catch (Exception e) {
            ExceptionHandler.logDataException(getContext(), e);
            return null;
        }

        return customer;
    }

    protected Employee getEmployee() {
        return AppPreferences.getCurrentEmployee(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // If this throws SessionExpiredException, neither adapter nor click listener is set
            // and the field shows no suggestions.
            employee = getEmployee();
            setAdapter(new CustomerAutoCompleteAdapter(getContext(),
                    android.R.layout.simple_dropdown_item_1line,
                    employee));
            setOnItemClickListener(this);
        } catch (SessionExpiredException e) {
            ExceptionHandler.handleException(getContext(), e);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The watcher is removed while setText runs so that writing the picked name does not fire
        // afterTextChanged and wipe the customer just stored.
        removeTextChangedListener(this);
        customer = (Customer) getAdapter().getItem(position);
        setText(customer.getName());
        // The cursor moves to the end of the name only when the name is not null, since its length
        // is needed.
        if (customer.getName() != null) {
            setSelection(customer.getName()
                                 .length());
        }
        hideKeyboard();
        // This is the only place the watcher is registered, so edits are watched only from the
        // first pick on; removing it first keeps it registered once.
        addTextChangedListener(this);
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerById(int paramInt) {
        // Requires onFinishInflate to have set employee; if no customer has this ID the field
        // becomes null and the text stays as it was.
        customer = new CustomerQuery(employee.getCompany()).getCustomerById(paramInt);

        if (customer != null) {
            setText(customer.getName());
        }
    }
}
