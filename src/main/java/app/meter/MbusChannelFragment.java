/*
 * Shows the M-Bus configuration of one channel of a meter, where the meter and channel come from
 * the fragment arguments. onAttach takes the parent fragment as the MeterActionListener that is
 * later handed to the configuration view. onViewCreated loads the meter's configuration from a
 * MeterConfigViewModel, starts observing the view model's current configuration, and then
 * publishes the loaded value. The observer binds whatever arrives together with the channel index.
 */
package app.meter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import teltalio.edm.com.smartmeter.ui.fragments.views.MBUSChannelConfigurationView;

import smartmeter.MeterConfig;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import listeners.MeterActionListener;

import viewmodel.MeterConfigViewModel;

public class MbusChannelFragment extends Fragment{

    private MeterConfigViewModel viewModel;
    private MBUSChannelConfigurationView configurationView;
    private MeterConfig channelInfo;
    private int channelIndex;
    private MeterActionListener listener;

    /**
     * The meter identifier is stored only when it is non-null. Without it, onViewCreated stops
     * before loading, so the view stays unbound.
     */
    public static MbusChannelFragment newInstance(int index, String meter) {
        MbusChannelFragment fragment = new MbusChannelFragment();
        Bundle args = new Bundle();
        if(meter != null)
            args.putString("meter_identifier", meter);
        args.putInt("mbus_channel", index);
        fragment.setArguments(args);
        return fragment;
    }

    private void observeChannelInfo() {
        Observer<MeterConfig> observer = new Observer<MeterConfig>() {
            @Override
            public void onChanged(MeterConfig meterConfig) {
                // Updates are ignored until onViewCreated has set channelInfo. If the loaded
                // configuration is null, every later update is dropped as well.
                if (channelInfo == null) return;
                channelInfo = meterConfig;
                configurationView.bind(channelInfo, channelIndex);
                configurationView.setListener(listener);
            }
        };

        viewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), observer);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Casting a null parent does not throw, so listener can end up null here. Only a
            // parent of another type reaches the catch.
            listener = (MeterActionListener) getParentFragment();
        } catch (ClassCastException e) {
            if(getParentFragment() != null)
                throw new ClassCastException(getParentFragment().toString() + " must implement OnMBusChannelListener");
            else
                throw new ClassCastException("ParentFragment not found");
        }
    }

    /* ========================================================================================*/
    /* LIFECYCLE								             									   */
    /* ========================================================================================*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResourceIds.mbus_configuration_fragment, container, false);
        configurationView = (MBUSChannelConfigurationView) view.findViewById(ViewIds.MBUSChannelConfigurationView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        Activity activity = getActivity();
        // With no context or no parent fragment, the view model is never created and nothing is
        // observed.
        if (context == null || getParentFragment() == null) return;


        viewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
        Bundle args = getArguments();
        if (args == null || !args.containsKey("meter_identifier")) return;

        try{
            // Channel index is read before loading, because the observer passes it to bind.
            channelIndex = args.getInt("mbus_channel");
            // channelInfo is assigned before observing, so the null check in the observer lets the
            // published configuration through.
            channelInfo = viewModel.getConfiguration(args.getString("meter_identifier"));
            observeChannelInfo();
            viewModel.setCurrentConfiguration(channelInfo);
        }catch (Exception ex){
            // Any failure while loading or publishing is only logged, and the view is left
            // unbound.
            ex.printStackTrace();
        };
    }
}
