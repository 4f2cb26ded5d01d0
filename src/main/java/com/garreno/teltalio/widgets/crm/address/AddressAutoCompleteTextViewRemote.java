/*
 * An auto-complete text field that suggests addresses and remembers the one the user picks from
 * the drop-down. Choosing a suggestion stores that Address, and setAddressById loads one by ID and
 * shows its full address as the text. getAddress returns the stored address, but first passes it
 * through AddressFactory.createOrUpdateAddress when it carries a server ID. The adapter and click
 * listener are only wired in onFinishInflate, so suggestions work only when the view is inflated
 * from a layout.
 */
package com.garreno.teltalio.widgets.crm.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.factory.AddressFactory;
import com.garreno.teltalio.models.query.AddressQuery;
import com.garreno.teltalio.utils.AppPreferences;

import app.adapters.AddressAutoCompleteAdapter;

import app.errors.ExceptionHandler;

public class AddressAutoCompleteTextViewRemote extends AppCompatAutoCompleteTextView implements AdapterView.OnItemClickListener {
    private Context context;
    private AddressAutoCompleteAdapter addressAdapter;
    /**
     * Set only by a drop-down pick, setAddressById or getAddress, so typing new text afterwards
     * leaves the old address in place.
     */
    private Address address;

    public AddressAutoCompleteTextViewRemote(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        this.context = context;
    }

    public AddressAutoCompleteTextViewRemote(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
        this.context = context;
    }

    public AddressAutoCompleteTextViewRemote(Context paramContext) {
        super(paramContext);
        this.context = paramContext;
    }

    /**
     * Returns the address last stored, which may be null; a failed refresh still returns the
     * previous value.
     */
    public Address getAddress() {
        try {
            // An address without a server ID is returned as is; with one, the factory's result
            // replaces the field, so later calls see that result.
            if (address != null && address.getServerID() != null) {
                address = new AddressFactory().createOrUpdateAddress(address);
            }
        } catch (Exception localException) {
            // The error is only logged, so the address held before the call falls through to the
            // return below.
            ExceptionHandler.logDataException(context, localException);
        }

        return address;
    }

    protected Employee getEmployee() {
        return AppPreferences.getCurrentEmployee(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addressAdapter = new AddressAutoCompleteAdapter(context, android.R.layout.simple_dropdown_item_1line);
        setAdapter(addressAdapter);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        address = addressAdapter.getItem(position);
    }

    public void setAddressById(int paramInt) {
        address = new AddressQuery().getAddressById(paramInt);

        // When no address has this ID the field becomes null but the text on screen stays
        // unchanged.
        if (address != null) {
            setText(address.getFullAddress());
        }
    }
}
