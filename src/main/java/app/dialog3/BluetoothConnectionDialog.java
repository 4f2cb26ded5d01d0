/*
 * Runs a step-by-step wizard inside a dialog that takes the user from Bluetooth and permission
 * checks, through picking, pairing or adding an optical port device, to choosing a meter
 * configuration and access level, and then asks the host activity to connect. DialogRouter swaps
 * the step views inside the CoordinatorLayout, and the Next button acts on whichever view is child
 * 0. The host activity is reached through integer-coded MessageListener messages, and its replies
 * come back through onMessage. Outcomes go to the MeterAccessListener presenter. The
 * "request_type" argument picks the branch in continueFlow, so setPresenter and the arguments
 * bundle must be in place before the view is created.
 */
package app.dialog3;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import app.bluetooth.resources.BluetoothHelper;

import app.resources2.LayoutResourceIds;
import app.resources2.LogManager;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import app.smartmeter.dlms.ConfigStore;

import bluetooth.BluetoothDeviceListener;
import bluetooth.OpticalPortActionListener;

import messaging.MessageListener;

import errors.DataAccessError;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import teltalio.edm.com.smartmeter.ui.fragments.views.AccessLevelsConfigurationView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothConnectionView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothOpticalPortCreateView;
import teltalio.edm.com.smartmeter.ui.fragments.views.BluetoothOpticalPortsView;
import teltalio.edm.com.smartmeter.ui.fragments.views.InProgressView;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationView;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationsView;

import java.util.List;

import devices.OpticalPortDevice;

import listener.BluetoothFailedListener;
import listener.ChannelSelectionListener;
import listener.MeterAccessListener;
import listener.MeterConfigActionListener;

import router.DialogRouter;

import smartmeter.MeterConfig;

import viewmodel.BluetoothViewModel;
import viewmodel.MeterConfigViewModel;
import storage.OpticalPortStorage;

public class BluetoothConnectionDialog extends DialogFragment
        implements MessageListener, BluetoothDeviceListener, View.OnClickListener,
        OpticalPortActionListener, MeterConfigActionListener,
        ChannelSelectionListener, BluetoothFailedListener {

    /**
     * Filled in onViewCreated; until then every flow method that uses it would fail.
     */
    private FragmentActivity activity;
    private Context context;
    /**
     * The host activity cast to MessageListener, set only when the host implements it; onDetach
     * also relies on it being non-null to know that the receiver was registered.
     */
    private MessageListener listener;
    /**
     * Given through setPresenter, not by the fragment lifecycle, and used without null checks, so
     * it must be set before any step can answer.
     */
    private MeterAccessListener presenter;
    private CoordinatorLayout coordinatorLayout;
    private Bundle requestArgs;
    /**
     * Copy of "request_type" read once in onViewCreated; continueFlow reads the bundle again
     * instead of using this field.
     */
    private int requestType;
    private TextView titleText;
    private Gson gson;
    /**
     * Serialized error from the last code-63 message, cleared by a code-61 message, and passed to
     * the presenter if the user cancels afterwards.
     */
    private String lastErrorMessage;
    private BluetoothViewModel bluetoothViewModel;
    private MeterConfigViewModel meterViewModel;
    private DialogRouter dialogRouter;
    private Button nextButton;
    private ActivityResultLauncher<String> permissionLauncher;
    /**
     * Both launchers are registered in onCreate, since activity-result registration has to happen
     * before the fragment starts.
     */
    private ActivityResultLauncher<Intent> enableBluetoothLauncher;

    /**
     * Handles code-13 messages: a device is listed only while the device list is the visible step,
     * is not yet bonded, is not already listed, and has a non-empty name.
     */
    private void addBondedDevice(View currentView, Bundle data) {
        if (currentView instanceof BluetoothConnectionView && data != null) {
            if (currentView.getVisibility() == View.VISIBLE) {
                BluetoothDevice device = data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    BluetoothConnectionView connectionView = ((BluetoothConnectionView) currentView);
                    if (!connectionView.containsDevice(device) && device.getName() != null && !device.getName().equals("")) {
                        connectionView.addDevice(device);
                    }
                }
            }
        }
    }

    /**
     * Sends code 72 to the host with no data, reports any pending error to the presenter, then
     * closes the dialog.
     */
    private void cancel() {
        listener.sendBundleMessage(72, null);

        if (this.lastErrorMessage != null)
            presenter.onError(0, this.lastErrorMessage);

        dismiss();
    }

    /**
     * Picks the next step from saved state. A failed port lookup clears the stored port and nulls
     * the address, so the user goes back to choosing a port. With a valid port, a meter
     * configuration JSON in the arguments comes first, then the stored current one, and otherwise
     * the saved configuration list or an empty-state view. Any parse failure shows the
     * no-configurations view.
     */
    private void connectSavedDevice() {
        OpticalPortStorage repository = LogManager.portConfigs();

        String address = ConfigStore.getCurrentPortConfig(activity);
        OpticalPortDevice currentPort = null;

        try {
            currentPort = repository.find(address);
        } catch (Exception e) {
            e.printStackTrace();
            ConfigStore.clearPortConfig(activity);
            address = null;
        }

        // without a usable saved port the user has to pick or add one first
        if (address == null || address.equals("") || currentPort == null) {
            List<OpticalPortDevice> ports = repository.findAll();
            if (ports != null && ports.size() > 0) {
                dialogRouter.showPortList(this, ports);
            } else {
                dialogRouter.showDeviceSelection(this);
            }
        } else {
            if (requestArgs.containsKey("meter_configuration")) {
                try {
                    String meterConfigJson = requestArgs.getString("meter_configuration");
                    onMeterConfigLoaded(meterViewModel.parseMeterConfig(meterConfigJson));
                } catch (Exception e) {
                    dialogRouter.showNoMeterConfigs();
                }
            } else if (ConfigStore.getCurrentMeterConfig(activity) == null) {
                List<MeterConfig> configs = LogManager.meterConfigs().findAll();
                if (configs != null && configs.size() > 0) {
                    dialogRouter.showMeterConfigList(this, configs);
                } else {
                    dialogRouter.showNoMeterConfigs();
                }
            } else {
                try {
                    String meterConfigJson = ConfigStore.getCurrentMeterConfig(activity);
                    onMeterConfigLoaded(meterViewModel.parseMeterConfig(meterConfigJson));
                } catch (Exception e) {
                    dialogRouter.showNoMeterConfigs();
                }
            }
        }
    }

    private void onPortSelected(OpticalPortDevice port) {
        try {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                // Java reads this as (has key and type 73) or type 74, so type 74 answers even
                // without the key. Either way the response code is 73 and carries the port as
                // JSON.
                if (arguments.containsKey("request_type") && requestType == 73
                        || requestType == 74) {
                    presenter.onResponse(73, new MeterConfig(), gson.toJson(port));
                } else {
                    // Other request types save the port both to storage and as the current port
                    // before the permission gate, so connectSavedDevice then finds it.
                    LogManager.portConfigs().save(port);
                    ConfigStore.savePortConfigFrom(activity, port);

                    checkLocationPermission();
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the current step view stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * Code 102 shows the error's own message and leaves the presenter alone. Any other code shows
     * a generic failure and forwards the serialized error. A null error throws on getCode and ends
     * in the catch, which also forwards it.
     */
    private void handleConfigureFailure(MeterConfig meterConfig, DataAccessError error,
                                        String serializedError) {
        try {
            switch (error.getCode()) {
                case 102:
                    dialogRouter.showFailure(this, error.getMessage());
                    break;
                default:
                    dialogRouter.showFailure(this, "Failed");
                    presenter.onError(0, serializedError);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.onError(0, serializedError);
        }
    }

    /**
     * With no selected access configuration the configuration editor opens. A selected one with a
     * null or empty secret goes to a warning confirmation. With a secret, type 78 hands the
     * configuration back and closes, and every other type shows the connecting view and sends code
     * 60 with the original arguments.
     */
    private void onMeterConfigLoaded(MeterConfig config) {
        MeterAccessConfiguration selectedConfig = config.getSelectedConfiguration();
        if (selectedConfig == null) {
            dialogRouter.showMeterConfig(this, config, true);
        } else {
            if (selectedConfig.getSecret() == null || selectedConfig.getSecret().equals("")) {
                dialogRouter.showAccessConfirmation(
                        config,
                        selectedConfig,
                        getString(StringResources.waring_no_auth_found),
                        getString(StringResources.update));
            } else {
                if (this.requestType == 78) {
                    presenter.onResponse(this.requestType, config, "");
                    dismiss();
                } else {
                    dialogRouter.showConnecting();
                    listener.sendBundleMessage(60, getArguments());
                }
            }
        }
    }

    /**
     * Result of the fine-location request started in requestLocationPermission. A grant does the
     * same as the already-granted path there, and a denial only shows the snackbar.
     */
    private void onPermissionResult(boolean isGranted) {
        if (isGranted) {
            dialogRouter.showScanning();
            if (listener != null)
                listener.sendBundleMessage(12, null);
            return;
        }

        this.showPermissionSnackbar();
    }

    /**
     * Only RESULT_OK is acted on; if the user declines to enable Bluetooth the current view stays
     * as it is.
     */
    private void onEnableBluetoothResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (BluetoothHelper.hasPermissions(context)) {
                this.continueFlow();
                return;
            }

            // Bluetooth is now on but permissions are still missing, so the permission step is
            // shown instead of restarting the flow.
            dialogRouter.showPermissionRequired(this);
        }
    }

    /**
     * Opens this app's system settings page through a "package" URI; does nothing once the
     * fragment is detached.
     */
    private void openAppSettings(View view) {
        Activity activity = this.getActivity();
        if (activity == null)
            return;

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Gate in front of connectSavedDevice that uses BluetoothHelper.hasPermissions, not the single
     * fine-location check.
     */
    private void checkLocationPermission() {
        if (!BluetoothHelper.hasPermissions(context)) {
            dialogRouter.showPermissionRequired(this);
            return;
        }

        this.connectSavedDevice();
    }

    /**
     * The meaning of Next depends on the view at child 0, which is whichever step DialogRouter
     * placed last; a view type not listed here makes Next do nothing.
     */
    private void onNextAction() {
        View currentView = coordinatorLayout.getChildAt(0);
        if (currentView instanceof BluetoothConnectionView) {
            requestLocationPermission();
        } else if (currentView instanceof BluetoothOpticalPortCreateView) {
            OpticalPortDevice currentPort = ((BluetoothOpticalPortCreateView) currentView).getCurrentPortDevice();
            onPortSelected(currentPort);
        } else if (currentView instanceof BluetoothOpticalPortsView) {
            dialogRouter.showDeviceSelection(this);
        } else if (currentView instanceof MeterConfigurationsView) {
            dialogRouter.showNoMeterConfigs();
        } else if (currentView instanceof AccessLevelsConfigurationView) {
            submitAccessLevels((AccessLevelsConfigurationView) currentView);
        } else if (currentView instanceof MeterConfigurationView) {
            try {
                MeterConfig meterConfig = ((MeterConfigurationView) currentView).getMeterConfiguration();
                dialogRouter.showMeterConfig(this, meterConfig, false);
            } catch (Exception e) {
                // A failure while reading the form is shown as a toast with the exception message,
                // and the editor stays open.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    private void createAccessLevel() {
        if (!BluetoothHelper.hasPermissions(context)) {
            dialogRouter.showPermissionRequired(this);
            return;
        }

        // Both configurations are null, so the confirmation step starts empty for a new access
        // level.
        dialogRouter.showAccessConfirmation(null, null, "Create Access Level", "Create");
    }

    private void updateAccessLevel(Bundle arguments) {
        if (!BluetoothHelper.hasPermissions(context)) {
            dialogRouter.showPermissionRequired(this);
            return;
        }

        // For type 76, "request_value" holds the access configuration as JSON.
        String serializedConfig = arguments.getString("request_value");
        MeterAccessConfiguration config = gson.fromJson(serializedConfig, MeterAccessConfiguration.class);
        dialogRouter.showAccessConfirmation(null, config, "Update Access Level", "Update");
    }

    /**
     * Entry point of the flow, also re-run by onContinue, onPortSaved, onMeterConfigSaved and
     * after Bluetooth is enabled. It closes the dialog if Bluetooth is unavailable and returns if
     * there are no arguments.
     */
    private void continueFlow() {
        if (!BluetoothHelper.isBluetoothAvailable(this.requireActivity())) {
            dismiss();
            return;
        }

        Bundle arguments = this.getArguments();
        if (arguments == null)
            return;

        // A missing key reads as 0. That, and any type without a case here such as 78, falls
        // through to the permission gate and connectSavedDevice.
        int requestType = arguments.getInt("request_type");
        switch (requestType) {
            case 73:
                showDevices();
                return;
            case 74:
                showOpticalPortDetails(arguments);
                return;
            case 75:
                createAccessLevel();
                return;
            case 76:
                updateAccessLevel(arguments);
                return;
            case 77: {
                List<MeterConfig> meterConfigs = LogManager.meterConfigs().findAll();
                if (meterConfigs != null && meterConfigs.size() > 0) {
                    dialogRouter.showMeterConfigList(this, meterConfigs);
                } else {
                    dialogRouter.showNoMeterConfigs();
                }

                return;
            }
            case 402:
                showAccessConfigurations(arguments);
                return;
        }

        checkLocationPermission();
    }

    private void showDevices() {
        if (!BluetoothHelper.hasPermissions(context)) {
            dialogRouter.showPermissionRequired(this);
            return;
        }

        dialogRouter.showDeviceSelection(this);
    }

    private void showOpticalPortDetails(Bundle arguments) {
        if (!BluetoothHelper.hasPermissions(context)) {
            dialogRouter.showPermissionRequired(this);
            return;
        }

        try {
            // Here "request_value" is the port address. A failed lookup is only printed, so the
            // view does not change.
            String address = arguments.getString("request_value");
            OpticalPortDevice device = LogManager.portConfigs().find(address);
            dialogRouter.showOpticalPortDetails(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the chosen access configuration the selected one and replaces its equal element in the
     * list. If no element is equal, indexOf gives -1 and set throws, which the caller's catch
     * absorbs.
     */
    private void saveMeterAccessConfiguration(MeterConfig meterConfig, MeterAccessConfiguration configuration) {
        meterConfig.setSelectedConfiguration(configuration);
        List<MeterAccessConfiguration> accessConfigurations = meterConfig.getAccessConfigurations();
        int index = accessConfigurations.indexOf(configuration);
        accessConfigurations.set(index, configuration);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The same precedence as in onPortSelected applies: (key and 75) or 76, 77 or 78
            // return the configuration to the presenter. Any other type stores it as current and
            // in storage, then starts the connection with code 60.
            if ((arguments.containsKey("request_type")
                    && requestType == 75)
                    || requestType == 76
                    || requestType == 77
                    || requestType == 78) {
                presenter.onResponse(requestType, meterConfig, "");
            } else {
                ConfigStore.saveMeterConfig(activity, meterConfig);
                LogManager.meterConfigs().save(meterConfig);

                dialogRouter.showConnecting();
                listener.sendBundleMessage(60, getArguments());
            }
        }
    }

    /**
     * Requests only fine location. The launcher's answer comes back through onPermissionResult,
     * which starts the scan on a grant.
     */
    private void requestLocationPermission() {
        int status = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        if (status == PackageManager.PERMISSION_DENIED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }

        dialogRouter.showScanning();
        if (listener != null)
            listener.sendBundleMessage(12, null);
    }

    /**
     * Sends the original arguments again with code 60, the same request used for the first
     * connection attempt.
     */
    private void retryBluetooth() {
        dialogRouter.showConnecting();
        listener.sendBundleMessage(60, getArguments());
    }

    private void playFadeInAnimation() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // A one-second fade from fully transparent to opaque that slows down towards the end,
        // attached to the step container.
        fadeIn.setDuration(1000);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);

        coordinatorLayout.setAnimation(animation);
    }

    private void submitAccessLevels(AccessLevelsConfigurationView currentView) {
        // edits requested by the caller go back to it instead of being stored here
        if ((requestArgs.containsKey("request_type")
                && requestType == 75)
                || requestType == 76
                || requestType == 402) {
            // The edited access configuration replaces its equal in the MeterConfig decoded from
            // "request_value". The presenter gets code 402, the updated MeterConfig and the edited
            // configuration as JSON. Errors, including no equal element, are only printed.
            try {
                MeterAccessConfiguration configuration = currentView.getMeterAccessConfiguration();

                playFadeInAnimation();

                String serializedConfig = requestArgs.getString("request_value");
                MeterConfig meterConfig = gson.fromJson(serializedConfig, MeterConfig.class);
                List<MeterAccessConfiguration> configurations = meterConfig.getAccessConfigurations();
                int index = configurations.indexOf(configuration);
                configurations.set(index, configuration);

                presenter.onResponse(
                        402,
                        meterConfig,
                        gson.toJson(configuration));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // Otherwise both the meter and access configuration come from the form and go through the
        // save-or-return logic.
        try {
            MeterAccessConfiguration configuration = currentView.getMeterAccessConfiguration();
            MeterConfig meterConfig = currentView.getMeterConfiguration();

            saveMeterAccessConfiguration(meterConfig, configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(
                coordinatorLayout,
                StringResources.permission_missing_goto_settings,
                Snackbar.LENGTH_LONG);

        // The action button opens this app's settings page so the user can grant the missing
        // permission.
        snackbar.setAction(StringResources.settings, (view) -> openAppSettings(view));
        snackbar.show();
    }

    private void showAccessConfigurations(Bundle arguments) {
        // For type 402, "request_value" is a whole MeterConfig as JSON, shown as its list of
        // access configurations.
        String serializedConfig = arguments.getString("request_value");
        MeterConfig config = gson.fromJson(serializedConfig, MeterConfig.class);
        dialogRouter.showMeterAccessList(
                this,
                config,
                false,
                StringResources.access_configurations);
    }

    @Override
    public void onContinue() {
        continueFlow();
    }

    @Override
    public void onFinish() {

    }

    /**
     * Dispatches the host's replies by msg.what, inspecting the step view that was current when
     * the message arrived.
     */
    @Override
    public void onMessage(Message msg) {
        View currentView = coordinatorLayout.getChildAt(0);
        Bundle data = msg.getData();
        switch (msg.what) {
            case 61:
                // Success: any stored error is dropped. A configuration that fails to parse is
                // passed on as null rather than stopping the reply.
                lastErrorMessage = null;

                int requestType = data.getInt("request_type");
                String meterConfigJson = data.getString("meter_configuration");

                MeterConfig meterConfig = null;
                try {
                    meterConfig = meterViewModel.parseMeterConfig(meterConfigJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // When present, "get_response" is forwarded as the third argument instead of an
                // empty string.
                if (data.containsKey("get_response")) {
                    String optionalData = data.getString("get_response");
                    presenter.onResponse(requestType, meterConfig, optionalData);
                    break;
                }

                presenter.onResponse(requestType, meterConfig, "");
                break;
            case 63:
                if (data.containsKey("error_message")) {
                    String serializedError = data.getString("error_message");
                    // Kept so that cancelling after this failure still reports it to the
                    // presenter.
                    lastErrorMessage = serializedError;
                    DataAccessError error = gson.fromJson(serializedError, DataAccessError.class);

                    MeterConfig meterConfig1 = null;
                    try {
                        meterConfig1 = meterViewModel.parseMeterConfig(data.getString("meter_configuration"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handleConfigureFailure(meterConfig1, error, serializedError);
                } else {
                    // A failure without an error payload is reported as "OTHER".
                    dialogRouter.showFailure(this, "Failed");
                    presenter.onError(0, "OTHER");
                }
                break;
            case 13: {
                addBondedDevice(currentView, data);
                break;
            }
            case 14: {
                // Acts only while the device list is on screen: the progress indicator is hidden,
                // the list heading changes and the empty-state view is refreshed.
                View childAt = coordinatorLayout.getChildAt(0);
                if (childAt instanceof BluetoothConnectionView) {
                    BluetoothConnectionView view = (BluetoothConnectionView) childAt;
                    view.setProgressVisibility(View.GONE);
                    view.setPairedDevicesText(getString(StringResources.scanned_devices));
                    view.updateEmptyView();
                }
                break;
            }
            case 68: {
                // "status_message" is a string resource id, shown only while the progress view is
                // the current step.
                int messageResource = data.getInt("status_message");
                if (currentView instanceof InProgressView)
                    ((InProgressView) currentView).setText(activity.getString(messageResource));
                break;
            }
            case 7: {
                if (currentView instanceof InProgressView)
                    ((InProgressView) currentView).setText(activity.getString(StringResources.disconnecting));

                // Dismisses right after changing the text, so the text may only show briefly.
                dismiss();
                break;
            }
        }
    }

    @Override
    public void sendBundleMessage(int message, Bundle data) {
        // Forwards messages from the step views to the host activity unchanged.
        listener.sendBundleMessage(message, data);
    }

    @Override
    public void onClose() {
        // Resets Bluetooth state, reselects the meter configuration from the stored JSON, reloads
        // the list, then closes.
        bluetoothViewModel.reset();
        MeterConfigViewModel viewModel = this.meterViewModel;
        viewModel.setCurrentConfiguration(viewModel.getConfiguration(ConfigStore.getCurrentMeterConfig(viewModel.getApplication())));
        this.meterViewModel.loadConfigurations();
        dismiss();
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // A paired device opens its saved port details, or the new-port form if none is stored; a
        // failed lookup counts as none. An unpaired device starts pairing, and bondStateReceiver
        // continues once the bond completes.
        if (BluetoothHelper.isPaired(device.getAddress())) {
            OpticalPortDevice saved = null;
            try {
                saved = LogManager.portConfigs().find(device.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (saved == null) {
                dialogRouter.showNewOpticalPort(device);
            } else {
                dialogRouter.showOpticalPortDetails(saved);
            }
        } else {
            BluetoothHelper.pairDevice(activity, device);
        }
    }

    /**
     * When any device reaches BOND_BONDED, shows the new-port form for it. It is registered in
     * onViewCreated only when the host is a MessageListener, which is why onDetach checks listener
     * before unregistering.
     */
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                try {
                    BluetoothDevice bondedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bondedDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        dialogRouter.showNewOpticalPort(bondedDevice);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lambdas route results to the handlers above; the casts only unbox the generic
        // callback values.
        permissionLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                (isGranted) -> this.onPermissionResult((Boolean) isGranted));

        enableBluetoothLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (result) -> this.onEnableBluetoothResult((ActivityResult) result));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The step container and title are kept for DialogRouter. Next starts hidden, and Cancel
        // and Next both route through onClick.
        View view = inflater.inflate(LayoutResourceIds.fragment_bluetooth_connection_dialog, container, false);

        titleText = (TextView) view.findViewById(ViewIds.bluetoothWizardTitleText);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(ViewIds.coordinator);

        view.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        nextButton = view.findViewById(ViewIds.nextActionButton);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null)
            activity.unregisterReceiver(bondStateReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires a host that implements MessageListener, otherwise the dialog dismisses itself.
        // The arguments bundle must be set, or reading "request_type" throws.
        activity = this.getActivity();
        context = this.getContext();

        if (activity instanceof MessageListener) {
            gson = new Gson();

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            activity.registerReceiver(bondStateReceiver, filter);

            listener = (MessageListener) activity;
            requestArgs = this.getArguments();
            requestType = requestArgs.getInt("request_type");

            bluetoothViewModel = new ViewModelProvider(this).get(BluetoothViewModel.class);
            meterViewModel = new ViewModelProvider(this).get(MeterConfigViewModel.class);

            // Built only after onCreateView has filled coordinatorLayout and titleText, which it
            // uses to swap steps and labels.
            dialogRouter = new DialogRouter(
                    context,
                    coordinatorLayout,
                    this.getDialog(),
                    titleText,
                    nextButton);

            continueFlow();
            return;
        }

        this.dismiss();
    }

    public void setPresenter(MeterAccessListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClear() {
        // Forgets the current meter configuration, then offers the saved list or the empty state.
        ConfigStore.clearMeterConfig(context);

        List<MeterConfig> configs = LogManager.meterConfigs().findAll();
        if (configs != null && configs.size() > 0) {
            dialogRouter.showMeterConfigList(this, configs);
        } else {
            dialogRouter.showNoMeterConfigs();
        }
    }

    @Override
    public void onChangePort() {
        // Forgets the current port before offering saved ports, or a device search when none are
        // saved.
        ConfigStore.clearPortConfig(context);
        OpticalPortStorage repository = LogManager.portConfigs();

        List<OpticalPortDevice> ports = repository.findAll();
        if (ports != null && ports.size() > 0) {
            dialogRouter.showPortList(this, ports);
        } else {
            dialogRouter.showDeviceSelection(this);
        }
    }

    @Override
    public void onPortSaved(OpticalPortDevice port) {
        // Stores the port as current, then restarts the flow, which for most request types now
        // reaches connectSavedDevice with that port.
        ConfigStore.savePortConfigFrom(activity, port);
        continueFlow();
    }

    @Override
    public void onMeterConfigSaved(MeterConfig meterConfig) {
        // With no selected access configuration, the editor opens again so one can be chosen.
        if (meterConfig.getSelectedConfiguration() == null) {
            dialogRouter.showMeterConfig(this, meterConfig, true);
        } else {
            // Type 77 returns the configuration to the presenter; every other type stores it as
            // current and restarts the flow.
            if (requestType == 77) {
                if (meterConfig.getSelectedConfiguration() == null) {
                    ConfigStore.saveMeterConfig(activity, meterConfig);
                    dialogRouter.showMeterConfig(this, meterConfig, false);
                } else {
                    presenter.onResponse(requestType, meterConfig, "");
                }
            } else {
                ConfigStore.saveMeterConfig(activity, meterConfig);
                continueFlow();
            }
        }
    }

    @Override
    public void onAccessUpdate(MeterConfig meterConfig, MeterAccessConfiguration configuration) {
        dialogRouter.showAccessConfirmation(
                meterConfig,
                configuration,
                "Update Access Level",
                "Update");
    }

    @Override
    public void onPortDetails(OpticalPortDevice opticalPortDevice) {

    }

    @Override
    public void onConfigurationConfirm(MeterConfig meterConfig, MeterAccessConfiguration configuration) {
        // For type 402 the title and button text depend on whether the access configuration has a
        // secret; every other type gets a plain confirmation.
        if (requestType == 402) {
            if (configuration.getSecret() == null || configuration.getSecret().equals("")) {
                dialogRouter.showAccessConfirmation(meterConfig, configuration, "Warning: No authentication found", "Update");
            } else {
                dialogRouter.showAccessConfirmation(meterConfig, configuration, "Update Access Level", "Set Default");
            }
        } else {
            dialogRouter.showAccessConfirmation(meterConfig, configuration, "Confirm Settings", "continue");
        }
    }

    @Override
    public void onAccessConfigEdited(MeterConfig meterConfig, MeterAccessConfiguration configuration) {

    }

    @Override
    public void onMeterConfigDetails(MeterConfig meterConfig) {

    }

    @Override
    public void onMeterConfigSelected(MeterConfig meterConfig) {

    }

    @Override
    public void onAccessConfigRemoved(MeterConfig meterConfig, MeterAccessConfiguration configuration) {

    }

    @Override
    public void onMeterConfigRemoved(MeterConfig meterConfig) {

    }

    @Override
    public void onPortRemoved(OpticalPortDevice opticalPortDevice) {

    }

    @Override
    public void onClick(View view) {
        // Cancel and Next are wired up in onCreateView; the other IDs come from step views that
        // use this fragment as their click listener.
        int viewId = view.getId();
        if (viewId == ViewIds.enableBluetoothButton) {
            enableBluetoothLauncher.launch(BluetoothHelper.enableBluetoothIntent());
        } else if (viewId == ViewIds.nextActionButton) {
            onNextAction();
        } else if (viewId == ViewIds.cancelButton) {
            cancel();
        } else if (viewId == ViewIds.tryAgainBluetoothButton) {
            retryBluetooth();
        } else if (viewId == ViewIds.selectNewBluetoothButton) {
            // Shows the saved ports when there are any, otherwise goes straight to device
            // selection.
            List<OpticalPortDevice> ports = LogManager.portConfigs().findAll();
            if (ports != null && ports.size() > 0) {
                dialogRouter.showPortList(this, ports);
            } else {
                dialogRouter.showDeviceSelection(this);
            }
        }
    }
}
