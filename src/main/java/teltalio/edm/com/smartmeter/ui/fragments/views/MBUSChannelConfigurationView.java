/*
 * A form view for editing one M-Bus channel of a meter configuration. init inflates the layout,
 * finds the widgets and fills each spinner from an array resource. bind must run before any button
 * is clicked, because it stores the channel details that getMBusChannelDetails and onClick read.
 * bind copies the channel's values into the widgets, and getMBusChannelDetails reads them back
 * into a new MbusChannel. Clicks on the three buttons go to the MeterActionListener given to
 * setListener, together with the channel number and the bound configuration.
 */
package teltalio.edm.com.smartmeter.ui.fragments.views;

import android.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;

import listeners.MeterActionListener;
import app.resources2.ArrayResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;
import app.smartmeter.dlms.DlmsDateUtils;

public class MBUSChannelConfigurationView extends ConstraintLayout implements View.OnClickListener {
    private MeterActionListener listener;
    private MeterConfig configuration;
    private final Context context;
    private TextView channelLabel, lastUpdatedLabel;
    private Spinner mediumSpinner, clockFormatSpinner, portReferenceSpinner, communicationDirectionSpinner, readingPeriodSpinner;
    private AppCompatCheckBox realtimeClockSwitch, disconnectorSwitch;
    private EditText readingPeriodOffsetEdit, mBusAddressEdit;

    /**
     * Channel taken from the configuration in the last bind call. It is null until bind runs, so
     * bind is a precondition for getMBusChannelDetails and for every button in onClick.
     */
    private MbusChannel details;

    public MBUSChannelConfigurationView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public MBUSChannelConfigurationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MBUSChannelConfigurationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Turns the spinner position into seconds: positions 1 to 5 give 300, 900, 1800, 3600 and
     * 86400, and position 0 or any other position gives 60. For example, position 3 returns 1800.
     */
    private int getReadingPeriod(){
        switch(readingPeriodSpinner.getSelectedItemPosition()){
            case 1:
                return 300;
            case 2:
                return 900;
            case 3:
                return 1800;
            case 4:
                return 3600;
            case 5:
                return 86400;
            default:
                return 60;
        }
    }

    /**
     * Inverse of getReadingPeriod. A period that is not one of the six known values leaves the
     * current selection unchanged. For example, 120 keeps whatever the spinner already shows, and
     * a later read returns that position's value instead of 120.
     */
    private void setReadingPeriod(int period){
        if (period == 60){
            readingPeriodSpinner.setSelection(0);
        }else if( period == 300){
            readingPeriodSpinner.setSelection(1);
        }else if(period == 900){
            readingPeriodSpinner.setSelection(2);
        }else if(period == 1800){
            readingPeriodSpinner.setSelection(3);
        }else if(period == 3600){
            readingPeriodSpinner.setSelection(4);
        }else if(period == 86400){
            readingPeriodSpinner.setSelection(5);
        }
    }

    /**
     * Called by every constructor; attrs is not read. Registering this view as the click listener
     * of the three buttons lets onClick dispatch on the view id.
     */
    public void init(@Nullable AttributeSet attrs){
        View.inflate(context, LayoutResourceIds.m_bus_channel_layout, this);
        this.findViewById(ViewIds.viewMBusRegistersConfigButton).setOnClickListener(this);
        this.findViewById(ViewIds.sendMBusConfigButton).setOnClickListener(this);
        this.findViewById(ViewIds.requestMBusConfigButton).setOnClickListener(this);

        channelLabel = this.findViewById(ViewIds.channelLabelTextView);
        realtimeClockSwitch = this.findViewById(ViewIds.useRealtimeClockSwitch);
        mediumSpinner = this.findViewById(ViewIds.mediumSpinner);
        // The selected position of this spinner, and of the other spinners except reading period,
        // is stored as the field code in getMBusChannelDetails. The order of each array resource
        // therefore defines those codes.
        ArrayAdapter<CharSequence> mediumTypes = ArrayAdapter.createFromResource(context, ArrayResourceIds.medium_types, R.layout.simple_dropdown_item_1line);
        mediumSpinner.setAdapter(mediumTypes);

        disconnectorSwitch = this.findViewById(ViewIds.disconnectorSwitch);
        clockFormatSpinner = this.findViewById(ViewIds.clockFormatSpinner);
        ArrayAdapter<CharSequence> clockFormatTypes = ArrayAdapter.createFromResource(context, ArrayResourceIds.clock_formats, R.layout.simple_dropdown_item_1line);
        clockFormatSpinner.setAdapter(clockFormatTypes);

        portReferenceSpinner = this.findViewById(ViewIds.portReferenceSpinner);
        ArrayAdapter<CharSequence> portReferenceTypes = ArrayAdapter.createFromResource(context, ArrayResourceIds.port_types, R.layout.simple_dropdown_item_1line);
        portReferenceSpinner.setAdapter(portReferenceTypes);

        communicationDirectionSpinner = this.findViewById(ViewIds.communicationDirectionSpinner);
        ArrayAdapter<CharSequence> communicationDirectionTypes = ArrayAdapter.createFromResource(context, ArrayResourceIds.communication_direction, R.layout.simple_dropdown_item_1line);
        communicationDirectionSpinner.setAdapter(communicationDirectionTypes);

        readingPeriodSpinner = this.findViewById(ViewIds.readingPeriodSpinner);
        ArrayAdapter<CharSequence> readingPeriodTypes = ArrayAdapter.createFromResource(context, ArrayResourceIds.reading_period, R.layout.simple_dropdown_item_1line);
        readingPeriodSpinner.setAdapter(readingPeriodTypes);

        readingPeriodOffsetEdit = ((TextInputLayout) this.findViewById(ViewIds.readingPeriodOffsetTextInputLayout)).getEditText();
        if (readingPeriodOffsetEdit != null){
            // The default "0" lets Integer.parseInt in getMBusChannelDetails succeed when the
            // field is never edited.
            readingPeriodOffsetEdit.setText("0");
        }

        mBusAddressEdit = ((TextInputLayout) this.findViewById(ViewIds.mBusAddressTextInputLayout)).getEditText();
        if (mBusAddressEdit != null) {
            mBusAddressEdit.setText("0");
        }

        lastUpdatedLabel = findViewById(ViewIds.lastUpdatedOnTextView);
    }

    /**
     * Builds a new MbusChannel from the current widget state. The channel number and registers are
     * taken from the bound details. Spinner positions are stored directly as the field codes, so the
     * resource array order defines those values.
     */
    public MbusChannel getMBusChannelDetails(){
        // Registers are copied over from the bound details unchanged, because this view has no
        // widgets for them.
        MbusChannel mbusChannel = new MbusChannel(details.getChannel());
        mbusChannel.setRegisters(details.getRegisters());
        mbusChannel.setMediumType(mediumSpinner.getSelectedItemPosition());
        mbusChannel.setRealTimeClock(realtimeClockSwitch.isChecked());
        mbusChannel.setClockFormat(clockFormatSpinner.getSelectedItemPosition());
        mbusChannel.setDisconnector(disconnectorSwitch.isChecked());
        mbusChannel.setPortType(portReferenceSpinner.getSelectedItemPosition());
        mbusChannel.setCommunicationDirection(communicationDirectionSpinner.getSelectedItemPosition());
        mbusChannel.setReadingPeriod(getReadingPeriod());
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text. onClick
        // catches it and drops the send.
        mbusChannel.setReadingPeriodOffset(Integer.parseInt(readingPeriodOffsetEdit.getText().toString()));
        mbusChannel.setPrimaryAddress(Integer.parseInt(mBusAddressEdit.getText().toString()));
        return mbusChannel;
    }

    /**
     * Keeps config so onClick can pass it to the listener, then loads channel number channel from
     * it and pushes each value into its widget.
     */
    public void bind(MeterConfig config, int channel){
        this.configuration = config;
        details = config.getMbusChannel(channel);
        channelLabel.setText(context.getString(StringResources.channel_number_text, details.getChannel()));
        mediumSpinner.setSelection(details.getMediumType());
        realtimeClockSwitch.setChecked(details.isRealTimeClock());
        clockFormatSpinner.setSelection(details.getClockFormat());
        disconnectorSwitch.setChecked(details.isDisconnector());
        portReferenceSpinner.setSelection(details.getPortType());
        communicationDirectionSpinner.setSelection(details.getCommunicationDirection());
        setReadingPeriod(details.getReadingPeriod());
        readingPeriodOffsetEdit.setText(String.valueOf(details.getReadingPeriodOffset()));
        mBusAddressEdit.setText(String.valueOf(details.getPrimaryAddress()));
        long lastUpdatedOn = details.getLastUpdatedOn();
        String date = context.getString(StringResources.unknown);
        // A timestamp of 0 or less keeps the unknown string; a positive one is formatted as
        // dd-MM-yyyy HH:mm:ss. The comparison with 0F promotes the long to float.
        if (lastUpdatedOn > 0F){
            String format = "dd-MM-yyyy HH:mm:ss";
            date = DlmsDateUtils.formatTime(lastUpdatedOn, format);
        }
        lastUpdatedLabel.setText(context.getString(StringResources.last_updated_on, date));
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setListener has supplied a listener. Each button maps to one
        // listener call, keyed by the bound channel number.
        if (listener != null){
            if (v.getId() == ViewIds.requestMBusConfigButton){
                listener.readRegisters(details.getChannel(), configuration);
            }else if (v.getId() == ViewIds.sendMBusConfigButton){
                MbusChannel channelDetails;
                try {
                    channelDetails = getMBusChannelDetails();
                } catch (NumberFormatException e) {
                    // Invalid numeric input cancels the send without calling the listener or
                    // showing an error.
                    return;
                }
                listener.writeSettings(details.getChannel(), configuration, channelDetails);
            }else if (v.getId() == ViewIds.viewMBusRegistersConfigButton){
                listener.openChannelConfiguration(details.getChannel(), configuration);
            }
        }
    }

    public void setListener(MeterActionListener listener) {
        this.listener = listener;
    }
}
