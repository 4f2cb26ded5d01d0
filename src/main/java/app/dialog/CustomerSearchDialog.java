/*
 * Presents one of four remote autocomplete search fields and reports the picked company, contact,
 * address or asset to the parent fragment through CustomerSearchListener. A type code passed in
 * the arguments chooses the field. onCreateDialog reads the code, sets the title and shows only
 * the matching field, and each field's item listener forwards its pick and closes the dialog. For
 * addresses, a button can instead build an unsaved Address from the device's last known location,
 * which is fetched asynchronously. The Reset button sends null for the current type so the parent
 * can clear its choice, and the code must be 0 to 3 because other values match no branch in the
 * title, visibility or reset switches.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import app.data.store.DatabaseHelpers;
import app.location.LastLocationProvider;
import app.logging.DebugLog;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.PermissionUtils;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.asset.AssetAutoCompleteTextView;
import com.garreno.teltalio.widgets.crm.address.AddressAutoCompleteTextViewRemote;
import com.garreno.teltalio.widgets.crm.customer.CustomerAutoCompleteTextViewRemote;
import com.garreno.teltalio.widgets.crm.person.PersonAutoCompleteTextViewRemote;

import java.sql.SQLException;

public class CustomerSearchDialog extends androidx.fragment.app.DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Taken from the parent fragment in onAttach. Every selection, reset and location request goes
     * through it.
     */
    private CustomerSearchListener listener;

    /**
     * Employee and company are loaded on first use and cached for the dialog's lifetime.
     */
    private Employee employee;
    private Company company;

    // 0 = company, 1 = person, 2 = address, 3 = asset
    private int customerType;

    /**
     * An empty public constructor lets the framework recreate the dialog. Callers pass the type
     * through newInstance.
     */
    public CustomerSearchDialog() { }

    public interface CustomerSearchListener {
        public void onCustomerSelected(Customer customer);
        public void onPersonSelected(Person person);
        public void onAddressSelected(Address address, String text);
        public void onAssetSelected(Asset asset);
        public void useCurrentLocation();
    }

    /**
     * The type goes into the arguments bundle rather than a field, so it survives the framework
     * recreating the dialog. onCreateDialog reads it back under the same key.
     */
    public static CustomerSearchDialog newInstance(int customerType) {
        CustomerSearchDialog fragment = new CustomerSearchDialog();
        Bundle args = new Bundle();
        args.putInt("customer_type", customerType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the employee whose id is stored in preferences and caches it. A lookup that returns
     * null is tried again on the next call.
     */
    protected Employee getEmployee(){
        if(employee == null){
            int id = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            employee = (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(id);
        }
        return employee;
    }

    /**
     * Returns null when no employee is found. Once found, the company is cached and later calls
     * skip the employee lookup.
     */
    protected Company getCompany(){
        if(company == null && getEmployee() != null){
            company = getEmployee().getCompany();
        }
        return company;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only the parent fragment is consulted, not the activity. The dialog therefore has to
            // be shown from a fragment's child fragment manager, and that fragment must implement
            // CustomerSearchListener.
            listener = (CustomerSearchListener) getParentFragment();
        } catch (ClassCastException e){
            throw new ClassCastException(getParentFragment().toString() + " must implement OnCRMSelectedListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {

    }

    /**
     * Titles follow the type code: 0 is company, 1 is contact, 2 is address and 3 is asset.
     */
    private void setTitleForType(AlertDialog.Builder builder) {
        switch (customerType) {
            case 2:
                builder.setTitle(R.string.search_for_address);
                break;
            case 3:
                builder.setTitle(R.string.search_for_asset);
                break;
            case 0:
                builder.setTitle(R.string.search_for_company);
                break;
            case 1:
                builder.setTitle(R.string.search_for_contact);
                break;
        }
    }

    /**
     * Exactly one search field is made visible for each type code. The current-location button is
     * shown only alongside the address field (code 2).
     */
    private void setVisibilityForType(      CustomerAutoCompleteTextViewRemote customerAutoCompleteTextViewRemote,
                                                                              PersonAutoCompleteTextViewRemote personAutoCompleteTextView,
                                                                              AddressAutoCompleteTextViewRemote addressAutoCompleteTextView,
                                                                              AssetAutoCompleteTextView assestAutoCompleteTextView,
                                                                              AppCompatButton useLocationButton){
        switch (customerType) {
            case 2:
                customerAutoCompleteTextViewRemote.setVisibility(View.GONE);
                personAutoCompleteTextView.setVisibility(View.GONE);
                addressAutoCompleteTextView.setVisibility(View.VISIBLE);
                useLocationButton.setVisibility(View.VISIBLE);
                assestAutoCompleteTextView.setVisibility(View.GONE);
                break;
            case 3:
                customerAutoCompleteTextViewRemote.setVisibility(View.GONE);
                personAutoCompleteTextView.setVisibility(View.GONE);
                addressAutoCompleteTextView.setVisibility(View.GONE);
                useLocationButton.setVisibility(View.GONE);
                assestAutoCompleteTextView.setVisibility(View.VISIBLE);
                break;
            case 0:
                customerAutoCompleteTextViewRemote.setVisibility(View.VISIBLE);
                personAutoCompleteTextView.setVisibility(View.GONE);
                addressAutoCompleteTextView.setVisibility(View.GONE);
                useLocationButton.setVisibility(View.GONE);
                assestAutoCompleteTextView.setVisibility(View.GONE);
                break;
            case 1:
                customerAutoCompleteTextViewRemote.setVisibility(View.GONE);
                personAutoCompleteTextView.setVisibility(View.VISIBLE);
                addressAutoCompleteTextView.setVisibility(View.GONE);
                useLocationButton.setVisibility(View.GONE);
                assestAutoCompleteTextView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Without location permission, the work is handed to the parent through useCurrentLocation
        // and the dialog is left open. No location is requested.
        if(PermissionUtils.hasMissingLocationPermissions(getContext())){
            listener.useCurrentLocation();
            return;
        }

        LastLocationProvider locationProvider = new LastLocationProvider(getContext());

        // The last known location arrives later through the callback. The dialog stays open until
        // addCurrentLocation runs.
        locationProvider.requestLastLocation(location -> addCurrentLocation(location));

    }

    /**
     * Builds an unsaved Address from the device coordinates and labels it with the
     * current_location string instead of a full address. The dialog is dismissed whether or not a
     * location was found. A result that arrives once the dialog is closed and detached is dropped.
     */
    private void addCurrentLocation(Location location) {
        if (getContext() == null) {
            return;
        }
        if (location != null) {
            Address address = new Address();
            // If the address DAO can't be obtained, the error is printed and the address is still
            // delivered, just without a DAO attached.
            try {
                address.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            address.setLat(location.getLatitude());
            address.setLng(location.getLongitude());
            address.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            address.setCompany(getCompany());
            // The current_location label stands in for the full address text, since only
            // coordinates are known.
            listener.onAddressSelected(address, getString(R.string.current_location));
            DebugLog.debug("my_tag", "working: " + location.getLatitude() + " " + location.getLongitude());
        } else {
            // With no last known location, the user sees a snackbar instead of a selection. The
            // dialog still closes below.
            MessageUtils.showSnackbar(getActivity(), getString(R.string.current_location_is_unavailable));
        }

        dismiss();
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, customerType keeps its default of 0, so the dialog behaves as a
        // company search.
        Bundle bundle = getArguments();
        if (bundle != null) {
            customerType = bundle.getInt("customer_type");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        setTitleForType(builder);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_crm_enter, null);

        CustomerAutoCompleteTextViewRemote customerAutoCompleteTextView =
                dialogView.findViewById(R.id.customerAutoCompleteTextViewRemote);

        // Each field's listener reads the tapped item back from that field's own adapter by
        // position and casts it to the model the field lists.
        customerAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView parent, View view, int pos, long id) {
                listener.onCustomerSelected(
                        (Customer) customerAutoCompleteTextView.getAdapter().getItem(pos)
                );
                dismiss();
            }
        });

        PersonAutoCompleteTextViewRemote personAutoCompleteTextView = dialogView.findViewById(R.id.personAutoCompleteTextViewRemote);

        personAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long l) {
                listener.onPersonSelected(
                        (Person) personAutoCompleteTextView.getAdapter().getItem(position)
                );
                dismiss();
            }
        });

        AddressAutoCompleteTextViewRemote addressAutoCompleteTextView = dialogView.findViewById(R.id.addressAutoCompleteTextViewRemote);

        addressAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView parent, View view, int pos, long id) {
                Address address = (Address) addressAutoCompleteTextView.getAdapter().getItem(pos);
                // A null address item is ignored and the dialog stays open. The other fields
                // forward their item without this check.
                if (address != null) {
                    listener.onAddressSelected(address, address.getFullAddress());
                    dismiss();
                }
            }
        });

        AssetAutoCompleteTextView assetAutoCompleteTextView = dialogView.findViewById(R.id.assetAutoCompleteTextView);

        assetAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int pos, long id) {
                listener.onAssetSelected(
                        (Asset) assetAutoCompleteTextView.getAdapter().getItem(pos)
                );
                dismiss();
            }
        });

        // The button is wired to this fragment's onClick, which starts the current-location flow.
        AppCompatButton useLocationButton = dialogView.findViewById(R.id.useCurrentLocationButton);
        useLocationButton.setOnClickListener(this);

        setVisibilityForType(
                customerAutoCompleteTextView,
                personAutoCompleteTextView,
                addressAutoCompleteTextView,
                assetAutoCompleteTextView,
                useLocationButton
        );

        builder.setView(dialogView);

        // Reset clears the parent's selection for the current type, and the builder's button then
        // closes the dialog.
        builder.setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                clearSelection();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Sends null to the listener method that matches the type code, and for addresses an empty
     * label goes with it. Any other code sends nothing.
     */
    public void clearSelection() {
        switch (customerType) {
            case 2:
                listener.onAddressSelected(null, "");
                break;
            case 3:
                listener.onAssetSelected(null);
                break;
            case 0:
                listener.onCustomerSelected(null);
                break;
            case 1:
                listener.onPersonSelected(null);
                break;
        }
    }
}
