/*
 * Edits a meter access configuration: a compound view built from an inflated layout of text inputs
 * plus a spinner of mechanism names. loadConfiguration fills the fields from an existing
 * MeterAccessConfiguration and MeterConfig; getMeterAccessConfiguration reads them back, validates
 * each one, marks empty required fields on their TextInputLayout, and only returns a new
 * configuration if every field parses. An authentication_only attribute or setAuthenticationOnly
 * turns off every input except the password field.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import smartmeter.MeterConfig;

import java.util.ArrayList;

import app.resources2.ArrayResourceIds;
import app.resources2.LayoutResourceIds;
import resources.StyleableResourceIds;
import app.resources2.ViewIds;

public class AccessLevelsConfigurationView extends ConstraintLayout {


    private TextInputLayout nameLayout;
    private Spinner levelsSpinner;
    private TextInputLayout passwordLayout;
    private TextInputLayout clientAddressLayout;
    private TextInputLayout serverAddressSizeLayout;
    private TextInputLayout serverUpperAddressLayout;
    private TextInputLayout serverLowerAddressLayout;
    /**
     * Set only by loadConfiguration and returned as is by getMeterConfiguration; null until a
     * configuration is loaded.
     */
    private MeterConfig meterConfiguration;
    /**
     * Kept from the constructor and used for inflating and for the spinner adapter.
     */
    private final Context context;

    public AccessLevelsConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs);
    }

    public AccessLevelsConfigurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(attrs);
    }

    public AccessLevelsConfigurationView(Context context) {
        super(context);
        this.context = context;
        initViews(null);
    }

    public void initViews(AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views to this ConstraintLayout, so the
        // findViewById calls below look in that layout.
        inflate(context, LayoutResourceIds.access_configuration_layout, this);
        nameLayout =  findViewById(ViewIds.nameTextEditText);
        levelsSpinner = findViewById(ViewIds.accessLevelsSpinner);
        passwordLayout = findViewById(ViewIds.passwordTextInputLayout);
        clientAddressLayout = findViewById(ViewIds.clientMACAddressEditText);
        serverAddressSizeLayout = findViewById(ViewIds.serverAddressSizeEditText);
        serverUpperAddressLayout = findViewById(ViewIds.serverUpperAddressEditText);
        serverLowerAddressLayout = findViewById(ViewIds.serverLowerAddressEditText);

        if (attrs != null) {
            // attrs is null only from the single-argument constructor, so the authentication_only
            // flag is then never applied and every field stays enabled.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.AccessLevelsConfigurationView);
            boolean authenticationOnly = typedArray.getBoolean(StyleableResourceIds.AccessLevelsConfigurationView_authentication_only, false);
            setAuthenticationOnly(authenticationOnly);
            // recycle() returns the TypedArray to the framework's pool and must come after the
            // last read from it.
            typedArray.recycle();
        }
        // Spinner positions follow the order of the mechanism_names array, and getType reports
        // that position as the access type.
        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(context, ArrayResourceIds.mechanism_names, android.R.layout.simple_dropdown_item_1line);
        levelsSpinner.setAdapter(spinnerArrayAdapter);
        ArrayList securityLevels = new ArrayList<>();
        securityLevels.add("Action");
        securityLevels.add("Set");
        securityLevels.add("Get");
        securityLevels.add("BlockTransferWithGet");
        securityLevels.add("BlockTransferWithSet");
    }

    /**
     * Empty or missing input shows an error on the layout and throws; otherwise the error is
     * cleared before parsing. Short.valueOf accepts -32768 to 32767, so input such as "40000"
     * throws NumberFormatException after the error has already been cleared.
     */
    public Short getClientAddress() throws Exception {
        EditText clientAddressEditText = clientAddressLayout.getEditText();
        if (clientAddressEditText != null && !clientAddressEditText.getText().toString().equals("")) {
            clientAddressLayout.setErrorEnabled(false);
            clientAddressLayout.setError(null);
            return Short.valueOf(clientAddressEditText.getText().toString());
        } else {
            clientAddressLayout.setErrorEnabled(true);
            clientAddressLayout.setError("Client Address cannot be empty");
            throw new Exception("cannot be empty");
        }
    }

    public MeterAccessConfiguration getMeterAccessConfiguration() throws Exception {
        boolean allFieldsCorrectlyParsed = true;
        String name = null;
        // Each getter is tried separately so every invalid field shows its error at once instead
        // of the check stopping at the first failure.
        try {
            name = getName();
        } catch (Exception e) {
            allFieldsCorrectlyParsed = false;
            e.printStackTrace();
        }
        // getType cannot throw; an empty spinner yields Spinner.INVALID_POSITION, which is -1.
        int type = getType();

        // Fields that fail keep their starting value of 0 (or null for the name) in the object
        // built below.
        short clientAddress = 0;
        try {
            clientAddress = getClientAddress();
        } catch (Exception e) {
            allFieldsCorrectlyParsed = false;
            e.printStackTrace();
        }

        short serverAddressSize = 0;
        try {
            serverAddressSize = getServerAddressSize();
        } catch (Exception e) {
            allFieldsCorrectlyParsed = false;
            e.printStackTrace();
        }
        short serverUpperAddress = 0;
        try {
            serverUpperAddress = getServerUpperAddress();
        } catch (Exception e) {
            allFieldsCorrectlyParsed = false;
            e.printStackTrace();
        }
        short serverLowerAddress = 0;
      try {
            serverLowerAddress = getServerLowerAddress();
      } catch (Exception e)
        {
            allFieldsCorrectlyParsed = false;
            e.printStackTrace();
        }
        // The secret is optional: an empty password gives "" and never marks the result as failed.
        String secret = getSecret();

        // The object is always built, but it is only returned when every getter succeeded;
        // otherwise the caller gets an exception and the fields show their errors.
        MeterAccessConfiguration meterAccessConfiguration = new MeterAccessConfiguration(name, type, clientAddress, serverAddressSize, serverUpperAddress, serverLowerAddress);
        meterAccessConfiguration.setSecret(secret);
        if (allFieldsCorrectlyParsed) {
            return meterAccessConfiguration;
        } else {
            throw new Exception("Cannot create");
        }
    }

    public MeterConfig getMeterConfiguration() {
        return meterConfiguration;
    }

    public String getName() throws Exception {
        EditText nameTextEditText = nameLayout.getEditText();
        // Whitespace counts as content, so a name of " " passes this check.
        if (nameTextEditText != null && !nameTextEditText.getText().toString().equals("")) {
            nameLayout.setErrorEnabled(false);
            nameLayout.setError(null);
            return nameTextEditText.getText().toString();
        } else {
            nameLayout.setErrorEnabled(true);
            nameLayout.setError("Name cannot be empty");
            throw new Exception("name cannot be null");
        }
    }

    public String getSecret() {
        EditText passwordEditText = passwordLayout.getEditText();
        // Starts as "" so a missing EditText still gives a non-null secret.
        String pass = "";
        if (passwordEditText != null) {
            pass = passwordEditText.getText().toString();
        }
       return  pass;
    }

    public Short getServerAddressSize() throws Exception {
        EditText serverAddressSizeEditText = serverAddressSizeLayout.getEditText();
        if (serverAddressSizeEditText != null && !serverAddressSizeEditText.getText().toString().equals("")) {
            serverAddressSizeLayout.setErrorEnabled(false);
            serverAddressSizeLayout.setError(null);
            return Short.valueOf(serverAddressSizeEditText.getText().toString());
        } else {
            serverAddressSizeLayout.setErrorEnabled(true);
            serverAddressSizeLayout.setError("Address Size cannot be empty");
            throw new Exception("cannot be empty");

        }
    }

    public Short getServerLowerAddress() throws Exception {
        EditText serverLowerAddressEditText = serverLowerAddressLayout.getEditText();
        if (serverLowerAddressEditText != null && !serverLowerAddressEditText.getText().toString().equals("")) {
            serverLowerAddressLayout.setErrorEnabled(false);
            serverLowerAddressLayout.setError(null);
            return Short.valueOf(serverLowerAddressEditText.getText().toString());
        } else {
            serverLowerAddressLayout.setErrorEnabled(true);
            serverLowerAddressLayout.setError("Server Lower Address cannot be empty");
            throw new Exception("cannot be empty");
        }
    }

    public Short getServerUpperAddress() throws Exception {
        EditText serverUpperAddressEditText = serverUpperAddressLayout.getEditText();
        if (serverUpperAddressEditText != null && !serverUpperAddressEditText.getText().toString().equals("")) {
            serverUpperAddressLayout.setErrorEnabled(false);
            serverUpperAddressLayout.setError(null);
            return Short.valueOf(serverUpperAddressEditText.getText().toString());
        } else {
            serverUpperAddressLayout.setErrorEnabled(true);
            serverUpperAddressLayout.setError("Server Upper Address cannot be empty");
            throw new Exception("cannot be empty");
        }
    }

    /**
     * Returns the spinner position, which loadConfiguration feeds back through setSelection, so an
     * access type round-trips as the same index.
     */
    public int getType() {
        return levelsSpinner.getSelectedItemPosition();
    }

    /**
     * Every TextInputLayout must already hold an EditText; getEditText() is dereferenced without a
     * null check here.
     */
    public void loadConfiguration(MeterConfig meterConfig, MeterAccessConfiguration meterAccessConfiguration) {
        this.meterConfiguration = meterConfig;
        nameLayout.getEditText().setText(meterAccessConfiguration.getAccessName());
        levelsSpinner.setSelection(meterAccessConfiguration.getAccessType());
        passwordLayout.getEditText().setText(meterAccessConfiguration.getSecret());
        // Numbers are written back as decimal text, the same form the Short.valueOf getters parse,
        // e.g. client address 16 becomes "16" and reads back as 16.
        clientAddressLayout.getEditText().setText(String.valueOf(meterAccessConfiguration.getClientAddress()));
        serverAddressSizeLayout.getEditText().setText(String.valueOf(meterAccessConfiguration.getServerAddressSize()));
        serverUpperAddressLayout.getEditText().setText(String.valueOf(meterAccessConfiguration.getServerUpperAddress()));
        serverLowerAddressLayout.getEditText().setText(String.valueOf(meterAccessConfiguration.getServerLowerAddress()));
    }

    /**
     * The password layout is not touched, so it stays editable in authentication-only mode.
     */
    public void setAuthenticationOnly(boolean authenticationOnly) {
        nameLayout.setEnabled(!authenticationOnly);
        levelsSpinner.setEnabled(!authenticationOnly);
        clientAddressLayout.setEnabled(!authenticationOnly);
        serverAddressSizeLayout.setEnabled(!authenticationOnly);
        serverUpperAddressLayout.setEnabled(!authenticationOnly);
        serverLowerAddressLayout.setEnabled(!authenticationOnly);
    }

    /**
     * Sizes a ListView to show all its rows by summing measured row heights and dividers; with no
     * adapter it does nothing.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Uses UNSPECIFIED mode with the list's current width, so each row reports its natural
        // height.
        int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, letting the adapter reuse
            // one view for all measurements.
            view = listAdapter.getView(i, view, listView);
            // Only the first view gets explicit layout params; later rows reuse that same view
            // when the adapter recycles it.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: for example three rows of 40 px with 2 px dividers give
        // 120 + 2 × 2 = 124, and zero rows give 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
