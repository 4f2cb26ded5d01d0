/*
 * Shows and edits one register of one M-Bus channel of a stored meter configuration. newInstance
 * packs the channel, register and identifier into the arguments. onViewCreated loads the matching
 * MeterConfig through MeterConfigViewModel, publishes it as the current configuration and then
 * observes that value, so each update refills the MeterRegisterView. The view reports values back
 * through this fragment's RegisterResultListener method, which forwards them to the listener given
 * to newInstance.
 */
package app.meter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterRegisterView;

import listeners.RegisterResultListener;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

import smartmeter.DataRecord;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import viewmodel.MeterConfigViewModel;

public class RegisterConfigFragment extends Fragment implements RegisterResultListener {

    private MeterConfigViewModel viewModel;

    private MeterConfig meterConfig;
    private MeterBindableMessagingActivity activity;
    private MeterRegisterView registerView;
    /**
     * Register and channel are 1-based values read from the arguments; the channel is turned into
     * a list index by subtracting one. Both stay 0 when no identifier was supplied.
     */
    private int register;
    private int channel;
    /**
     * Held only in this field, not in the arguments Bundle, so it exists only on the instance that
     * newInstance built; onRegisterValue checks it for null before forwarding.
     */
    private RegisterResultListener listener;

    public static RegisterConfigFragment newInstance(int channel, int register, String identifier,RegisterResultListener listener) {

        RegisterConfigFragment fragment = new RegisterConfigFragment();
        Bundle arguments = new Bundle();
        // With a null identifier the Bundle stays empty, and onViewCreated then skips loading
        // entirely.
        if(identifier!=null){
            arguments.putInt("meter_channel",channel);
            arguments.putInt("meter_register",register);
            arguments.putString("meter_identifier",identifier);
        }

        fragment.setArguments(arguments);
        fragment.setListener(listener);
        return fragment;
    }

    private void observeMeterConfig() {
        viewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), new Observer<MeterConfig>() {
            @Override
            public void onChanged(MeterConfig meterConfig) {
                onConfigLoaded(meterConfig);
            }

            public void onConfigLoaded(MeterConfig loadedConfig) {
                // Null updates are ignored. Channel 1 maps to index 0 of getMbusChannels, and
                // fillFields gets the register number together with that channel's data for the
                // register.
                if(loadedConfig!=null){
                    meterConfig = loadedConfig;
                    MbusChannel mbusChannel = (MbusChannel) meterConfig.getMbusChannels().get(channel-1);
                    registerView.fillFields(register,mbusChannel.getRegister(register),true);
                }
            }
        });
    }


    private void setListener(RegisterResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRegisterValue(int register, DataRecord dataRecord) {
        if(listener!=null){
            listener.onRegisterValue(register,dataRecord);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(LayoutResourceIds.fragment_register_configuration, container, false);
        registerView = inflate.findViewById(ViewIds.meterRegisterView);
        // The fragment listens to its own register view so that it can relay results to the outer
        // listener.
        registerView.setListener(this);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MeterBindableMessagingActivity) getActivity();
        viewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
        Bundle arguments = getArguments();
        // Any failure while loading is printed, and the fragment carries on with whatever
        // meterConfig held, possibly null. When a key is absent, channel and register default to
        // 1.
        try{
            if(arguments!=null && arguments.containsKey("meter_identifier")){
                meterConfig = viewModel.getConfiguration(arguments.getString("meter_identifier"));
                channel = arguments.getInt("meter_channel",1);
                register = arguments.getInt("meter_register",1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        viewModel.setCurrentConfiguration(meterConfig);
        // Observation is tied to getViewLifecycleOwner, so it can only start once the view exists;
        // it begins after setCurrentConfiguration has been called.
        observeMeterConfig();
    }
}
