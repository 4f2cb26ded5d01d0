/*
 * Hosts the meter configuration screens in one container and carries out the device requests they
 * ask for. Child fragments take this fragment as their listener in onAttach, and its listener
 * methods swap the list, editor, channel and register screens in the container through the child
 * fragment manager. Device requests are packed into a Bundle with a numeric request type and shown
 * in a BluetoothConnectionDialog that has this fragment as presenter. Messages are relayed to that
 * dialog while it is showing. Replies come back through onResponse or onError, which store results
 * through the shared MeterConfigViewModel and report the outcome in a snackbar.
 */
package app.meter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.dialog3.BluetoothConnectionDialog;

import teltalio.edm.com.smartmeter.dlms.responses.CustomResponse;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import listener.MeterAccessListener;
import listeners.MeterActionListener;
import listeners.MeterConfigActionListener;

import messaging.MessageListener;

import app.smartmeter.dlms.ChannelResponses;

import com.google.gson.reflect.TypeToken;

import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

import app.resources2.LayoutResourceIds;
import app.resources2.PluralsRes;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import viewmodel.MeterConfigViewModel;

public class MeterConfigurationHostFragment extends Fragment implements MeterConfigActionListener, MeterAccessListener, MeterActionListener, MessageListener {

    /**
     * Root view used to anchor every snackbar; it is set in onViewCreated.
     */
    private View rootView;

    /**
     * Created with this fragment as owner; the editor child obtains the same instance through its
     * parent fragment.
     */
    private MeterConfigViewModel viewModel;
    private FragmentManager fragmentManager;

    /**
     * The only request dialog tracked. showRequestDialog replaces it, and dismissDialog and
     * onMessage check it before use.
     */
    private BluetoothConnectionDialog settingsDialog;

    /**
     * Host activity cast in onViewCreated; onRequestData relays requests to it, so this fragment
     * must sit in a MeterBindableMessagingActivity.
     */
    private MeterBindableMessagingActivity activity;

    private Gson gson;

    /**
     * Channel settings from the last writeSettings call, kept until the type 33 reply so the
     * written values can be compared with what the meter reports.
     */
    private MbusChannel pendingSettings;

    /**
     * Check for differences between the new settings and the response settings
     */
    private void addMismatchMessages(MbusChannel responseChannel, MbusChannel pending,
                                     List issueList) {

        // Each differing field adds one message. These comparisons are symmetric, so the swapped
        // argument order at the call site gives the same list.
        if (responseChannel.getMediumType() != pending.getMediumType())
            issueList.add(getString(StringResources.medium_not_set));

        if (responseChannel.isRealTimeClock() != pending.isRealTimeClock())
            issueList.add(getString(StringResources.use_clock_not_set));

        if (responseChannel.getClockFormat() != pending.getClockFormat())
            issueList.add(getString(StringResources.clock_format_not_set));

        if (responseChannel.isDisconnector() != pending.isDisconnector())
            issueList.add(getString(StringResources.disconnector_not_set));

        if (responseChannel.getPortType() != pending.getPortType())
            issueList.add(getString(StringResources.port_not_set));

        if (responseChannel.getCommunicationDirection() != pending.getCommunicationDirection())
            issueList.add(getString(StringResources.communication_direction_not_set));

    }

    /**
     * Builds a raw list of user-visible messages, one for each setting the meter reply does not
     * match.
     */
    private List findMismatches(MbusChannel pending, MbusChannel responseChannel) {
        List issueList = new ArrayList();

        // Basic checks
        if (responseChannel.getPrimaryAddress() != pending.getPrimaryAddress())
            issueList.add(getString(StringResources.primary_address_not_set));

        // For example, a pending reading period of 15 against a reported 60 adds the period
        // message, while equal values add nothing.
        if (responseChannel.getReadingPeriod() != pending.getReadingPeriod())
            issueList.add(getString(StringResources.period_not_set));

        if (responseChannel.getReadingPeriodOffset() != pending.getReadingPeriodOffset())
            issueList.add(getString(StringResources.period_offset_not_set));

        // Compare the encoded settings
        if (!pending.toCodeString().equals(responseChannel.toCodeString())) {
            // The six detailed fields are only compared when the encoded strings differ; when both
            // encode the same, only the three checks above can add messages.
            addMismatchMessages(pending, responseChannel, issueList);
        }

        return issueList;
    }

    /**
     * Dismiss the settings dialog if it is open
     */
    private void dismissDialog() {
        // Dismisses only while the dialog is actually showing, so calling this when none was shown
        // or it is already closed does nothing.
        if (settingsDialog != null && settingsDialog.getDialog() != null && settingsDialog.getDialog().isShowing())
            settingsDialog.dismiss();
    }

    /**
     * Show the list of problems after writing the meter config to the meter
     */
    private void showIssuesDialog(final List issueList, final Snackbar snackbar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        StringBuilder messageBuilder = new StringBuilder();

        // Each issue goes on its own line in the dialog message.
        for (String issue : (List<String>) issueList) {
            messageBuilder.append(issue);
            messageBuilder.append("\n");
        }

        builder.setMessage(messageBuilder.toString());
        builder.setTitle(StringResources.issues_found);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The snackbar was made indefinite when issues were found, so acknowledging the
                // list is what removes it.
                snackbar.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Parse the JSON response into a list of responses
     */
    private List parseResponse(String result) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds CustomResponse
        // objects rather than generic maps.
        Type type = new TypeToken<List<CustomResponse>>() {
        }.getType();

        // Relies on the gson instance created in onViewCreated.
        return gson.fromJson(result, type);
    }


    public static MeterConfigurationHostFragment newInstance() {
        MeterConfigurationHostFragment fragment = new MeterConfigurationHostFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MeterBindableMessagingActivity) getActivity();
        fragmentManager = getChildFragmentManager();
        // The list is the first screen and is not put on the back stack.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, ConfiguredMetersFragment.newInstance())
                .commit();

        viewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
        // Shared by parseResponse, sendAccessRequest and the access reply parsing in onResponse.
        gson = new Gson();
        rootView = getView();
    }

    /**
     * Ask whether the configuration should become the default
     */
    private void confirmSetDefault(final MeterConfig configuration)
    {
        // A null configuration shows no prompt.
        if (configuration != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(StringResources.set_current_device)
                    .setMessage(StringResources.use_default_device)
                    .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a yes answer changes the default; no leaves it as it is.
                            viewModel.setDefaultConfiguration(configuration);
                        }
                    })
                    .setNegativeButton(StringResources.no, null)
                    .show();
        }
    }

    /**
     * Write the current MBus channel settings to the Meter
     */
    @Override
    public void writeSettings(int channel, MeterConfig configuration,
                              MbusChannel channelSettings) {
        // Remembered for the comparison in onResponse once the meter replies to this type 33
        // request.
        pendingSettings = channelSettings;
        Bundle dialogBundle = new Bundle();
        dialogBundle.putParcelableArrayList("request_list", ChannelResponses.buildWriteRequestsFor(channel, channelSettings));
        dialogBundle.putInt("request_type", 33);
        dialogBundle.putString("meter_configuration", configuration.getMeterIdentifier());
        showRequestDialog(dialogBundle);
    }

    /**
     * Open the MBus Channel fragment so you can edit the settings
     */
    @Override
    public void openSettings(int channel, MeterConfig configuration) {
        try {
            // Fails if the configuration has not been saved yet
            MeterConfig meterConfig = viewModel.getConfiguration(configuration.getMeterIdentifier());
            // The looked-up value is not used; the call only has to succeed. On an exception the
            // toast below is shown and no screen is opened.
            MbusChannelFragment editFragment = MbusChannelFragment.newInstance(channel, configuration.getMeterIdentifier());
            // Added to the back stack so that back returns to the previous screen.
            fragmentManager.beginTransaction().replace(ViewIds.fragment_container, editFragment).addToBackStack("settings").commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), requireActivity().getString(StringResources.please_save_before_continuing), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Show the edit fragment - use the meter identifier as the key
     */
    @Override
    public void showConfigurationEditor(MeterConfig configuration) {
        // The configuration is passed by identifier, so the editor loads it from the shared model
        // and disables identifier editing.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container,
                MeterConfigurationEditorFragment.newInstance(configuration.getMeterIdentifier()))
                .addToBackStack("meter_configuration_list").commit();
    }

    /**
     * Save the configuration, ask whether to make it the default and return to the list
     */
    @Override
    public void saveConfiguration(MeterConfig configuration) {
        viewModel.saveConfiguration(configuration);
        confirmSetDefault(configuration);
        // The list is committed without adding to the back stack, while the set-default prompt
        // from the line above can still be open.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, ConfiguredMetersFragment.newInstance())
                .commit();
    }


    /**
     * Open the editor for a new configuration
     */
    @Override
    public void showConfigurationList() {
        // Passing null leaves out the identifier, so the editor starts from a fresh default
        // configuration.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container,
                MeterConfigurationEditorFragment.newInstance(null))
                .addToBackStack("meter_configuration_list").commit();
    }

    /**
     * Send the command on the specified channel
     */
    @Override
    public void readRegisters(int channel, MeterConfig configuration) {
        Bundle dialogBundle = new Bundle();
        // Type 32 marks a channel read; onResponse parses its reply into the channel and saves the
        // configuration.
        dialogBundle.putParcelableArrayList("request_list", ChannelResponses.buildChannelReadRequests(channel));
        dialogBundle.putInt("request_type", 32);
        dialogBundle.putString("meter_configuration", configuration.getMeterIdentifier());
        showRequestDialog(dialogBundle);
    }

    /**
     * Open the channel configuration (MBus Registers)
     */
    @Override
    public void openChannelConfiguration(int channel, MeterConfig configuration) {
        // The register screen also becomes a child of this host, so its onAttach takes this
        // fragment as its MeterActionListener.
        MBusRegistersFragment channelFragment = MBusRegistersFragment.newInstance(channel,
                configuration.getMeterIdentifier());
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, channelFragment)
                .addToBackStack("channel_configuration").commit();
    }

    /**
     * Forward messages to the request dialog if it is showing
     */
    @Override
    public void onMessage(Message msg) {
        // Messages that arrive while no dialog is showing are dropped.
        if (settingsDialog != null && settingsDialog.getDialog() != null && settingsDialog.getDialog().isShowing())
            settingsDialog.onMessage(msg);
    }

    /**
     * Pass the request on to the host activity
     */
    @Override
    public void onRequestData(int requestType, Bundle value) {
        // The activity carries out the request; the request type and bundle pass through
        // unchanged.
        activity.onReply(requestType, value);
    }

    /**
     * Show the request dialog, which communicates with the device and displays any messages
     */
    public void showRequestDialog(Bundle bundle) {
        // Dismiss any request dialog that is already showing
        if (settingsDialog != null && settingsDialog.isAdded() && settingsDialog.getDialog().isShowing()) {
            settingsDialog.dismiss();
        }

        FragmentManager fragmentManager = getChildFragmentManager();
        // A new dialog is created for each request, so its arguments bundle decides what it does;
        // the field then points at it for onMessage and dismissDialog.
        settingsDialog = new BluetoothConnectionDialog();
        settingsDialog.setArguments(bundle);
        settingsDialog.setPresenter(this);
        settingsDialog.show(fragmentManager, "dialog");
    }

    /**
     * Delete the specified configuration
     */
    @Override
    public void removeConfiguration(MeterConfig configuration) {
        viewModel.deleteConfiguration(configuration);
    }

    @Override
    public void sendAccessRequest(MeterConfig configuration) {
        Bundle data = new Bundle();
        // Type 402 sends the whole configuration as JSON, and its reply is handled by the final
        // branch of onResponse.
        data.putInt("request_type", 402);
        data.putString("request_value", gson.toJson(configuration));
        showRequestDialog(data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(LayoutResourceIds.fragment_meter_configuration, container, false);
    }

    /**
     * Send the access configuration through the request dialog
     */
    @Override
    public void sendAccessConfiguration(MeterConfig configuration,
                                        MeterAccessConfiguration accessConfiguration) {
        Bundle data = new Bundle();
        // Type 76 sends only the access configuration, built with a separate Gson instance; like
        // 402 it carries no meter_configuration key, and its reply also reaches the final branch
        // of onResponse.
        data.putInt("request_type", 76);
        data.putString("request_value", new Gson().toJson(accessConfiguration));
        showRequestDialog(data);
    }

    /**
     * The request failed, so we dismiss the dialog and tell the user
     */
    @Override
    public void onError(int requestType, String resultResponse) {
        // The request type and response text are not used; every failure shows the same message.
        dismissDialog();
        Snackbar.make(rootView, StringResources.meter_response_failed, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(int requestType, MeterConfig configuration, String result) {

        // Type 32: the read results become the configuration's channel, which is then saved.
        if (requestType == 32) {
            MbusChannel channelData = ChannelResponses.parseChannelResults(parseResponse(result));
            configuration.setMbusChannel(channelData);
            viewModel.saveConfiguration(configuration);
            Snackbar.make(rootView, StringResources.config_updated, Snackbar.LENGTH_LONG).show();
        } else if (requestType == 33) {
            try {
                // Type 33: the reply is turned into channel data and saved before it is compared
                // with the pending settings.
                MbusChannel channelData = ChannelResponses.toChannelData(parseResponse(result), configuration);
                configuration.setMbusChannel(channelData);
                viewModel.saveConfiguration(configuration);
                // Show the users if there are any differences
                final List issues = findMismatches(pendingSettings, channelData);
                final Snackbar snackbar = Snackbar.make(rootView, StringResources.success, Snackbar.LENGTH_LONG);
                // With issues, the snackbar gets an action labelled with the plural count, for
                // example "2 issues", and stays until dismissed; without issues it is a short
                // success message.
                if (issues.size() > 0) {

                    snackbar.setAction(getContext().getResources().getQuantityString(PluralsRes.issues, issues.size(), issues.size()),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showIssuesDialog(issues, snackbar);
                                }
                            });
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                }
                snackbar.show();
            } catch (Exception e) {
                // A parse or comparison failure is only logged and reported as a failed response.
                e.printStackTrace();
                Snackbar.make(rootView, StringResources.meter_response_failed, Snackbar.LENGTH_LONG).show();
            }
        } else {
            // Get the current config fragment
            Fragment current = fragmentManager.findFragmentById(ViewIds.fragment_container);
            // Any other request type is treated as an access configuration reply, and it is only
            // applied while the editor is the visible screen in the container.
            MeterConfigurationEditorFragment editor = current instanceof MeterConfigurationEditorFragment
                    ? (MeterConfigurationEditorFragment) current : null;

            if (editor != null && editor.isVisible()) {
                try {
                    // Get the configuration results
                    MeterAccessConfiguration accessConfiguration = gson.fromJson(result, MeterAccessConfiguration.class);
                    // The configuration being edited
                    MeterConfig updatedConfig = editor.getConfiguration();
                    if (updatedConfig != null) {
                        // The access configuration is added to the editor's own configuration
                        // object, which refreshConfigurationView then redraws.
                        updatedConfig.putAccessConfiguration(accessConfiguration,
                                true);
                        editor.refreshConfigurationView(accessConfiguration);
                    }
                } catch (Exception e) {
                    // A reply that does not parse is only logged, and the editor is left
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }

        // Reached once any branch completes, so the dialog closes after a success or a caught
        // failure alike.
        dismissDialog();
    }
}
