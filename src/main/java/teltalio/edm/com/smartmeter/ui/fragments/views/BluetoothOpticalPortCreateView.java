/*
 * Edits one optical port entry through a port type spinner, name and address fields, a UUID
 * spinner and a pin field. The form can be filled from a BluetoothDevice or from an existing
 * OpticalPortDevice, and both paths look up the service UUIDs for the address to fill the UUID
 * spinner. getCurrentPortDevice builds a new OpticalPortDevice from the current field values,
 * turning the selected type label back into its position in the port_names array. Making the view
 * visible resets the type spinner to its first entry.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bluetooth.resources.BluetoothHelper;

import app.resources2.ArrayResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import devices.OpticalPortDevice;

public class BluetoothOpticalPortCreateView extends ConstraintLayout {
    private Context context;
    private BluetoothDevice bluetoothDevice;
    private Spinner typeSpinner;
    private Spinner uuidSpinner;
    private EditText nameEditText;
    private EditText addressEditText;
    private EditText pinEditText;

    public BluetoothOpticalPortCreateView(Context context) {
        super(context);
        init(context);
    }

    /**
     * An empty address, or any exception from the UUID lookup, fills the spinner from the n_a
     * array and disables it; a null or empty lookup result returns early and leaves the spinner
     * with whatever adapter it had before.
     */
    private void populateUuids(Context context, String address) {

        if ("".equals(address)) {
            setUuidsFromResource(context, ArrayResourceIds.n_a);
        } else {
            try {
                ParcelUuid[] result = BluetoothHelper.getUuidsList(address);

                if (result == null || result.length == 0) {
                    return;
                }

                // Each ParcelUuid is listed in its string form, and the spinner is re-enabled in
                // case an earlier call disabled it.
                List<String> uuids = new ArrayList<>();
                for (ParcelUuid uuid : result) {
                    uuids.add(uuid.toString());
                }
                ArrayAdapter<String> uuidsAdapter = new ArrayAdapter<>(context,
                        android.R.layout.simple_spinner_dropdown_item, uuids);
                uuidSpinner.setAdapter(uuidsAdapter);
                uuidSpinner.setEnabled(true);
            } catch (Exception e) {
                setUuidsFromResource(context, ArrayResourceIds.n_a);
            }
        }
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, LayoutResourceIds.bluetooth_optical_port_create_view, this);

        typeSpinner = findViewById(ViewIds.bluetoothTypeSpinner);
        nameEditText = findViewById(ViewIds.bluetoothNameEditText);
        addressEditText = findViewById(ViewIds.bluetoothAddressEditText);
        uuidSpinner = findViewById(ViewIds.bluetoothUUIDSpinner);
        pinEditText = findViewById(ViewIds.bluetoothPinTextInputEditText);

        // Labels come from the same port_names array that getCurrentPortDevice searches, so the
        // selected position and the computed index agree.
        ArrayAdapter<CharSequence> typeSpinnerAdapter = ArrayAdapter.createFromResource(this.context,
                ArrayResourceIds.port_names,
                android.R.layout.simple_dropdown_item_1line);
        typeSpinner.setAdapter(typeSpinnerAdapter);
    }

    private void setUuidsFromResource(Context context, int resourceId) {
        String[] resultUuidsArr = getResources().getStringArray(resourceId);
        ArrayAdapter<String> uuidsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, resultUuidsArr);
        uuidSpinner.setAdapter(uuidsAdapter);
        uuidSpinner.setEnabled(false);
    }

    public OpticalPortDevice getCurrentPortDevice() {
        String[] typeIndexes = getResources().getStringArray(ArrayResourceIds.port_names);
        String typeName = (String) typeSpinner.getSelectedItem();
        // indexOf gives the label's position, so the third label yields 2; a label not found in
        // the array yields -1.
        int typeIndex = Arrays.asList(typeIndexes).indexOf(typeName);
        // The UUID passed on is the spinner's selected string, which is an n_a entry when the
        // lookup failed or the address was empty.
        OpticalPortDevice opticalPortDevice = new OpticalPortDevice(typeIndex,
                addressEditText.getText().toString(),
                nameEditText.getText().toString(),
                (String) uuidSpinner.getSelectedItem());
        return opticalPortDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
        // Copies the device's name and address into the form, then looks up UUIDs for that
        // address.
        nameEditText.setText(bluetoothDevice.getName());
        addressEditText.setText(bluetoothDevice.getAddress());
        populateUuids(this.context, bluetoothDevice.getAddress());
    }

    public void setOpticalPortDevice(OpticalPortDevice opticalPortDevice) {
        // Selects the type by the stored index, the reverse of the indexOf in
        // getCurrentPortDevice; the pin field is left as it was.
        typeSpinner.setSelection(opticalPortDevice.getIndex());
        nameEditText.setText(opticalPortDevice.getName());
        addressEditText.setText(opticalPortDevice.getAddress());
        populateUuids(this.context, opticalPortDevice.getAddress());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every time the view is shown the type spinner returns to its first entry, so call
        // setOpticalPortDevice after making the view visible or its type selection is overwritten.
        if (visibility == VISIBLE) {
            typeSpinner.setSelection(0);
        }
    }

    public BluetoothOpticalPortCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BluetoothOpticalPortCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
