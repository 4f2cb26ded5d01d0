/*
 * An editor row for one M-Bus data record: dif with two extensions, vif with one extension, a
 * scaler and a unit, plus a spinner of predefined records. init loads MeterRegisters, whose
 * registers and units maps are looked up both ways (get and getReverse) to turn spinner labels
 * into records and units and back. fillFields loads a record for a list position, and
 * getRegisterDetails builds one from the fields. Picking a predefined record fills the fields and
 * reports it with that position to the RegisterResultListener. The enable check box turns editing
 * on or off and clears the fields when unchecked.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import binding.MeterRegisterLayoutBinding;

import android.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import listeners.RegisterResultListener;
import app.resources2.ArrayResourceIds;
import app.resources2.ViewIds;
import smartmeter.DataRecord;
import app.smartmeter.dlms.MeterRegisters;

import java.util.Objects;

public class MeterRegisterView extends ConstraintLayout implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    private TextInputLayout addressLayout, subAddressLayout,  thirdLayout, valueLayout,  fifthLayout, multiplierLayout;
    private AppCompatCheckBox enableCheckBox;
    private Spinner defaultSpinner, unitSpinner;
    private ArrayAdapter defaultAdapter, unitAdapter;

    private final Context context;
    private MeterRegisters registerRepository;
    /**
     * List position given to the last fillFields call; it is echoed back to the listener when a
     * predefined record is chosen.
     */
    private int position;
    RegisterResultListener listener;


    public MeterRegisterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MeterRegisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MeterRegisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Empties every text field and resets the unit spinner to its first entry without animation.
     */
    private void clearFields(){
        addressLayout.getEditText().getText().clear();
        subAddressLayout.getEditText().getText().clear();
        thirdLayout.getEditText().getText().clear();
        valueLayout.getEditText().getText().clear();
        fifthLayout.getEditText().getText().clear();
        multiplierLayout.getEditText().getText().clear();
        unitSpinner.setSelection(0, false);
    }

    /**
     * Finds the record's label through a reverse lookup. Setting the tag "tag" makes
     * onItemSelected skip the callback this setSelection causes, so the fields are not refilled.
     * Position 0 or a label not found (-1) leaves the fields editable. Any later position selects
     * the entry and locks the fields.
     */
    private void setDefaultSpinner(DataRecord register){
        String defaultKey = (String) registerRepository.getRegisters().getReverse(register);
        defaultSpinner.setTag("tag");
        int position = defaultAdapter.getPosition(defaultKey);
        if (position > 0){
            defaultSpinner.setSelection(position);
            setFieldsActive(false);
        }else{
            setFieldsActive(true);
        }
    }

    private void setFieldsActive(boolean flag){
        addressLayout.setEnabled(flag);
        subAddressLayout.setEnabled(flag);
        thirdLayout.setEnabled(flag);
        valueLayout.setEnabled(flag);
        fifthLayout.setEnabled(flag);
        multiplierLayout.setEnabled(flag);
        unitSpinner.setEnabled(flag);
    }

    /**
     * Builds hex strings by concatenation. dif defaults to "01" when the first field is empty, and
     * the second and third fields are appended when present; for example, empty, "80", "" gives
     * "0180". vif works the same way with two fields. The multiplier is 0 when empty, and parseInt
     * throws on non-numeric text. The unit code is looked up in the units map by the selected
     * label.
     */
    public DataRecord getRegisterDetails(){
        String dif = "01";
        if (addressLayout.getEditText().getText() != null && !addressLayout.getEditText().getText().toString().equals("")){
            dif = addressLayout.getEditText().getText().toString();
        }
        if (subAddressLayout.getEditText().getText() != null && !subAddressLayout.getEditText().getText().toString().equals("")){
            dif += subAddressLayout.getEditText().getText().toString();
        }
        if (thirdLayout.getEditText().getText() != null && !thirdLayout.getEditText().getText().toString().equals("")){
            dif += thirdLayout.getEditText().getText().toString();
        }

        String vif = "01";
        if (valueLayout.getEditText().getText() != null && !valueLayout.getEditText().getText().toString().equals("")){
            vif = valueLayout.getEditText().getText().toString();
        }
        if (fifthLayout.getEditText().getText() != null && !fifthLayout.getEditText().getText().toString().equals("")){
            vif += fifthLayout.getEditText().getText().toString();
        }

        int multiplier = 0;
        if (multiplierLayout.getEditText().getText() != null && !multiplierLayout.getEditText().getText().toString().equals("")){
            multiplier = Integer.parseInt(multiplierLayout.getEditText().getText().toString());
        }

        String unit = (String) registerRepository.getUnits().get((String) unitSpinner.getSelectedItem());

        return new DataRecord(
                dif, vif,
                unit, multiplier
        );
    }

    public void init(){
        // Built before inflation so the maps are ready for any callback fired while the widgets
        // are wired.
        registerRepository = new MeterRegisters(context);
        MeterRegisterLayoutBinding binding = MeterRegisterLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
        enableCheckBox = binding.enableCheckBox;
        enableCheckBox.setOnCheckedChangeListener(this);

        addressLayout = binding.addressLayout;
        subAddressLayout = binding.subAddressLayout;
        thirdLayout = binding.thirdLayout;

        valueLayout = binding.valueLayout;
        fifthLayout = binding.fifthLayout;
        multiplierLayout = binding.multiplierLayout;

        defaultSpinner = binding.defaultSpinner;
        defaultAdapter = ArrayAdapter.createFromResource(context, ArrayResourceIds.default_mbus_value, R.layout.simple_dropdown_item_1line);
        defaultSpinner.setAdapter(defaultAdapter);
        // Starts tagged and disabled, so the first selection callback is skipped and the spinner
        // stays inactive until the enable box is checked.
        defaultSpinner.setTag("tag");
        defaultSpinner.setOnItemSelectedListener(this);
        defaultSpinner.setEnabled(false);
        unitSpinner = binding.unitSpinner;
        unitAdapter = ArrayAdapter.createFromResource(context, ArrayResourceIds.units, R.layout.simple_dropdown_item_1line);
        unitSpinner.setAdapter(unitAdapter);
    }

    /**
     * position is stored first so a later listener callback reports it. Checking the box, when its
     * state changes, fires onCheckedChanged, which resets the default spinner and unlocks the
     * fields before the text is filled. setDefaultSpinner may then lock them again. A null
     * register unchecks the box, which clears the fields.
     */
    public void fillFields(int position, DataRecord register, boolean isDefaultVisible){
        this.position = position;
        if (register != null){
            enableCheckBox.setChecked(true);
            Objects.requireNonNull(addressLayout.getEditText()).setText(register.getDif());
            Objects.requireNonNull(subAddressLayout.getEditText()).setText(register.getDife());
            Objects.requireNonNull(thirdLayout.getEditText()).setText(register.getDifee());
            Objects.requireNonNull(valueLayout.getEditText()).setText(register.getVif());
            Objects.requireNonNull(fifthLayout.getEditText()).setText(register.getVife());
            Objects.requireNonNull(multiplierLayout.getEditText()).setText(String.valueOf(register.getScaler()));
            String key = (String) registerRepository.getUnits().getReverse(register.getUnit());
            unitSpinner.setSelection(unitAdapter.getPosition(key));
            if (isDefaultVisible){
                setDefaultSpinner(register);
            }
            // A record whose five byte strings are all empty counts as absent. Unchecking here
            // clears the fields that were just filled.
            if (register.getDif().equals("") && register.getDife().equals("") && register.getDifee().equals("")
             && register.getVif().equals("") && register.getVife().equals("")){
                enableCheckBox.setChecked(false);
            }
        }else{
            enableCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        defaultSpinner.setEnabled(isChecked);
        defaultSpinner.setSelection(0);
        setFieldsActive(isChecked);
        if (!isChecked){
            clearFields();
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The tag is reset to "" after every callback on this spinner, so only the one callback
        // right after a "tag" is set gets skipped. A label found in the registers map fills the
        // fields without another default lookup, locks them and notifies the listener. A label not
        // found unlocks and clears the fields.
        if (parent.getId() == ViewIds.defaultSpinner){
            if (parent.getTag() != null && !parent.getTag().equals("tag")){
                String defaultValue = (String) defaultAdapter.getItem(position);
                DataRecord dataRecord = (DataRecord) registerRepository.getRegisters().get(defaultValue);
                if (dataRecord != null){
                    fillFields(this.position,dataRecord, false);
                    setFieldsActive(false);
                    if (listener != null){
                        listener.onRegisterValue(this.position, dataRecord);
                    }
                }else{
                    setFieldsActive(true);
                    clearFields();
                }
            }
            defaultSpinner.setTag("");
        }
        else if (parent.getId() == ViewIds.unitSpinner){
            if (parent.getTag() != null && !parent.getTag().equals("tag")){
                // Nothing to do when the unit changes
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    public void setListener(RegisterResultListener listener) {
        this.listener = listener;
    }
}
