/*
 * Drives M-Bus device work on a meter over a Bluetooth connection: choosing the meter
 * configuration, scanning for devices, installing a picked device on a channel, and uninstalling a
 * channel. Requests started here are shown in a BluetoothConnectionDialog tagged "dialog", with
 * this fragment as presenter. Replies come back through onResponse keyed by request type, while
 * the host activity pushes progress and errors through onMessage. State lives in four
 * fragment-scoped view models: scan flag and devices, chosen channel, current meter, and Bluetooth
 * selection. A scan starts with request 78; picking a device opens the channel selector, and
 * confirming a channel sends the write list as type 46.
 */
package app.meter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.dlms.responses.CustomResponse;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.dialog3.BluetoothConnectionDialog;
import app.dialog3.DeviceSelectionDialog;
import app.resources2.MenuResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import app.ui.binding.MbusDeviceScanBinding;
import app.smartmeter.dlms.DlmsRequests;
import app.smartmeter.dlms.HexUtil;
import app.smartmeter.dlms.ChannelResponses;
import dlms.response.RawStringResponse;
import dlms.xml.ResponseChecker;
import dlms.xml.XmlStructureParser;
import errors.DataAccessError;
import smartmeter.MeterConfig;
import smartmeter.TelegramHeader;
import adapter.DeviceListAdapter;
import listener.MeterAccessListener;
import listener.TypeActionListener;
import messaging.MessageListener;
import viewmodel.AccessViewModel;
import viewmodel.BluetoothViewModel;
import viewmodel.MbusScanViewModel;
import viewmodel.MeterConfigViewModel;
import viewmodel.ResultWrapper;

public class MbusConfigurationFragment extends Fragment
        implements MessageListener, TypeActionListener, View.OnClickListener, MeterAccessListener {

    /**
     * Host activity, cast in onViewCreated. It receives scan cancellation, the scan start and any
     * data requested by dialogs.
     */
    private MeterBindableMessagingActivity messagingActivity;
    private MeterConfigViewModel meterConfigViewModel;
    private AccessViewModel accessViewModel;
    private DeviceListAdapter deviceAdapter;
    /**
     * Child fragment manager, set in onViewCreated. It holds both dialog tags, "dialog" and
     * "channel_selector", so the dialog helpers must not run before it is set.
     */
    private FragmentManager fragmentManager;
    private MbusScanViewModel mbusScanViewModel;
    private BluetoothViewModel bluetoothViewModel;
    private MbusDeviceScanBinding binding;

    /**
     * Both flags come from the arguments and default to true. They control the menu items and the
     * configuration button; canUninstall also decides whether a failed install offers
     * uninstalling.
     */
    private boolean canUninstall = true;
    private boolean canConfigure = true;

    /**
     * Added to the activity in onAttach and removed in onDetach. Uninstall stops any scan and
     * opens the channel selector, whose result becomes an uninstall request. Clear configuration
     * resets the Bluetooth selection and the current meter configuration.
     */
    private MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            menuInflater.inflate(MenuResources.scan_mbus_menu, menu);
            menu.findItem(ViewIds.uninstall).setVisible(canUninstall);
            menu.findItem(ViewIds.clear_configuration).setVisible(canConfigure);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            if (menuItem.getItemId() == ViewIds.uninstall) {
                cancelScan();
                observeChannelSelector();
                return true;
            }
            if (menuItem.getItemId() == ViewIds.clear_configuration) {
                bluetoothViewModel.reset();
                meterConfigViewModel.resetCurrentConfiguration();
                return true;
            }
            return false;
        }
    };

    /**
     * Keeps the meter label in step with the current configuration, including the none-selected
     * text when it becomes null.
     */
    private void observeDeviceState(){

        Observer<MeterConfig> observer = new Observer<MeterConfig>() {
            @Override
            public void onChanged(MeterConfig meterConfig) {
                showSelectedMeter(meterConfig);
            }
        };

        this.meterConfigViewModel.getCurrentConfiguration().observe(getViewLifecycleOwner(), observer);

    }

    /**
     * This only asks for the meter configuration with request 78. Scanning itself starts when that
     * response arrives in onResponse.
     */
    private void requestMbusScan() {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", 78);
        showRequestDialog(bundle);
    }

    /**
     * Shared by responses 77 and 78. In both cases the connection dialog is closed before the
     * configuration is stored.
     */
    private void handleConfigResult(MeterConfig meterConfig) {
        // we were able to retrieve our configs from the meter
        // dismiss dialog
        dismissDialog("dialog");
        // send the settings to the viewmodel
        meterConfigViewModel.setCurrentConfiguration(meterConfig);
        // load the settings into the viewmodel
        meterConfigViewModel.setCurrentConfiguration(meterConfig);

        // if we connected to a different meter than the current one
        if (meterConfig != null && !meterConfig.equals(meterConfigViewModel.getCurrentConfig())) {
            // install the current settings to the meter
            meterConfigViewModel.setDefaultConfiguration(meterConfig);
        }
    }


    /**
     * Also clears the scanning flag, so the scan button returns to its start state. OK only closes
     * the alert.
     */
    private void showFailure(String message){
        mbusScanViewModel.setScanning(false);
        dismissDialog("dialog");
        new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.failed)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog,which) -> ignoreDialog(dialog, which))
                .show();
    }

    private static void ignoreDialog(DialogInterface i, int e){

    }

    /**
     * Shown after a failed write list. Uninstall opens the channel selector, cancel just closes
     * the alert, and try again resends the writes for the same device and channel.
     */
    private void showInstallFailure(){
        dismissDialog("dialog");
        new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.install_failed)
                .setMessage(StringResources.try_uninstall_message)
                .setPositiveButton(StringResources.unistall, (dialog, which) -> {
                    onUninstallClicked(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(StringResources.try_again, (dialog, which) -> {
                    onRetryClicked(dialog, which);
                })
                .show();
    }

    /**
     * Shows the dialog to enable user connect or disconnect from a device to perform a request
     */
    private void showRequestDialog(Bundle requestData) {
        // dismiss dialog if it is on the foreground
        dismissDialog("dialog");
        // create the dialog that performs the request
        BluetoothConnectionDialog connectionDialog = new BluetoothConnectionDialog();
        // set the arguments of the dialog
        connectionDialog.setArguments(requestData);
        // set the given top level presenter that will be notified of events
        connectionDialog.setPresenter(this);
        // display the dialog
        connectionDialog.show(fragmentManager, "dialog");
    }

    /**
     * Cancels any ongoing scan operations
     */
    private void cancelScan(){
        // The flag is cleared locally and the host activity is sent reply code 72 with no data.
        mbusScanViewModel.setScanning(false);
        messagingActivity.onReply(72, null);
    }

    /**
     * Requests the uninstall of the device on the given channel
     */
    private void requestChannelDevice(int channel){
        // If DlmsRequests gives back null for 35, no dialog is shown and nothing is sent.
        DLMSRequest channelRequest = DlmsRequests.createRequest(35);
        if(channelRequest != null) {
            // The channel number is padded to width 2 by HexUtil.padIntLeft before it becomes
            // value B of the request.
            channelRequest.setHexValueB(HexUtil.padIntLeft(channel, 2));

            Bundle requestData = new Bundle();
            requestData.putInt("request_type", 35);
            requestData.putParcelable("request", channelRequest);

            showRequestDialog(requestData);
        }
    }

    /**
     * Retrieves a fragment with the given tag and if it is a dialog fragment and it is in the
     * foreground, dismisses it
     */
    private void dismissDialog(String tag){
        // get the fragment by its tag
        Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
        // if it exists
        if(currentFragment != null && currentFragment.isAdded()){
            // if it is a dialog
            DialogFragment dialog = (DialogFragment) currentFragment;
            // if it is showing
            if(dialog.getDialog() != null && dialog.getDialog().isShowing()){
                // dismiss it
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles issues when there is an error in the device
     */
    private void handleErrorResponse(Gson gson, String responseString) {
        dismissDialog("dialog");
        try {
            // A response that fails to parse, or parses to null, ends in the catch below. That
            // catch logs and shows the generic failure message.
            DataAccessError dataAccessError = gson.fromJson(responseString, DataAccessError.class);
            // Code 102 shows the error's own message, while 302, 203 and 204 share the
            // authentication-failed text. Any other code falls to the generic failure text.
            switch (dataAccessError.getCode()) {
                case 102:
                    showFailure(dataAccessError.getMessage());
                    break;
                case 302:
                case 203:
                case 204:
                    showFailure(getString(StringResources.auth_failed_try_again_message));
                    break;
                default:
                    Context context = getContext();
                    // With no context, the default case returns without showing any alert.
                    if(context == null) return;
                    showFailure(context.getString(StringResources.failed));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Context context = getContext();
            if (context != null) {
                showFailure(context.getString(StringResources.failed));
            }
        }

    }

    /**
     * Does nothing when either the picked device or the channel is missing. Otherwise
     * ChannelResponses builds the writes for that channel and the device's full address, and they
     * go out together as a request_list of type 46, answered in onResponse.
     */
    private void sendRequestList(TelegramHeader selectedDevice, Integer selectedChannel) {
        if(selectedDevice == null || selectedChannel == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("request_list", ChannelResponses.buildWriteRequests(selectedChannel, selectedDevice.getFullAddress()));
        bundle.putInt("request_type", 46);
        showRequestDialog(bundle);
    }

    /**
     * Uninstall path. The channel selector is closed even when the result was already handled.
     * Otherwise the channel becomes an uninstall request (35).
     */
    private void onChannelSelected(ResultWrapper resultWrapper){
        dismissDialog("channel_selector");

        if(resultWrapper.isHandled()) return;
        // The result content must be an Integer, or the cast throws ClassCastException.
        requestChannelDevice((Integer) resultWrapper.getContent());
        // removeObservers drops every observer this view holds on the channel result, including
        // one added for installing, so a later selection does not act twice.
        accessViewModel.getChannelResult().removeObservers(getViewLifecycleOwner());
    }

    /**
     * Install path. When no device is picked, the method returns early, leaving the selector open
     * and keeping this observer.
     */
    private void onChannelConfirmed(ResultWrapper resultWrapper){

        if(resultWrapper.isHandled()) return;

        TelegramHeader selectedDevice = mbusScanViewModel.getSelectedDeviceData().getValue();
        Integer selectedChannel = (Integer) resultWrapper.getContent();
        if(selectedDevice == null) return;

        dismissDialog("channel_selector");
        sendRequestList(selectedDevice, selectedChannel);

        accessViewModel.getChannelResult().removeObservers(getViewLifecycleOwner());

    }

    /**
     * Called on every emission of the picked device, including a null value and the replay after
     * the view is recreated. meterHeader is not used; onChannelConfirmed rereads the device from
     * the view model.
     */
    private void observeChannelSelection(TelegramHeader meterHeader) {
        showChannelSelector();
        accessViewModel.getChannelResult().observe(getViewLifecycleOwner(), channel -> onChannelConfirmed(channel));
    }

    private void showDeviceList(List<TelegramHeader> meterList) {

        // On a null or empty list, only the empty text changes; the adapter keeps whatever devices
        // it already held.
        if(meterList == null || meterList.size() == 0) {
            binding.emptyTextView.setText(StringResources.no_devices_found);
            return;
        }
        binding.emptyTextView.setVisibility(View.GONE);
        deviceAdapter.setDevices(meterList);

    }

    private void updateScanState(Boolean scanning) {

        // scanning is unboxed here, so the flag must be non-null whenever it is emitted.
        if(scanning){
            binding.mbusScanButton.setText(StringResources.stop_scanning);
            binding.scanProgressBar.setVisibility(View.VISIBLE);
        } else {
            // Ending a scan puts the empty text back to the scan prompt, replacing any status text
            // set by message 68.
            binding.mbusScanButton.setText(StringResources.mbus_scan_for_new_device);
            binding.scanProgressBar.setVisibility(View.GONE);
            binding.emptyTextView.setVisibility(View.VISIBLE);
            binding.emptyTextView.setText(StringResources.scan_for_new_devices);
        }

    }

    private void showSelectedMeter(MeterConfig meterConfig) {
        if(meterConfig != null){
            binding.meterConfigurationTextView.setText(meterConfig.getMeterIdentifier());
        }else {
            binding.meterConfigurationTextView.setText(StringResources.none_selected);
        }
    }

    private void onUninstallClicked(DialogInterface dialog, int which) {
        observeChannelSelector();
    }

    /**
     * Reuses the device held in MbusScanViewModel and the channel stored in AccessViewModel;
     * sendRequestList does nothing if either is null.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        TelegramHeader selectedDevice = mbusScanViewModel.getSelectedDeviceData().getValue();
        Integer selectedChannel = accessViewModel.getSelectedChannel();
        dismissDialog("channel_selector");
        sendRequestList(selectedDevice, selectedChannel);
    }

    /**
     * Tagged "channel_selector" so that onChannelSelected, onChannelConfirmed and onRetryClicked
     * can find and close it.
     */
    private void showChannelSelector(){
        DeviceSelectionDialog dialog = DeviceSelectionDialog.newInstance();
        dialog.show(fragmentManager, "channel_selector");
    }

    private void observeChannelSelector(){
        // Registering replays any value the channel result already holds straight into
        // onChannelSelected, before the selector is shown.
        accessViewModel.getChannelResult().observe(getViewLifecycleOwner(), channel -> onChannelSelected(channel));
        showChannelSelector();
    }

    /* ========================================================================================*/
    /* LIFECYCLE								             									   */
    /* ========================================================================================*/

    public MbusConfigurationFragment(){
        // required default constructor
    }

    /**
     * Arguments may carry can_configure and can_uninstall booleans, which onViewCreated reads.
     */
    public static MbusConfigurationFragment newInstance(Bundle args) {
        MbusConfigurationFragment fragment = new MbusConfigurationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void observeMeterSelection(){
        // Every emission of the picked device opens the channel selector, so selecting a device
        // always leads to choosing a channel.
        mbusScanViewModel.getSelectedDeviceData().observe(getViewLifecycleOwner(), meterHeader -> observeChannelSelection(meterHeader));
    }

    private void observeMeterList(){
        mbusScanViewModel.getDeviceListData().observe(getViewLifecycleOwner(), meterList -> showDeviceList(meterList));
    }

    private void observeScanning(){
        mbusScanViewModel.getScanningData().observe(getViewLifecycleOwner(), scanning -> updateScanState(scanning));
    }

    @Override
    public void onMessage(Message msg) {
        Bundle msgData = msg.getData();
        switch (msg.what) {
            // Code 61 is forwarded to the connection dialog only when a fragment under "dialog" is
            // added and showing. That fragment is cast as a BluetoothConnectionDialog.
            case 61:
                Fragment fragment = fragmentManager.findFragmentByTag("dialog");
                if(fragment != null && fragment.isAdded()) {
                    BluetoothConnectionDialog dialog = (BluetoothConnectionDialog) fragment;
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.onMessage(msg);
                    }
                }
                break;
            // Code 403 carries JSON whose raw value is XML; the parsed structures become the
            // device list. IO, parser-configuration and SAX errors are only logged, and the
            // previous list then stays.
            case 403:
                String responseString = msgData.getString("get_response");
                try {
                    Gson gson = new Gson();
                    RawStringResponse rawString = gson.fromJson(responseString, RawStringResponse.class);
                    ArrayList<TelegramHeader> meterHeaders = XmlStructureParser.parseStructures(rawString.getRawValue());
                    mbusScanViewModel.setDeviceList(meterHeaders);

                } catch (IOException | ParserConfigurationException | SAXException e) {
                    e.printStackTrace();
                }
                break;
            case 63:
                // the last process has failed
                mbusScanViewModel.setScanning(false);
                dismissDialog("dialog");

                // get the error string
                if (msgData.containsKey("error_message")) {
                    // The error text is parsed as a DataAccessError by handleErrorResponse;
                    // without it, the generic failure is shown.
                    handleErrorResponse(new Gson(), msgData.getString("error_message"));
                } else {
                    showFailure(getString(StringResources.failed));
                }
                break;
            // Code 68 holds a string resource id, shown in the empty text only while the scanning
            // flag is true.
            case 68:
                if(mbusScanViewModel.getScanningData().getValue() != null && mbusScanViewModel.getScanningData().getValue()) {
                    int statusMessage = msgData.getInt("status_message");
                    Context context = getContext();
                    if (context != null) {
                        binding.emptyTextView.setText(context.getString(statusMessage));
                    }
                }
                break;
        }

    }

    @Override
    public void onRequestData(int type, Bundle requestData) {
        // Passes the type and data to the host activity unchanged.
        messagingActivity.onReply(type, requestData);
    }

    @Override
    public void onChannelPicked(TelegramHeader selectedItem) {
        // Picking a device stops the scan. Setting it in the view model then opens the channel
        // selector through observeMeterSelection.
        cancelScan();
        mbusScanViewModel.setScanning(false);
        mbusScanViewModel.selectDevice(selectedItem);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The menu provider follows attach and detach rather than the view, so it stays while the
        // view is recreated.
        requireActivity().addMenuProvider(menuProvider);
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == ViewIds.mbusScanButton){
            LiveData<Boolean> scanningData = mbusScanViewModel.getScanningData();
            // A null scanning flag counts as an active scan, so a tap before any value is set
            // cancels rather than starts.
            if(scanningData.getValue() == null || scanningData.getValue()){
                cancelScan();
            } else {
                requestMbusScan();
            }
        } else if(view.getId() == ViewIds.meterConfigurationButton){
            // Request 77 only loads a meter configuration, which handleConfigResult stores without
            // starting a scan.
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 77);
            showRequestDialog(bundle);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = MbusDeviceScanBinding.inflate(inflater, container, false);
        binding.mbusScanButton.setOnClickListener(this);
        binding.meterConfigurationButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is cleared with the view. The scan is then stopped, so no scan keeps running
        // without a screen to report to.
        binding = null;
        cancelScan();
    }

    @Override
    public void onDetach() {
        requireActivity().removeMenuProvider(menuProvider);
        super.onDetach();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Applies the same visibility flags as the menu provider.
        menu.findItem(ViewIds.uninstall).setVisible(canUninstall);
        menu.findItem(ViewIds.clear_configuration).setVisible(canConfigure);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MeterBindableMessagingActivity, or this cast throws.
        messagingActivity = (MeterBindableMessagingActivity) getActivity();
        Context context = getContext();

        fragmentManager = getChildFragmentManager();
        Bundle args = getArguments();
        if(args != null){
            // Missing keys keep true. The configuration button stays in the layout when hidden
            // (INVISIBLE), and invalidateOptionsMenu rebuilds the menu so it reads the new flags.
            canConfigure = args.getBoolean("can_configure", true);
            canUninstall = args.getBoolean("can_uninstall", true);
            binding.meterConfigurationButton.setVisibility(canConfigure ? View.VISIBLE : View.INVISIBLE);
            requireActivity().invalidateOptionsMenu();
        }
        // All four view models are scoped to this fragment and are created before any observer
        // reads them.
        meterConfigViewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);
        accessViewModel = new ViewModelProvider(this).get(AccessViewModel.class);
        mbusScanViewModel = new ViewModelProvider(this).get(MbusScanViewModel.class);
        bluetoothViewModel = new ViewModelProvider(this).get(BluetoothViewModel.class);
        // Republishes the stored current configuration so that the observer registered next shows
        // it at once.
        meterConfigViewModel.setCurrentConfiguration(meterConfigViewModel.getCurrentConfig());
        observeDeviceState();
        observeMeterSelection();
        observeMeterList();
        observeScanning();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceListAdapter(this);
        binding.recyclerView.setAdapter(deviceAdapter);

    }

    @Override
    public void onError(int requestType, String errorMessage) {
        // Every error only shows a generic snackbar; open dialogs are left as they are.
        Snackbar.make(binding.getRoot(), StringResources.failed, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(int requestType, MeterConfig meterConfig, String responseString) {

        switch (requestType) {
            // Uninstall succeeded; the dialog is closed and a confirmation is shown.
            case 35:
                dismissDialog("dialog");
                Snackbar.make(binding.getRoot(), StringResources.device_uninstalled_successfully, Snackbar.LENGTH_LONG).show();
                break;
            case 46:
                Gson gson = new Gson();

                // The response is a JSON array of CustomResponse, and ResponseChecker decides
                // whether the whole list succeeded.
                List<CustomResponse> reponseList = gson.fromJson(responseString, new TypeToken<List<CustomResponse>>() {
                }.getType());
                ResponseChecker checker = new ResponseChecker();
                checker.checkResponses(reponseList);
                if (checker.isSuccess()) {
                    dismissDialog("dialog");
                    TelegramHeader selectedDevice = mbusScanViewModel.getSelectedDevice();
                    Activity activity = getActivity();
                    // When started for a result, the installed device goes back as JSON under
                    // "result" and the activity finishes. Otherwise it is added to the list on
                    // this screen.
                    if (activity != null && activity.getCallingActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("result", gson.toJson(selectedDevice));
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else if (selectedDevice != null) {
                        deviceAdapter.addDevice(selectedDevice);
                        Snackbar.make(binding.getRoot(), StringResources.device_installed_successfully, Snackbar.LENGTH_LONG).show();
                    }
                } else {

                    // When uninstalling is not allowed, a failed install shows nothing here and
                    // the connection dialog is not closed.
                    if (canUninstall) {
                        showInstallFailure();
                    }

                }
                break;

            case 77:
                handleConfigResult(meterConfig);
                break;
            case 78:
                // Stores the meter configuration first, then sets the scanning flag and sends
                // reply 60 with scan_for_devices true to the host activity.
                handleConfigResult(meterConfig);
                mbusScanViewModel.setScanning(true);
                Bundle requestData = new Bundle();
                requestData.putBoolean("scan_for_devices", true);
                messagingActivity.onReply(60, requestData);
                break;
        }

    }

}
