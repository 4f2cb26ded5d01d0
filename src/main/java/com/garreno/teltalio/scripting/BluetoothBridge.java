/*
 * Lets page scripts in a WebView drive Bluetooth work through a host activity. Each
 * JavaScript-facing request method stores the names of the page's success and fail functions,
 * either in fields or in maps keyed by characteristic UUID. It then packs its arguments into a
 * Bundle and hands them to the ActivityCallback with a numeric code. Replies come back as Messages
 * to dispatchMessage, which picks the stored name by message.what and posts a script calling it,
 * usually with a JSON object argument. Each request kind keeps one set of names (for reads and
 * writes, one per characteristic), so a newer call replaces the functions of an earlier one still
 * waiting. reset empties every map and callback name.
 */
package com.garreno.teltalio.scripting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

import app.ipc.ActivityCallback;
import app.bluetooth.resources.BluetoothHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothBridge extends ScriptBridge {

    /**
     * Held weakly so this bridge does not keep the activity callback reachable; every request
     * method except initialize calls get() and uses the result directly.
     */
    private final WeakReference listenerRef;
    /**
     * Scan results keyed by their address string, each value the parsed JSONObject; only reset
     * empties it, so an address seen once is not reported again by a later scan.
     */
    private HashMap discoveredDevices = new HashMap();
    /**
     * Maps a characteristic UUID to a JSONObject holding the page's success and fail function
     * names for a pending read; emptied when a disconnect reply (what 34 or 50) arrives and by
     * reset.
     */
    private HashMap readCallbacks = new HashMap();
    /**
     * Same shape as readCallbacks but for writes; it is not emptied on disconnect replies, only by
     * reset.
     */
    private HashMap writeCallbacks = new HashMap();
    private HashMap pendingCallbacks = new HashMap();
    private String scanFailCallback = "";
    private String scanSuccessCallback = "";
    private String initializeCallback = "";
    private boolean initializeOption;
    private String stopScanSuccessCallback = "";
    private String stopScanFailCallback = "";
    /**
     * The connect names start as null rather than empty; the what 31 and 42 cases check for both
     * null and the empty string, so either means no function is set.
     */
    private String connectSuccessCallback;
    private String connectFailCallback;
    private String disconnectSuccessCallback = "";
    private String disconnectFailCallback = "";
    private String isConnectedSuccessCallback;
    private String isConnectedFailCallback;
    private String discoverFailCallback;
    private String discoverSuccessCallback;

    public BluetoothBridge(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener scriptingListener, ActivityCallback activityCallback) {
        super(context, databaseHelper, employee, webView, job, scriptingListener);
        listenerRef = new WeakReference<>(activityCallback);
    }

    /**
     * Saves the page's function names, then hands the address to the activity under code 30. The
     * result returns as what 31, which calls the success function with the connection info, or as
     * what 42, which calls the fail function with no argument.
     */
    @JavascriptInterface
    public void connect(String successCallback, String failCallback, String address) {
        connectSuccessCallback = successCallback;
        connectFailCallback = failCallback;
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        activityCallback.onResult(30, bundle);
    }

    @JavascriptInterface
    public void disconnect(String successCallback, String failCallback, String address) {
        // Clearing the connect names first means a late connect reply (what 31 or 42) arriving
        // after this call posts nothing, since both cases skip an empty name.
        connectFailCallback = "";
        connectSuccessCallback = "";
        disconnectSuccessCallback = successCallback;
        disconnectFailCallback = failCallback;
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        activityCallback.onResult(33, bundle);
    }

    /**
     * clear_cache travels as a boolean next to the address under code 36; the reply is what 37
     * with discover_info for the success function, or what 49 for the fail function.
     */
    @JavascriptInterface
    public void discoverServices(String successCallback, String failCallback, String address, boolean clearCache) {
        discoverSuccessCallback = successCallback;
        discoverFailCallback = failCallback;
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        bundle.putBoolean("clear_cache", clearCache);
        activityCallback.onResult(36, bundle);
    }

    /**
     * Stores statusCallback and optionFlag, then calls BluetoothHelper.init(). The page hears the
     * adapter state later, when a what 1 message reaches dispatchMessage while initializeCallback
     * is set.
     */
    @JavascriptInterface
    public void initialize(String statusCallback, boolean enableFlag, boolean optionFlag, String optionText) {
        initializeCallback = statusCallback;
        initializeOption = optionFlag;
        BluetoothHelper.init();
    }

    /**
     * Sends the address under code 32; the answer comes back as what 43 carrying connection_info.
     */
    @JavascriptInterface
    public void isConnected(String successCallback, String failCallback, String address) {
        isConnectedSuccessCallback = successCallback;
        isConnectedFailCallback = failCallback;
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        activityCallback.onResult(32, bundle);
    }

    /**
     * Registers the page's functions under the characteristic UUID before asking the activity
     * (code 39) to read, so the reply can find them by the characteristic_uuid it carries. Success
     * replies are what 39 and failures what 40; the service UUID is only forwarded and is not part
     * of the key.
     */
    @JavascriptInterface
    public void read(String successCallback, String failCallback, String serviceUuid, String characteristicUuid) {
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        try {
            JSONObject callbacks = new JSONObject();
            callbacks.put("success", successCallback);
            callbacks.put("fail", failCallback);
            // A second read of the same characteristic before the first reply replaces the first
            // call's function names, so replies for that UUID go to the newer functions.
            readCallbacks.put(characteristicUuid, callbacks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("service_uuid", serviceUuid);
        bundle.putString("characteristic_uuid", characteristicUuid);
        activityCallback.onResult(39, bundle);
    }

    /**
     * Each numeric option is added only when it is not -1, and uuids only when non-empty, so an
     * unset option shows up as a missing key. Devices arrive as what 28 messages, and a scan
     * failure arrives as what 41.
     */
    @JavascriptInterface
    public void scanForDevices(String successCallback, String failCallback, int scanMode, int matchMode, int matchNum, String uuids) {
        scanSuccessCallback = successCallback;
        scanFailCallback = failCallback;
        Bundle bundle = new Bundle();
        if (scanMode != -1)
            bundle.putInt("scanMode", scanMode);
        if (matchMode != -1)
            bundle.putInt("matchMode", matchMode);
        if (matchNum != -1)
            bundle.putInt("matchNum", matchNum);
        // The list is split on commas without trimming: "a, b" becomes the array ["a", " b"],
        // keeping the leading space.
        if (!uuids.equals(""))
            bundle.putStringArray("uuids", uuids.split(","));
        // the scan request is sent with the options bundle
        ((ActivityCallback) this.listenerRef.get()).onResult(26, bundle);
    }

    /**
     * The address is forwarded under code 27; a what 27 reply calls the success function with no
     * argument.
     */
    @JavascriptInterface
    public void stopScan(String successCallback, String failCallback, String address) {
        stopScanSuccessCallback = successCallback;
        stopScanFailCallback = failCallback;
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        activityCallback.onResult(27, bundle);
    }

    /**
     * Not annotated with JavascriptInterface, so page scripts cannot call it. Afterwards the maps
     * are empty and every stored name is the empty string, so dispatch cases that check for an
     * empty name post nothing until the page registers new functions.
     */
    public void reset(String argument) {
        discoveredDevices.clear();
        readCallbacks.clear();
        writeCallbacks.clear();
        pendingCallbacks.clear();
        initializeCallback = "";
        scanSuccessCallback = "";
        stopScanFailCallback = "";
        stopScanSuccessCallback = "";
        connectSuccessCallback = "";
        connectFailCallback = "";
        isConnectedSuccessCallback = "";
        isConnectedFailCallback = "";
        discoverSuccessCallback = "";
        discoverFailCallback = "";
        scanFailCallback = "";
        disconnectSuccessCallback = "";
        disconnectFailCallback = "";
    }

    /**
     * Like read, but it registers into writeCallbacks and also sends characteristic_value, under
     * code 45; the reply is what 45 for success or 46 for failure, both looked up by
     * characteristic_uuid.
     */
    @JavascriptInterface
    public void write(String successCallback, String failCallback, String serviceUuid, String characteristicUuid, String characteristicValue) {
        ActivityCallback activityCallback = (ActivityCallback) this.listenerRef.get();
        try {
            JSONObject callbacks = new JSONObject();
            callbacks.put("success", successCallback);
            callbacks.put("fail", failCallback);
            writeCallbacks.put(characteristicUuid, callbacks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("service_uuid", serviceUuid);
        bundle.putString("characteristic_uuid", characteristicUuid);
        bundle.putString("characteristic_value", characteristicValue);
        activityCallback.onResult(45, bundle);
    }

    public void dispatchMessage(Message message) {
        Bundle data = message.getData();
        int what = message.what;
        // The nested checks and switches amount to one lookup on message.what: 1 is adapter state
        // (handled at the bottom), 49 and 50 are handled in the else branches, and the rest go
        // through the switches. A value with no case posts nothing.
        if (what != 1) {
            if (what != 49) {
                if (what != 50) {
                    switch (what) {
                        case 27:
                            if (stopScanSuccessCallback != null && !stopScanSuccessCallback.equals("")) {
                                this.postScript(stopScanSuccessCallback + "()");
                                break;
                            }
                            break;
                        case 28:
                            // A message without data is ignored. If scan_result does not parse or
                            // has no address, the JSONException path calls the fail function
                            // instead.
                            if (data != null) {
                                try {
                                    String scanResult = data.getString("scan_result");
                                    JSONObject device = new JSONObject(scanResult);
                                    String address = device.getString("address");
                                    // Only the first sighting of an address stores the device and
                                    // reports it, and repeats reach the break without posting. For
                                    // example, two results for address A1 call a success function
                                    // named onScan once, as onScan({"address":"A1",...}).
                                    if (!discoveredDevices.containsKey(address)) {
                                        discoveredDevices.put(address, device);
                                        if (scanSuccessCallback != null && !scanSuccessCallback.equals("")) {
                                            this.postScript(scanSuccessCallback + "(" + discoveredDevices.get(address) + ")");
                                            break;
                                        }
                                    }
                                    break;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (scanFailCallback != null && !scanFailCallback.equals("")) {
                                        this.postScript(scanFailCallback + "()");
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            switch (what) {
                                case 31:
                                    try {
                                        // Parses connection_info and passes it to the connect
                                        // success function; a missing key or bad JSON is only
                                        // logged, and nothing reaches the page.
                                        String connectionText = data.getString("connection_info");
                                        JSONObject connectionInfo = new JSONObject(connectionText);
                                        if (connectSuccessCallback != null && !connectSuccessCallback.equals("")) {
                                            this.postScript(connectSuccessCallback + "(" + connectionInfo + ")");
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                    break;
                                case 34:
                                    // Read callbacks are dropped first, so a read reply arriving
                                    // after this disconnect finds no entry; write callbacks are
                                    // kept.
                                    readCallbacks.clear();
                                    try {
                                        JSONObject connectionInfo = new JSONObject(data.getString("connection_info"));
                                        if (disconnectSuccessCallback != null && !disconnectSuccessCallback.equals("")) {
                                            this.postScript(disconnectSuccessCallback + "(" + connectionInfo + ")");
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                    break;
                                case 37:
                                    try {
                                        JSONObject discoverInfo = new JSONObject(data.getString("discover_info"));
                                        this.postScript(discoverSuccessCallback + "(" + discoverInfo + ");");
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                        break;
                                    }
                                case 39:
                                    try {
                                        JSONObject characteristicInfo = new JSONObject(data.getString("characteristic_info"));
                                        // The reply's characteristic_uuid selects the entry stored
                                        // by read. When there is none, get returns null, the
                                        // following call throws, and the catch reports the
                                        // exception message to the page's console instead.
                                        this.postScript(((JSONObject) readCallbacks.get(data.getString("characteristic_uuid"))).get("success") + "(" + characteristicInfo + ");");
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // JSONObject.quote turns the message into a JavaScript
                                        // string literal with quotes and backslashes escaped, so
                                        // the text stays inside the console.log argument;
                                        // String.valueOf turns a null message into the text null.
                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                        break;
                                    }
                                case 40:
                                    try {
                                        // The fail function gets no argument; only the UUID in the
                                        // reply links it to the earlier read.
                                        this.postScript(((JSONObject) readCallbacks.get(data.getString("characteristic_uuid"))).get("fail") + "()");
                                        break;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                        break;
                                    }
                                case 41:
                                    if (scanFailCallback != null && !scanFailCallback.equals("")) {
                                        this.postScript(scanFailCallback + "()");
                                        break;
                                    }
                                    break;
                                default:
                                    switch (what) {
                                        case 42:
                                            try {
                                                if (connectFailCallback != null && !connectFailCallback.equals("")) {
                                                    this.postScript(connectFailCallback + "()");
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                            break;
                                        case 43:
                                            try {
                                                JSONObject connectionInfo = new JSONObject(data.getString("connection_info"));
                                                if (connectionInfo.has("isConnected") && connectionInfo.getBoolean("isConnected")) {
                                                    this.postScript(isConnectedSuccessCallback + "(" + connectionInfo + ")");
                                                    break;
                                                }
                                                this.postScript(isConnectedSuccessCallback + "(" + connectionInfo + ")");
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                                break;
                                            }
                                        default:
                                            switch (what) {
                                                case 45:
                                                    try {
                                                        JSONObject characteristicInfo = new JSONObject(data.getString("characteristic_info"));
                                                        // Mirrors the read success case against
                                                        // writeCallbacks. The fail case below reads the UUID
                                                        // through message.getData(), which is the same
                                                        // Bundle as data.
                                                        this.postScript(((JSONObject) writeCallbacks.get(data.getString("characteristic_uuid"))).get("success") + "(" + characteristicInfo + ");");
                                                        break;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                                        break;
                                                    }
                                                case 46:
                                                    try {
                                                        this.postScript(((JSONObject) writeCallbacks.get(message.getData().getString("characteristic_uuid"))).get("fail") + "()");
                                                        break;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                                        break;
                                                    }
                                                case 47:
                                                    try {
                                                        JSONObject characteristicInfo = new JSONObject(data.getString("characteristic_info"));
                                                        // Same lookup as the write success case, but against
                                                        // pendingCallbacks.
                                                        this.postScript(((JSONObject) pendingCallbacks.get(data.getString("characteristic_uuid"))).get("success") + "(" + characteristicInfo + ");");
                                                        break;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                                                        break;
                                                    }
                                            }
                                    }
                            }
                    }
                } else {
                    // A what 50 disconnect also drops read callbacks, but it calls the success
                    // function with no argument, whereas what 34 passes the parsed
                    // connection_info.
                    readCallbacks.clear();
                    if (disconnectSuccessCallback != null && !disconnectSuccessCallback.equals("")) {
                        this.postScript(disconnectSuccessCallback + "()");
                    }
                }
            } else {
                try {
                    // Calls the discover fail function with no argument.
                    this.postScript(discoverFailCallback + "();");
                } catch (Exception e) {
                    e.printStackTrace();
                    this.postScript("console.log(" + JSONObject.quote(String.valueOf(e.getMessage())) + ")");
                }
            }
        } else if (data != null) {
            // Nothing is posted unless data is present and initializeCallback is set; any
            // exception here is swallowed without logging.
            try {
                if (!(initializeCallback == null || initializeCallback.equals(""))) {
                    JSONObject status = new JSONObject();
                    // The key is the text of BluetoothAdapter.EXTRA_STATE. Only STATE_ON and
                    // STATE_OFF set a status. A missing key gives Integer.MIN_VALUE, and that or
                    // any other state, such as STATE_TURNING_ON, leaves the object empty, so the
                    // page receives {}.
                    int state = data.getInt("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    if (state == BluetoothAdapter.STATE_ON) {
                        status.put("status", "enabled");
                    }
                    if (state == BluetoothAdapter.STATE_OFF) {
                        status.put("status", "disabled");
                    }
                    this.postScript(initializeCallback + "(" + status + ")");
                }
            } catch (Exception e) {
            }
        }
    }
}
