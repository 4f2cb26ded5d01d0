/*
 * A form for a meter configuration's identifier, baud rate and selected access, with an optional
 * channel list. init inflates through view binding, places the included list under the M-Bus
 * channels label, hides it until setChannelAdapter runs, and selects 9600 baud.
 * setMeterConfiguration fills the widgets from a MeterConfig and keeps that object.
 * getMeterConfiguration writes the identifier and baud rate back into the same object and returns
 * it, so setMeterConfiguration must be called first.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import app.ui.binding.ListViewBinding;
import app.ui.binding.MeterConfigurationLayoutBinding;

import android.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputLayout;

import adapters.ChannelAdapter;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import app.resources2.ArrayResourceIds;
import app.resources2.StringResources;
import resources.StyleableResourceIds;
import smartmeter.MeterConfig;

import java.util.Arrays;
import java.util.List;

public class MeterConfigurationView extends ConstraintLayout {
    private TextInputLayout identifierLayout;
    private Button secondaryButton, accessButton;
    private Spinner baudRateSpinner;
    private MeterConfigurationLayoutBinding binding ;
    private ListViewBinding includedLayout;
    private TextView accessView;
    private final Context context;



    public MeterConfigurationView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public MeterConfigurationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MeterConfigurationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Looks the text up in the baud_rates array and returns its index, or -1 when it is not
     * present.
     */
    private int indexOfBaudRate(String  baudRate){
        List<String> strings = Arrays.asList(getResources().getStringArray(ArrayResourceIds.baud_rates));
        return strings.indexOf(baudRate);
    }

    private void setBaudRateVisible(boolean isVisible){
        // Shows accessButton or makes it INVISIBLE, which keeps its layout space, unlike the GONE
        // set in init.
        this.accessButton.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    private void setDefaultAccessView( MeterAccessConfiguration selectedConfiguration){
        if (selectedConfiguration != null) {
            // Shows the access name followed by the mechanism in parentheses; for example, access
            // "A" with mechanism "M" shows "A (M)". A null selection shows the no_access_selected
            // string.
            String defBus = selectedConfiguration.getAccessName() + " (" + selectedConfiguration.getMechanismName() + ")";
            accessView.setText(defBus);
        }else{
            accessView.setText(StringResources.no_access_selected);
        }
    }

    private int getBaudRate(){
        // Parses the selected entry's text, so every baud_rates entry must be a decimal integer;
        // for example, "9600" gives 9600.
        return Integer.parseInt(baudRateSpinner.getSelectedItem().toString());
    }

    public void disableIdentifier(){
        identifierLayout.setEnabled(false);
    }

    public MeterConfigurationLayoutBinding getBinding() {
        return this.binding;
    }

    /**
     * Text that is not empty, including whitespace only, is returned as typed and clears any shown
     * error. A missing or empty field shows an inline error and throws.
     */
    public String getIdentifier() throws Exception{
        EditText editText = identifierLayout.getEditText();
        if (editText != null && !editText.getText().toString().equals("")){
            identifierLayout.setErrorEnabled(false);
            identifierLayout.setError(null);
            return editText.getText().toString();
        }
        identifierLayout.setErrorEnabled(true);
        identifierLayout.setError("Identifier cannot be empty");
        throw new Exception("Identifier cannot be null");
    }

    private MeterConfig meterConfiguration;

    /**
     * Updates and returns the stored object rather than a copy. The identifier is read first, so
     * an empty identifier throws before either field is written.
     */
    public MeterConfig getMeterConfiguration() throws Exception {
        meterConfiguration.setMeterIdentifier(getIdentifier());
        meterConfiguration.setMeterBaudRate(getBaudRate());
        return meterConfiguration;
    }

    public void init(@Nullable AttributeSet attrs){
        binding = MeterConfigurationLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
        identifierLayout = binding.meterIdentifierTextInputLayout;
        baudRateSpinner = binding.baudRateSpinner;
        accessView = binding.meterAccessTextView;

        secondaryButton = binding.addAccessConfiguration;
        accessButton = binding.testConfigButton;
        accessButton.setVisibility(GONE);

        // Binds the list widgets of the included layout found under this view's root.
        includedLayout = ListViewBinding.bind(binding.getRoot());

        // Place the channel list below the M-Bus channels label, right-aligned with it
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning from the root after inflation keeps the existing constraints and changes only
        // the list's right and top anchors.
        constraintSet.clone(binding.getRoot());
        constraintSet.connect(includedLayout.recyclerView.getId(),ConstraintSet.RIGHT, binding.mBusChannelsTextView.getId(), ConstraintSet.RIGHT, 0);
        constraintSet.connect(includedLayout.recyclerView.getId(),ConstraintSet.TOP, binding.mBusChannelsTextView.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(binding.getRoot());
        includedLayout.emptyTextView.setVisibility(View.GONE);
        includedLayout.recyclerView.setVisibility(View.GONE);
        ArrayAdapter<CharSequence> baudRates = ArrayAdapter.createFromResource(context, ArrayResourceIds.baud_rates, R.layout.simple_dropdown_item_1line);
        baudRateSpinner.setAdapter(baudRates);
        // 9600 must be present in baud_rates for this default to find an index.
        baudRateSpinner.setSelection(indexOfBaudRate(String.valueOf(9600)));

        // Only views inflated from XML read can_configure_baud_rate, which defaults to false.
        // Without attrs, accessButton stays GONE.
        if (attrs != null){
            TypedArray fromResource = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.MeterConfigurationView);
            setBaudRateVisible(fromResource.getBoolean(StyleableResourceIds.MeterConfigurationView_can_configure_baud_rate, false));
            fromResource.recycle();
        }
    }

    /**
     * Shows the list and installs a new LinearLayoutManager on every call before setting the
     * adapter.
     */
    public void setChannelAdapter(ChannelAdapter adapter){
        includedLayout.emptyTextView.setVisibility(View.GONE);
        includedLayout.recyclerView.setVisibility(VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        includedLayout.recyclerView.setLayoutManager(layoutManager);
        includedLayout.recyclerView.setAdapter(adapter);
    }

    /**
     * A null config replaces the stored object but leaves the widgets as they were.
     */
    public void setMeterConfiguration(MeterConfig meterConfig){
        this.meterConfiguration = meterConfig;
        if (meterConfig != null){
            if(identifierLayout.getEditText() != null){
                identifierLayout.getEditText().setText(meterConfig.getMeterIdentifier());
            }
            baudRateSpinner.setSelection(indexOfBaudRate(String.valueOf(meterConfig.getMeterBaudRate())));
            setDefaultAccessView(meterConfig.getSelectedConfiguration());
        }
    }
}
