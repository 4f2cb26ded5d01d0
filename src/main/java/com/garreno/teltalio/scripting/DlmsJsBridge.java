/*
 * Exposes meter-configuration storage and meter commands to JavaScript running in a WebView. Most
 * entry points take the names of a success and an error JavaScript function, and answer by posting
 * a call to one of them through postScript. Storage calls for meter configs, access
 * configurations, optical ports and report files run at once inside try/catch and usually reply
 * with Gson-serialized data. Meter commands instead pack a DLMSRequest, or a request list, into a
 * Bundle and open a BluetoothConnectionDialog. The callback names are parked in fields until the
 * dialog reports back through onResponse or onError, which post the reply and dismiss the dialog.
 * While a dialog is showing, a further command is not started and gets no reply.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import app.callbacks.ResultCallback;
import dlms.response.ClockValue;
import dlms.message.DlmsDateTime;
import devices.OpticalPortDevice;
import app.dialog3.BluetoothConnectionDialog;
import app.smartmeter.dlms.ChannelResponses;
import app.smartmeter.dlms.ConfigStore;
import app.smartmeter.dlms.DlmsRequests;
import app.smartmeter.dlms.HexUtil;
import app.smartmeter.dlms.ReportFiles;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import teltalio.edm.com.smartmeter.parsers.DLMSRequestTypeAdapter;
import teltalio.edm.com.smartmeter.ui.MBusDevicesActivity;
import app.ipc.ActivityCallback;
import listener.MeterAccessListener;
import smartmeter.MbusChannel;
import smartmeter.MeterConfig;
import app.resources2.LogManager;

import app.workflow.WorkflowScreen;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The bridge is also the MeterAccessListener given to every dialog it opens as presenter, which is
 * how dialog results come back into onResponse and onError.
 */
public class DlmsJsBridge extends ScriptBridge implements MeterAccessListener {

    /**
     * Built in the constructor only after the fragment-manager cast succeeds, so a context that is
     * not an AppCompatActivity leaves it null.
     */
    private Gson gson;
    private FragmentManager fragmentManager;

    /**
     * Callback names for the dialog request now in flight. They are written only when
     * showConnectionDialog opens a new dialog, read by onResponse and onError, and blanked by
     * resetCallbacks. An empty name means no script is waiting.
     */
    private String pendingSuccessCallback = ""; //store js callbacks
    private String pendingErrorCallback;
    /**
     * The most recently created dialog. It is kept after dismissal and is only replaced once its
     * dialog is no longer showing.
     */
    private BluetoothConnectionDialog connectionDialog;

    /**
     * Holds the last meter configuration loaded. Most methods reload it from the store by the
     * selected id before use, so its value is not relied on from one call to the next.
     */
    private MeterConfig meterConfig;

    private final WorkflowScreen workflowScreen;

    /**
     * Only this reference object is tested by the command methods, not the callback it points to.
     * The field is final and is set in the constructor, so those tests always pass.
     */
    private final WeakReference listenerRef;

    /**
     * Needs an AppCompatActivity as context, because dialogs are shown through its support
     * fragment manager.
     */
    public DlmsJsBridge(Context context, WebView webView, ActivityCallback activityCallback, WorkflowScreen workflowScreen) {
        super(context, webView);
        this.workflowScreen = workflowScreen;
        this.listenerRef = new WeakReference(activityCallback);

        try {
            // If the cast fails, the gson assignment on the next line is skipped as well, and both
            // fields stay null.
            this.fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            this.gson = (new GsonBuilder()).registerTypeAdapter(MeterAccessConfiguration.class, new MeterAccessConfiguration.MeterAccessConfigurationDeserializer()).create();
        } catch (ClassCastException e) {
            // The failure is only logged, so construction still succeeds without a fragment
            // manager.
            Log.d("console", "Can't get the fragment manager with this");
        }

    }

    /**
     * Turns a string into a JavaScript literal for postScript. Text that parses as JSON is
     * re-serialized as that JSON value, parse failures become a quoted JSON string, and null
     * becomes the bare literal null. For example, {"a": 1} is sent as {"a":1}, and the result can
     * be placed directly between the parentheses of a callback.
     */
    private String toJsValue(String json) {
        if (json == null) {
            return "null";
        }
        try {
            return this.gson.toJson(new JsonParser().parse(json));
        } catch (JsonParseException e) {
            return this.gson.toJson(json);
        }
    }

    /**
     * Opens a dialog only when none exists, its dialog window is gone, or it is no longer showing.
     * Only in that case are the callback names recorded and the argument bundle passed on. While a
     * dialog is showing, the call stores nothing and fires no callback, so the pending callbacks
     * always belong to the request that opened the current dialog.
     */
    private void showConnectionDialog(String successCallBack, String errorCallBack, Bundle arguments) {
        if (this.connectionDialog == null || this.connectionDialog.getDialog() == null || !this.connectionDialog.getDialog().isShowing()) {
            this.pendingSuccessCallback = successCallBack;
            this.pendingErrorCallback = errorCallBack;
            this.connectionDialog = new BluetoothConnectionDialog();
            this.connectionDialog.setArguments(arguments);
            // Registers this bridge as presenter, so the dialog's outcome is delivered to
            // onResponse or onError.
            this.connectionDialog.setPresenter(this);
            this.connectionDialog.show(this.fragmentManager, "dialog");
            return;
        }
    }

    @JavascriptInterface
    public void configureCustomAccessConfiguration(String successCallBack, String errorCallBack, String access) {
        try {
            MeterAccessConfiguration configuration = this.gson.fromJson(access, MeterAccessConfiguration.class);
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.setSelectedConfiguration(configuration);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");

        }
    }

    @JavascriptInterface
    public void connect(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            // createRequest may return null. In that case the B value is skipped and the bundle
            // carries a null request.
            DLMSRequest request = DlmsRequests.createRequest(12);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void createOrUpdateMeterAccessConfiguration(String successCallBack, String errorCallBack, String identifier, String accessJson) {
        try {
            MeterConfig config = LogManager.meterConfigs().find(identifier);
            MeterAccessConfiguration access = this.gson.fromJson(accessJson, MeterAccessConfiguration.class);
            config.putAccessConfiguration(access, false);
            LogManager.meterConfigs().save(config);
            this.postScript(successCallBack + "(" + this.gson.toJson(config) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void createOrUpdateMeterConfiguration(String successCallBack, String errorCallBack, String configJson, boolean makeCurrent) {
        try {
            // A local Gson set up like the shared one: the MeterAccessConfiguration deserializer
            // is registered, so nested access configurations inside the config JSON parse the same
            // way.
            Gson configGson = (new GsonBuilder()).registerTypeAdapter(MeterAccessConfiguration.class, new MeterAccessConfiguration.MeterAccessConfigurationDeserializer()).create();
            MeterConfig config = configGson.fromJson(configJson, MeterConfig.class);
            LogManager.meterConfigs().save(config);
            // With makeCurrent, the saved config becomes the selection in ConfigStore and in the
            // cached field. Otherwise the current selection is left alone.
            if (makeCurrent) {
                ConfigStore.setSelectedMeterConfig(this.context, config);
                this.meterConfig = config;
            }
            this.postScript(successCallBack + "(" + configGson.toJson(config) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void createOrUpdateOpticalPort(String successCallBack, String errorCallBack, String portJson, boolean setAsCurrent) {
        try {
            OpticalPortDevice port = this.gson.fromJson(portJson, OpticalPortDevice.class);
            LogManager.portConfigs().save(port);
            if (setAsCurrent) {
                ConfigStore.setSelectedOpticalPortAddress(this.context, port.getAddress());
            }

            this.postScript(successCallBack + "(" + this.gson.toJson(port) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void deleteAllConfig(String successCallBack, String errorCallBack) {
        try {
            LogManager.meterConfigs().removeAll();
            LogManager.portConfigs().removeAll();
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void deleteAllMeterConfiguration(String successCallBack, String errorCallBack) {
        try {
            LogManager.meterConfigs().removeAll();
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void deleteMeterConfiguration(String successCallBack, String errorCallBack, String identifier) {
        try {
            LogManager.meterConfigs().remove(identifier);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void deleteOpticalPort(String successCallBack, String errorCallBack, String address) {
        try {
            LogManager.portConfigs().remove(address);
            String selectedAddress = ConfigStore.getSelectedOpticalPortAddress(this.context);
            if (selectedAddress != null && selectedAddress.equals(address)) {
                ConfigStore.clearSelectedOpticalPort(this.context);
            }

            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void deleteOpticalPorts(String successCallBack, String errorCallBack) {
        try {
            LogManager.portConfigs().removeAll();
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void disconnect(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(13);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getAccessLevels(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + this.gson.toJson(this.meterConfig.getAccessConfigurations()) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getBaudRate(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + this.meterConfig.getMeterBaudRate() + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getBluetoothConfiguration(String successCallBack, String errorCallBack) {
        try {
            String address = ConfigStore.getSelectedOpticalPortAddress(this.context);
            OpticalPortDevice port = LogManager.portConfigs().find(address);
            this.postScript(successCallBack + "(" + this.gson.toJson(port) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getCaptureObjects(String successCallBack, String errorCallBack) {
    }

    @JavascriptInterface
    public void getClientMACAddress(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + (int) this.meterConfig.getSelectedConfiguration().getClientAddress() + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getDaylightSavings(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 19);
            bundle.putParcelable("request", DlmsRequests.createRequest(19));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getDisconnectorMode(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(8);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getDisconnectorState(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 7);
            bundle.putInt("request_hex_b", hexValueB);
            DLMSRequest request = DlmsRequests.createRequest(7);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getErrorLogs(String successCallBack, String errorCallBack) {
        try {
            ArrayList logs = ReportFiles.getErrorLogs(this.context);
            this.postScript(successCallBack + "(" + this.gson.toJson(logs) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getFirmwareVersion(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", DlmsRequests.createRequest(1));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getMBUSChannelConfiguration(String successCallBack, String errorCallBack, int channel) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            ArrayList requests = ChannelResponses.buildChannelRequests(channel);
            bundle.putParcelableArrayList("request_list", requests);
            bundle.putInt("request_type", 32);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getMBUSChannelRegisters(String successCallBack, String errorCallBack, int channel) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            ArrayList requests = ChannelResponses.buildChannelRequests(channel);
            bundle.putParcelableArrayList("request_list", requests);
            bundle.putInt("request_type", 32);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getMeterAccessConfigurationName(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + this.gson.toJson(this.meterConfig.getSelectedConfiguration().getAccessName()) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getMeterConfiguration(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + this.gson.toJson(this.meterConfig) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getMeterConfigurationByIdentifier(String successCallBack, String errorCallBack, String identifier) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(identifier);
            this.postScript(successCallBack + "(" + this.gson.toJson(this.meterConfig) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getMeterConfigurations(String successCallBack, String errorCallBack) {
        try {
            List configs = LogManager.meterConfigs().findAll();
            this.postScript(successCallBack + "(" + this.gson.toJson(configs) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getOpticalPortByAddress(String successCallBack, String errorCallBack, String address) {
        try {
            OpticalPortDevice port = LogManager.portConfigs().find(address);
            this.postScript(successCallBack + "(" + this.gson.toJson(port) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getOpticalPorts(String successCallBack, String errorCallBack) {
        try {
            List ports = LogManager.portConfigs().findAll();
            this.postScript(successCallBack + "(" + this.gson.toJson(ports) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getPowerPhase(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", DlmsRequests.createRequest(4));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getRelay(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(10);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getRelayInvertMode(String successCallBack, String errorCallBack, int hexValueB) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(11);
            if (request != null) {
                request.setHexValueB(hexValueB);
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getRelayOutputs(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", DlmsRequests.createRequest(5));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getSerialNumber(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", DlmsRequests.createRequest(3));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getServerAddressSize(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + (int) this.meterConfig.getSelectedConfiguration().getServerAddressSize() + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getServerLowerMacAddress(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + (int) this.meterConfig.getSelectedConfiguration().getServerLowerAddress() + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getServerUpperMacAddress(String successCallBack, String errorCallBack) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.postScript(successCallBack + "(" + (int) this.meterConfig.getSelectedConfiguration().getServerUpperAddress() + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void getTime(String successCallBack, String errorCallBack) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("request", DlmsRequests.createRequest(2));
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void getTodaysReportLog(String successCallBack, String errorCallBack) {
        try {
            this.postScript(successCallBack + "(" + this.gson.toJson(ReportFiles.getTodaysReport(this.context).getAbsolutePath()) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void installDevice(String successCallBack, String errorCallBack, int channel, String deviceId) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(34);
            request.setHexValueB(HexUtil.intToHex(channel, 2));
            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void installWirelessDevice(String successCallBack, String errorCallBack, int channel, String deviceKey) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            ArrayList requests = ChannelResponses.buildWriteRequests(channel, deviceKey);
            bundle.putParcelableArrayList("request_list", requests);
            bundle.putInt("request_type", 46);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void invokeCustomCommand(String successCallBack, String errorCallBack, String classId, String logicalName, String attributeId, String dataType, String data) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.buildRequestFrom(classId, logicalName, attributeId, dataType, data);
            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void invokeCustomCommandList(final String successColBack, final String errorCallBack, String requestsJson) {
        try {
            if (this.listenerRef != null) {
                // A dedicated Gson is needed because only it has the DLMSRequest type adapter
                // registered. The access-configuration deserializer is added as well, for requests
                // that embed one.
                Gson requestGson = (new GsonBuilder()).registerTypeAdapter(DLMSRequest.class, new DLMSRequestTypeAdapter()).registerTypeAdapter(MeterAccessConfiguration.class, new MeterAccessConfiguration.MeterAccessConfigurationDeserializer()).create();
                // The anonymous TypeToken subclass keeps the generic type ArrayList<DLMSRequest>
                // at runtime, so Gson builds DLMSRequest elements instead of generic maps.
                Type listType = (new TypeToken<ArrayList<DLMSRequest>>() {
                }).getType();
                ArrayList requests = requestGson.fromJson(requestsJson, listType);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("request_list", requests);
                bundle.putInt("request_type", 46);
                this.showConnectionDialog(successColBack, errorCallBack, bundle);
            }
        } catch (Exception e) {
            // The message is quoted through Gson, so a null message reaches the script as null.
            this.postScript(errorCallBack + "(" + this.gson.toJson(e.getMessage()) + ")");
        }

    }

    @JavascriptInterface
    public String millisToDateTimeOctetString(long millis) {
        DlmsDateTime dateTime = new DlmsDateTime(millis);
        return dateTime.encodeDateTime();
    }

    @JavascriptInterface
    public long parseDateTimeOctetString(String octetString) {
        ClockValue clockValue = new ClockValue(octetString);
        return clockValue.getTimeMs();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (!this.pendingErrorCallback.equals("")) {
            this.postScript(this.pendingErrorCallback + "(" + this.toJsValue(errMsg) + ")");
        }

        this.connectionDialog.dismiss();
    }

    @Override
    public void onResponse(int requestType, MeterConfig config, String response) {
        if (requestType == 32) {
            try {
                MbusChannel channel = ChannelResponses.parseChannelJson(this.gson, response);
                config.setMbusChannel(channel);
                LogManager.meterConfigs().save(config);
                this.postScript(this.pendingSuccessCallback + "(" + this.gson.toJson(channel) + ")");
            } catch (Exception e) {
                e.printStackTrace();
                this.postScript(this.pendingErrorCallback + "(" + this.toJsValue(e.getMessage()) + ")");
            }
        } else if (!this.pendingSuccessCallback.equals("")) {
            this.postScript(this.pendingSuccessCallback + "(" + this.toJsValue(response) + ")");
        }

        this.connectionDialog.dismiss();
    }

    @JavascriptInterface
    public void scanDevices(String successCallBack, String errorCallBack, boolean scan) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("scan_for_devices", true);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void scanForMbusDeviceInstall(final String successColBack, final String errorCallBack, boolean enableConfigure, boolean enableCanUninstall) {
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(String message) {
                DlmsJsBridge.this.postScript(errorCallBack + "(" + DlmsJsBridge.this.gson.toJson(message) + ")");
            }

            @Override
            public void onSuccess(String result) {
                // A null or empty result counts as failure, so the script receives 'Invalid
                // Result' rather than an empty value.
                if (result != null && result.length() > 0) {
                    DlmsJsBridge.this.postScript(successColBack + "(" + DlmsJsBridge.this.toJsValue(result) + ")");
                } else {
                    DlmsJsBridge.this.postScript(errorCallBack + "('Invalid Result')");
                }

            }
        };
        Intent intent = new Intent(this.context, MBusDevicesActivity.class);
        intent.putExtra("can_configure", enableConfigure);
        intent.putExtra("can_uninstall", enableCanUninstall);
        if (this.workflowScreen != null) {
            this.workflowScreen.setListener(resultCallback);
            this.workflowScreen.startForResult(intent, 87);
        }

    }

    @JavascriptInterface
    public void setBaudRate(String successCallBack, String errorCallBack, int baudRate) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.setMeterBaudRate(baudRate);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "(" + this.gson.toJson(e.getMessage()) + ")");
        }

    }

    @JavascriptInterface
    public void setBluetoothConfiguration(String successCallBack, String errorCallBack, String address) {
        try {
            OpticalPortDevice port = LogManager.portConfigs().find(address);
            ConfigStore.setSelectedOpticalPortAddress(this.context, address);
            this.postScript(successCallBack + "(" + this.gson.toJson(port) + ")");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setClientMACAddress(String successCallBack, String errorCallBack, short clientMacAddress) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.getSelectedConfiguration().setClientAddress(clientMacAddress);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setCurrentTime(String successCallBack, String errorCallBack, String classId, String hexValues, String attributeId) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 47);
            DLMSRequest request = DlmsRequests.createRequest(47);
            // Unlike the other commands, a missing template ends the call here, before any dialog
            // opens and without any callback.
            if (request == null) {
                return;
            }

            if (!classId.isEmpty()) {
                request.setClassId(HexUtil.formatHex(classId, 4));
            }

            if (!hexValues.isEmpty()) {
                request.setHexValues(hexValues);
            }

            if (!attributeId.isEmpty()) {
                request.setAttributeId(HexUtil.formatHex(attributeId, 2));
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void setDaylightSavings(String successCallBack, String errorCallBack, boolean enabled) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(18);
            if (request != null) {
                request.addParameter("Boolean", HexUtil.longToHex(enabled ? 1L : 0L));
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void setDisconnectorMode(String successCallBack, String errorCallBack, int hexValueB, int mode) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(16);
            if (request != null) {
                request.setHexValueB(hexValueB);
                request.addParameter("Enum", HexUtil.longToHex(mode));
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void setMBUSChannelConfiguration(String successCallBack, String errorCallBack, int channel, String configuration) {
    }

    @JavascriptInterface
    public void setMBUSChannelRegisters(String successCallBack, String errorCallBack, int channel, String registers) {
    }

    @JavascriptInterface
    public void setMeterAccessConfigurationByName(String successCallBack, String errorCallBack, String accessName) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            List<MeterAccessConfiguration> configurations = (List<MeterAccessConfiguration>) this.meterConfig.getAccessConfigurations();
            for (MeterAccessConfiguration configuration : configurations) {
                if (configuration.getAccessName().equals(accessName)) {
                    this.meterConfig.setSelectedConfiguration(configuration);
                    LogManager.meterConfigs().save(this.meterConfig);
                    this.postScript(successCallBack + "()");
                    return;
                }
            }
            this.postScript(errorCallBack + "('access not found')");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setMeterConfiguration(String successCallBack, String errorCallBack, String identifier) {
        try {
            if (!"".equals(identifier)) {
                this.meterConfig = LogManager.meterConfigs().find(identifier);
                ConfigStore.setSelectedMeterConfig(this.context, this.meterConfig);
                this.postScript(successCallBack + "(" + this.gson.toJson(this.meterConfig) + ")");
            } else {
                ConfigStore.clearSelectedMeterConfig(this.context);
                this.postScript(successCallBack + "({})");
            }
        } catch (Exception e) {
            this.postScript(errorCallBack + "('Meter configuration not found')");
        }

    }

    @JavascriptInterface
    public void setRelay(String successCallBack, String errorCallBack, int hexValueB, boolean on) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(17);
            if (request != null) {
                request.setHexValueB(hexValueB);
                if (on) {
                    request.setAttributeId(HexUtil.longToHex(2L));
                } else {
                    request.setAttributeId(HexUtil.longToHex(1L));
                }
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void setRelayInvertMode(String successCallBack, String errorCallBack, int hexValueB, boolean inverted) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(15);
            if (request != null) {
                request.setHexValueB(hexValueB);
                request.addParameter("Boolean", HexUtil.longToHex(inverted ? (long)1 : (long)0));
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    @JavascriptInterface
    public void setServerAddressSize(String successCallBack, String errorCallBack, short serverAddrSize) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.getSelectedConfiguration().setServerAddressSize(serverAddrSize);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setServerLowerAddress(String successCallBack, String errorCallBack, short lowerMacAddress) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.getSelectedConfiguration().setServerLowerAddress(lowerMacAddress);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setServerUpperAddress(String successCallBack, String errorCallBack, short upperMacAddress) {
        try {
            this.meterConfig = LogManager.meterConfigs().find(ConfigStore.getSelectedMeterConfigId(this.context));
            this.meterConfig.getSelectedConfiguration().setServerUpperAddress(upperMacAddress);
            LogManager.meterConfigs().save(this.meterConfig);
            this.postScript(successCallBack + "()");
        } catch (Exception e) {
            this.postScript(errorCallBack + "()");
        }

    }

    @JavascriptInterface
    public void setTime(String successCallBack, String errorCallBack, long timeMillis, long deviation, boolean daylightSavingActive) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("request_type", 14);
            DlmsDateTime dateTime = new DlmsDateTime(timeMillis);
            bundle.putString("request_value", this.gson.toJson(dateTime));
            DLMSRequest request = DlmsRequests.createRequest(14);
            if (request != null) {
                request.addParameter("OctetString", dateTime.encodeDateTime());
            }

            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    /**
     * Blanks both pending callbacks. Afterwards onError posts nothing and onResponse posts nothing
     * for types other than 32, until showConnectionDialog opens a new dialog and sets them again.
     */
    public void resetCallbacks(String reason) {
        this.pendingSuccessCallback = "";
        this.pendingErrorCallback = "";
    }

    @JavascriptInterface
    public void transferKey(String successCallBack, String errorCallBack) {
    }

    @JavascriptInterface
    public void uninstall(String successCallBack, String errorCallBack, int channel) {
        if (this.listenerRef != null) {
            Bundle bundle = new Bundle();
            DLMSRequest request = DlmsRequests.createRequest(35);
            request.setHexValueB(HexUtil.intToHex(channel, 2));
            bundle.putParcelable("request", request);
            this.showConnectionDialog(successCallBack, errorCallBack, bundle);
        }

    }

    /**
     * Forwards the message only while the dialog is on screen. Messages that arrive before a
     * dialog opens or after it closes are dropped.
     */
    public void handleDialogMessage(Message msg) {
        if (this.connectionDialog != null && this.connectionDialog.getDialog() != null && this.connectionDialog.getDialog().isShowing()) {
            this.connectionDialog.onMessage(msg);
        }

    }
}
