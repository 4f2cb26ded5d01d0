/*
 * Edits a new or existing meter configuration, as a child of a parent fragment that implements
 * both MeterConfigActionListener and MeterActionListener. onViewCreated builds a default
 * configuration or loads the one named in the arguments. It publishes that configuration as
 * current on a MeterConfigViewModel scoped to the parent, so the host works with the same model,
 * and mirrors that LiveData into the view. Channel rows report selection through a
 * ChannelViewModel whose result opens the channel settings. Save, cancel and access requests go to
 * the parent, and the MeterActionListener calls are forwarded to it unchanged.
 */
package app.meter;

import app.ui.binding.MeterConfigBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import adapters.ChannelAdapter;

import app.resources2.StringResources;
import app.resources2.ViewIds;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationView;

import app.items.ChannelItem;

import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import listeners.ChannelSelectionListener;
import listeners.MeterActionListener;
import listeners.MeterConfigActionListener;
import listeners.SaveListener;

import viewmodel.ChannelViewModel;
import viewmodel.MeterConfigViewModel;
import viewmodel.ResultWrapper;

public class MeterConfigurationEditorFragment extends Fragment implements View.OnClickListener, ChannelSelectionListener, MeterActionListener, SaveListener {

    /**
     * Generated binding for the editor layout; it holds the save and cancel buttons and the
     * configuration view.
     */
    private MeterConfigBinding binding;
    private MeterConfigurationView configurationView;

    /**
     * This field and parentListener are both the parent fragment, cast to its two interfaces in
     * onAttach.
     */
    private MeterConfigActionListener listener;
    private MeterActionListener parentListener;
    private ChannelViewModel channelViewModel;
    private MeterConfigViewModel configViewModel;
    private MeterConfig configuration;
    private FragmentActivity activity;
    /**
     * True when an identifier was passed in; the identifier field is then disabled and saving
     * skips the overwrite prompt.
     */
    private boolean editingExisting;

    /**
     * Called by the selected-channel observer. Null results and results marked handled are
     * skipped; otherwise the content is cast to Integer as the channel number, and the parent
     * opens that channel's settings for the shared current configuration.
     */
    private void handleResult(ResultWrapper resultWrapper) {
        // Show the viewer for the current channel
        // Get the new config, open the channel settings

        if (resultWrapper != null && !resultWrapper.isHandled()) {
            parentListener.openSettings((Integer) resultWrapper.getContent(), configViewModel.getCurrentConfiguration().getValue());
        }
    }

    /**
     * Create the editor, for an existing configuration if an identifier is given
     */

    public static MeterConfigurationEditorFragment newInstance(String meterIdentifier) {
        MeterConfigurationEditorFragment fragment = new MeterConfigurationEditorFragment();
        Bundle args = new Bundle();

        // A null identifier leaves the key out, and onViewCreated then starts from a new default
        // configuration.
        if (meterIdentifier != null) {
            args.putString("meter_identifier", meterIdentifier);
        }

        fragment.setArguments(args);
        return fragment;
    }

    private void observeConfiguration() {
        configViewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), new Observer<MeterConfig>() {

            @Override
            public void onChanged(MeterConfig config) {
                // Null emissions are ignored, so the field keeps the last configuration shown.
                if (config != null) {
                    configuration = config;
                    configurationView.setMeterConfiguration(configuration);
                }
            }
        });
    }

    @Override
    public void writeSettings(int channel, MeterConfig configuration, MbusChannel channelConfiguration) {
        // Passes straight through to the parent, which builds the write requests and shows the
        // request dialog.
        parentListener.writeSettings(channel, configuration, channelConfiguration);
    }

    @Override
    public void openSettings(int channel, MeterConfig configuration) {
        parentListener.openSettings(channel, configuration);
    }

    /**
     * A channel was selected
     */
    @Override
    public void onChannelSelected(ChannelItem selectedChannel) {
        // The id goes to the channel view model, whose selected-channel LiveData then reaches
        // handleResult.
        channelViewModel.selectChannel(selectedChannel.getId());
    }

    @Override
    public void readRegisters(int channel, MeterConfig configuration) {
        parentListener.readRegisters(channel, configuration);
    }

    @Override
    public void openChannelConfiguration(int channel, MeterConfig configuration) {
        parentListener.openChannelConfiguration(channel, configuration);
    }

    /**
     * Get the configuration being edited
     */
    public MeterConfig getConfiguration() {
        // Returns the field that the observer keeps in step with the current configuration; the
        // host adds received access configurations to this object directly.
        return configuration;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // This makes sure that the parent fragment has implemented the callback interfaces
        // If not, it throws an exception
        try {
            // A parent that implements only one of the two interfaces fails on the matching cast,
            // and the rethrown exception names it.
            listener = (MeterConfigActionListener) getParentFragment();
            parentListener = (MeterActionListener) getParentFragment();
        } catch (ClassCastException e) {
            if (getParentFragment() != null)
                throw new ClassCastException(getParentFragment().toString()
                        + " must implement MeterConfigurationListener");
            else throw new ClassCastException("ParentFragment not found");
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();

        // Cancel goes through the activity's back handling.
        if (viewId == ViewIds.cancelButton) {
            activity.onBackPressed();
        } else if (viewId == ViewIds.SaveButton) {
            try {

                // The configuration is read back from the view, so it includes the user's edits.
                final MeterConfig configuration = configurationView.getMeterConfiguration();


                // Only a new configuration whose identifier is already stored triggers the
                // overwrite prompt; editing an existing one saves directly.
                if (!editingExisting && configViewModel.getConfiguration(configuration.getMeterIdentifier()) != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getString(StringResources.already_exists_overwrite_question));
                    builder.setPositiveButton(StringResources.overwrite, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming saves through the parent; choosing cancel closes the
                            // prompt with nothing saved.
                            listener.saveConfiguration(configuration);
                            hideKeyboard(activity, configurationView);
                        }
                    });

                    builder.setNegativeButton(android.R.string.cancel, null);

                    builder.show();
                } else {
                    // The keyboard is hidden before saving because the host's save replaces this
                    // editor with the list.
                    hideKeyboard(activity, configurationView);
                    listener.saveConfiguration(configuration);
                }
            } catch (Exception e) {
                // Any failure while reading or checking the configuration is only logged, and
                // nothing is saved.
                e.printStackTrace();
            }
        } else if (v.getId() == ViewIds.addAccessConfiguration) {
            if (listener != null) {
                // The host sends the whole current configuration as an access request through its
                // request dialog, and its reply is added to this editor's configuration.
                try {
                    // Send the current configuration
                    listener.sendAccessRequest(configViewModel.getCurrentConfiguration().getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MeterConfigBinding.inflate(inflater, container, false);
        configurationView = binding.meterConfigurationView;
        configurationView.getBinding().addAccessConfiguration.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        activity = getActivity();

        if (context != null && getParentFragment() != null) {
            // Default starting point: a fresh configuration with default access configurations and
            // initialised MBus channels. It is used as-is for a new meter, or when the lookup
            // below fails.
            configuration = new MeterConfig();
            configuration.initDefaultAccessConfigurations();
            configuration.initMbusChannels();
            // Scoped to the parent fragment, so this is the same model instance the host obtains
            // with ViewModelProvider on itself.
            configViewModel = new ViewModelProvider(getParentFragment()).get(MeterConfigViewModel.class);

            Bundle bundle = this.getArguments();
            if (bundle != null && bundle.containsKey("meter_identifier")) {
                editingExisting = true;
                configurationView.disableIdentifier();
                try {
                    configuration = configViewModel.getConfiguration(bundle.getString("meter_identifier"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Published before the observer is attached; LiveData still delivers the latest value
            // to the observer once the view is started.
            configViewModel.setCurrentConfiguration(configuration);
            observeConfiguration();

            // Open the settings of a channel when one is selected
            channelViewModel = new ViewModelProvider(this).get(ChannelViewModel.class);
            // Scoped to this editor, unlike the configuration model.
            channelViewModel.getSelectedChannel().observe(getViewLifecycleOwner(), this::handleResult);

            // The adapter reports row clicks back through onChannelSelected on this fragment.
            ChannelAdapter channelAdapter = new ChannelAdapter(channelViewModel.getChannels(), this);

            configurationView.setChannelAdapter(channelAdapter);
        }
    }

    @Override
    public void onAccessConfigLoaded(MeterConfig configuration, MeterAccessConfiguration accessConfiguration) {

    }

    @Override
    public void onAccessConfigurationChanged(MeterConfig configuration, MeterAccessConfiguration accessConfiguration) {

    }

    @Override
    public void forwardAccessConfiguration(MeterConfig configuration,
                                           MeterAccessConfiguration accessConfiguration) {
        // Sent through the parent as a separate request that carries only the access
        // configuration.
        listener.sendAccessConfiguration(configuration, accessConfiguration);
    }

    /**
     * Force a hide of the keyboard
     *
     * @param ctx  The current activity
     * @param view A view in the window holding the keyboard focus
     */
    public void hideKeyboard(Context ctx, View view) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Update the UI for the added configuration
     */
    public void refreshConfigurationView(MeterAccessConfiguration accessConfiguration) {
        // The argument is not used. The host has already added it to the object returned by
        // getConfiguration, which is this field, so redrawing from the field shows it.
        configurationView.setMeterConfiguration(configuration);
    }
}
