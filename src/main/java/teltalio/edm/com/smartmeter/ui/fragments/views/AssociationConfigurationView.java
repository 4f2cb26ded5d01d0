/*
 * Builds a form of association parameters for a meter connection by inflating a layout and looking
 * up its fields. Only the access-level spinner and the calling-authentication input stay editable;
 * the protocol version, application context name, sender ACSE requirements, proposed DLMS version,
 * conformance bits and max PDU size get fixed values and are disabled. setMeterConfiguration
 * supplies the access-level entries and registers this view as the spinner's selection listener,
 * so choosing an entry copies that entry's secret into the authentication input. Callers read the
 * result back through getAccessLevelValue and getCallingAuthenticationValue.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.textfield.TextInputEditText;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import smartmeter.MeterConfig;

import java.util.ArrayList;

import adapters.AccessLevelAdapter;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

/**
 * Acts as its own selection listener for the access-level spinner, but the listener is attached in
 * setMeterConfiguration, not in initView, so selections before that call copy nothing.
 */
public class AssociationConfigurationView extends ConstraintLayout implements AdapterView.OnItemSelectedListener {
    private final Context context;
    /**
     * Holds the configuration the access-level adapter is built from; it stays null until
     * setMeterConfiguration is called.
     */
    private MeterConfig meterConfiguration;
    /**
     * Replaced on every setMeterConfiguration call, so the spinner always shows the entries of the
     * most recent configuration.
     */
    private AccessLevelAdapter accessLevelAdapter;

    private Group accessLevelsGroup;
    private Spinner accessLevelsSpinner;

    private Group authenticationGroup;
    private TextInputEditText callingAuthenticationValueInput;

    private Group protocolVersionGroup;
    private EditText protocolVersionEditText;

    private Group applicationContextNameGroup;
    private Spinner applicationContextNameSpinner;

    private Group senderACSERequirementsGroup;
    private EditText senderACSERequirementsEditText;

    private Group proposedDlmsVersionNumberGroup;
    private Spinner proposedDlmsVersionNumberSpinner;

    private Group proposedConformanceBitsGroup;
    private ListView proposedConformanceBitsListView;

    private Group proposedMaxPduSizeGroup;
    private EditText proposedMaxPduSizeEditText;

    /**
     * Used when the view is created in code; with no attributes available, initView receives null.
     */
    public AssociationConfigurationView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    /**
     * Every constructor calls this once, after the superclass constructor and after the context
     * field is set, because inflate reads that field; it assumes the inflated layout holds every
     * id looked up here, since the later calls on these views need them.
     */
    public void initView(AttributeSet attrs) {
        inflate(this.context, LayoutResourceIds.hdlc_association_parameters_layout, this);

        /* Access Level */
        accessLevelsGroup = findViewById(ViewIds.accessLevelsGroup);
        // Left without an adapter here; its items arrive only through setMeterConfiguration.
        accessLevelsSpinner = findViewById(ViewIds.accessLevelsSpinner);

        /* Calling Authentication */
        authenticationGroup = findViewById(ViewIds.authenticationGroup);
        callingAuthenticationValueInput = findViewById(ViewIds.callingAuthenticationValueInputEditText);

        /* Protocol Version */
        protocolVersionGroup = findViewById(ViewIds.protocolVersionGroup);
        protocolVersionEditText = findViewById(ViewIds.protocolVersionEditText);

        /* Application Context Name */
        applicationContextNameGroup = findViewById(ViewIds.applicationContextNameGroup);
        applicationContextNameSpinner = findViewById(ViewIds.applicationContextNameSpinner);

        /* Sender ACSE Requirements */
        senderACSERequirementsGroup = findViewById(ViewIds.senderACSERequirementsGroup);
        senderACSERequirementsEditText = findViewById(ViewIds.senderACSERequirementsEditText);

        /* Proposed Dlms Version Number */
        proposedDlmsVersionNumberGroup = findViewById(ViewIds.proposedDlmsVersionNumberGroup);
        proposedDlmsVersionNumberSpinner = findViewById(ViewIds.proposedDlmsVersionNumberSpinner);

        /* Proposed Conformance Bits */
        proposedConformanceBitsGroup = findViewById(ViewIds.proposedConformanceBitsGroup);
        proposedConformanceBitsListView = findViewById(ViewIds.proposedConformanceBitsListView);

        /* Proposed MAX PDU Size */
        proposedMaxPduSizeGroup = findViewById(ViewIds.proposedMaxPduSizeGroup);
        proposedMaxPduSizeEditText = findViewById(ViewIds.proposedMaxPduSizeEditText);

        // Protocol Version
        protocolVersionEditText.setText("1");
        // This and the other disabled fields show a fixed value the user cannot change, and
        // nothing in this class reads them back.
        protocolVersionEditText.setEnabled(false);

        ArrayList<String> applicationContextNameValues = new ArrayList<>();
        applicationContextNameValues.add("LN");
        applicationContextNameValues.add("SN");

        // Two fixed choices; with the spinner disabled, the first entry, LN, stays selected.
        ArrayAdapter<String> applicationContextNameAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, applicationContextNameValues);
        applicationContextNameSpinner.setAdapter(applicationContextNameAdapter);
        applicationContextNameSpinner.setEnabled(false);

        // Sender ACSE Requirements
        senderACSERequirementsEditText.setText("1");
        senderACSERequirementsEditText.setEnabled(false);

        // Proposed Dlms Version Number
        ArrayList<String> proposedDlmsVersionNumberValues = new ArrayList<>();
        // A single entry, so the spinner can only ever show 06.
        proposedDlmsVersionNumberValues.add("06");

        ArrayAdapter<String> proposedDlmsVersionNumberAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, proposedDlmsVersionNumberValues);
        proposedDlmsVersionNumberSpinner.setAdapter(proposedDlmsVersionNumberAdapter);
        proposedDlmsVersionNumberSpinner.setEnabled(false);

        // Proposed Conformance Bits
        ArrayList<String> proposedConformanceBitsValues = new ArrayList<>();
        proposedConformanceBitsValues.add("Action");
        proposedConformanceBitsValues.add("Set");
        proposedConformanceBitsValues.add("Get");
        proposedConformanceBitsValues.add("BlockTransferWithGet");
        proposedConformanceBitsValues.add("BlockTransferWithSet");

        // simple_list_item_1 gives plain text rows, so the bit names are shown as a read-only list
        // rather than as selectable options.
        ArrayAdapter<String> proposedConformanceBitsAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, proposedConformanceBitsValues);
        proposedConformanceBitsListView.setAdapter(proposedConformanceBitsAdapter);
        // Must run after setAdapter, because the height routine returns early when the list has no
        // adapter; it sizes the list to hold all five rows at once.
        setListViewHeightBasedOnChildren(proposedConformanceBitsListView);
        proposedConformanceBitsListView.setEnabled(false);

        // Proposed MAX PDU Size
        proposedMaxPduSizeEditText.setText("00");
        proposedMaxPduSizeEditText.setEnabled(false);
    }

    /**
     * Returns the access name of the spinner's selected entry; the cast assumes the items come
     * from the AccessLevelAdapter installed by setMeterConfiguration, so that method has to be
     * called first.
     */
    public String getAccessLevelValue() {
        MeterAccessConfiguration meterAccessConfiguration = (MeterAccessConfiguration) this.accessLevelsSpinner.getSelectedItem();
        String name = meterAccessConfiguration.getAccessName();
        return name;
    }

    public String getCallingAuthenticationValue() {
        String callingAuthenticationValue;

        // The editable returned here may be null, so a null result is mapped to an empty string;
        // callers therefore always get a non-null string.
        Editable callingAuthenticationValueEditable = this.callingAuthenticationValueInput.getText();
        if (callingAuthenticationValueEditable != null)
            callingAuthenticationValue = callingAuthenticationValueEditable.toString();
        else
            callingAuthenticationValue = "";

        return callingAuthenticationValue;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // In this class the listener is attached only to the access-level spinner, so the parent's
        // adapter is the AccessLevelAdapter set in setMeterConfiguration.
        AccessLevelAdapter accessLevelAdapter = (AccessLevelAdapter) parent.getAdapter();
        MeterAccessConfiguration meterAccessConfiguration = accessLevelAdapter.getItem(position);
        // A null entry leaves the authentication input unchanged.
        if (meterAccessConfiguration != null) {
            String password = meterAccessConfiguration.getSecret();
            // Overwrites whatever the user typed each time an access level is chosen, so manual
            // edits to the field must come after the selection.
            this.callingAuthenticationValueInput.setText(password);
        }
    }

    /**
     * Losing the selection keeps the last copied secret in the authentication input.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Sets the height of a ListView based on its children's height,
     * so making the ListView non-scrollable.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the list keeps its current height.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The list's current width, wrapped with UNSPECIFIED mode, is the width spec every row is
        // measured with.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back in as the convert view, so the adapter may reuse one
            // view for all rows; only each row's measured height is kept.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set once, on the first row, since later passes may hand back that
            // same view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows: for example five rows of 48 pixels with a
        // divider height of 2 give 240 + 2 × 4 = 248 pixels.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Rebuilds the access-level adapter from the new configuration and only then registers the
     * listener, so selections in the new list copy their secret into the authentication input; a
     * Spinner normally reports its initial selection after layout, which fills the input from the
     * first entry.
     */
    public void setMeterConfiguration(MeterConfig meterConfiguration) {
        this.meterConfiguration = meterConfiguration;
        this.accessLevelAdapter = new AccessLevelAdapter(this.context, this.meterConfiguration);
        this.accessLevelsSpinner.setAdapter(this.accessLevelAdapter);
        this.accessLevelsSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Used when inflated from XML; both XML constructors also run initView, passing their
     * attributes along.
     */
    public AssociationConfigurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public AssociationConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }
}
