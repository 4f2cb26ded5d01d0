/*
 * Edits the register values of one MBus channel of a saved meter configuration on tabbed pages,
 * and sends them to the meter. newInstance stores the channel number and meter identifier as
 * arguments. onViewCreated reads them, looks the configuration up through a fragment-scoped
 * MeterConfigViewModel and makes it current, which lets the observer seed the registers map and
 * build the pager. The adapter gets this fragment as its RegisterResultListener, and values
 * arriving through onRegisterValue are stored in that map. The send button copies the map into the
 * channel settings and passes them to the parent's writeSettings.
 */
package app.meter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapters.RegistersPagerAdapter;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import listeners.MeterActionListener;
import listeners.RegisterResultListener;

import smartmeter.DataRecord;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import java.util.HashMap;

import viewmodel.MeterConfigViewModel;

public class MBusRegistersFragment extends Fragment implements View.OnClickListener, RegisterResultListener {

    /**
     * Channel number as passed to newInstance; onClick treats it as one-based, so channel 1 is
     * list index 0.
     */
    private int channel;

    private ViewPager viewPager;
    private RegistersPagerAdapter adapter;
    private TabLayout tabLayout;
    private MeterConfig meterConfiguration;

    private MeterActionListener listener;
    private MeterConfigViewModel viewModel;
    private Button sendButton;


    /**
     * Raw map from register index to value. It is seeded from the configuration's channel,
     * overwritten index by index through onRegisterValue, and written back as a whole on send.
     */
    HashMap registers = new HashMap();

    /**
     * Without an identifier, onViewCreated skips all setup, so the channel argument is then never
     * read.
     */
    public static MBusRegistersFragment newInstance(int channel, String meterIdentifier) {
        MBusRegistersFragment fragment = new MBusRegistersFragment();
        Bundle args = new Bundle();

        if (meterIdentifier != null) {
            args.putString("meter_identifier", meterIdentifier);
        }

        args.putInt("mbus_channel", channel);
        fragment.setArguments(args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set up the observers for watching the meter configuration
     */
    private void observeConfiguration() {
        viewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), new Observer<MeterConfig>() {
            @Override
            public void onChanged(MeterConfig meterConfig) {
                // The guard reads the field, not the emitted value. The field is assigned in
                // onViewCreated before setCurrentConfiguration, so the pager is only built when
                // the identifier lookup returned a configuration.
                if (meterConfiguration != null) {
                    meterConfiguration = meterConfig;
                    // putAll keeps entries already in the map and overwrites those with the same
                    // index; for example, index 3 from the configuration replaces an earlier value
                    // at 3.
                    registers.putAll(meterConfiguration.getMbusChannel(channel).getRegisters());
                    adapter = new RegistersPagerAdapter(getChildFragmentManager(), channel,
                            meterConfiguration, MBusRegistersFragment.this);

                    viewPager.setAdapter(adapter);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    tabLayout.setupWithViewPager(viewPager);

                    // Selecting tab 0 after setupWithViewPager makes the first register page
                    // active. The adapter has a page for each register slot.
                    tabLayout.getTabAt(0).select();
                }

            }
        });
    }

    @Override
    public void onRegisterValue(int registerIndex, DataRecord record) {
        // A later value for the same index replaces the earlier one; nothing is sent until the
        // send button is pressed.
        registers.put(registerIndex, record);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // This makes sure that the parent fragment has implemented the callback interface
        // If not, it throws an exception
        try {
            listener = (MeterActionListener) getParentFragment();
        } catch (ClassCastException e) {
            if (getParentFragment() != null)
                throw new ClassCastException(getParentFragment().toString()
                        + " must implement OnMBusChannelListener");
            else throw new ClassCastException("ParentFragment not found");
        }
    }

    @Override
    public void onClick(View v) {
        // Sending is ignored until a configuration has been loaded.
        if (meterConfiguration == null) {
            return;
        }

        // Channels are numbered from 1 while the list is zero-based, so channel 2 reads element 1.
        MbusChannel channelSettings = (MbusChannel) meterConfiguration.getMbusChannels().get(channel-1);
        channelSettings.setRegisters(registers);

        // The host remembers these settings as pending and compares them with the meter's reply to
        // the write.
        listener.writeSettings(channel, meterConfiguration,channelSettings);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResourceIds.fragment_mbus_registers, container, false);

        tabLayout = (TabLayout) view.findViewById(ViewIds.tabs);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpager);
        sendButton = view.findViewById(ViewIds.sendRegistersToMeterButton);
        sendButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        getActivity();

        if (context != null) {
            // Scoped to this fragment rather than to the parent fragment.
            viewModel = new ViewModelProvider(MBusRegistersFragment.this).get(MeterConfigViewModel.class);
            Bundle bundle = this.getArguments();
            if (bundle != null && bundle.containsKey("meter_identifier")) {
                try {
                    channel = bundle.getInt("mbus_channel");
                    // The observer is attached before the configuration is made current, so the
                    // value set two lines later reaches it.
                    observeConfiguration();
                    meterConfiguration = viewModel.getConfiguration(bundle.getString("meter_identifier"));
                    viewModel.setCurrentConfiguration(meterConfiguration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
