/*
 * Exposes Bluetooth control to JavaScript running in a WebView. Some calls act directly through
 * BluetoothHelper or the default adapter, while others pack their arguments into a Bundle and pass
 * them with an integer code to the weakly held ActivityCallback. Results come back through
 * handleMessage, which updates the static connection fields and runs JavaScript function names the
 * page registered earlier. Those names are plain strings, so a scan, read or bond-change callback
 * must be stored before its message arrives. resetStaleCallbacks drops names that a newly loaded
 * page no longer contains.
 */
package com.garreno.teltalio.scripting;


import com.garreno.teltalio.utils.MessageUtils;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.bluetooth.resources.BluetoothHelper;
import app.ipc.ActivityCallback;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothScriptBridge extends ScriptBridge {

    public BluetoothScriptBridge(Context context, DatabaseHelper databaseHelper, Employee currentEmployee,
                                 WebView webView, Job currentJob, JobWorkflowListener scriptingListener,
                                 ActivityCallback activityCallback) {
        super(context, databaseHelper, currentEmployee, webView, currentJob, scriptingListener);
        // Held weakly so the bridge does not by itself keep the activity from being collected.
        this.activityRef = new WeakReference<>(activityCallback);
    }

    /**
     * These three are static, so the last reported name, address and state are shared by all
     * bridge instances; only handleMessage writes them.
     */
    private static String deviceName = "";
    private static String deviceAddress = "";
    private static boolean bluetoothConnected;
    private static int bluetoothState;
    /**
     * These hold JavaScript function names, and an empty string means none is registered;
     * bondChangeCallback starts as null instead.
     */
    private String scanCallback = "";
    private String bondChangeCallback;
    private String readCallback = "";
    private final WeakReference activityRef;
    /**
     * Each name here is called with the new state on every connection state message. Duplicates
     * are kept, so adding a name twice calls it twice, and remove drops only one occurrence.
     */
    private List stateChangeCallbacks = new ArrayList<>();
    /**
     * Devices found during scans, de-duplicated by address; nothing in this class empties it, so
     * each scan callback receives every device collected since the bridge was created.
     */
    private JSONArray discoveredDevices = new JSONArray();
    /**
     * JavascriptInterface methods are called on a WebView background thread, so work that starts
     * activities is posted to the main looper through this handler.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sets an EnableResultListener on the activity before starting the request, so the outcome is
     * routed to the script's fail or success function; any exception here is reported only as a
     * toast.
     */
    private void launchEnableIntent(String failCallback, String successCallback) {
        try {
            Intent enableIntent = BluetoothHelper.enableBluetoothIntent();
            if (activityRef != null) {
                ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
                activityCallback.setListener(new EnableResultListener(this, failCallback, successCallback));
                activityCallback.startActivityForResult(enableIntent, 78);
            }
        } catch (Exception e) {
            MessageUtils.showToast(context, context.getString(R.string.no_application_found));
        }
    }

    /**
     * The duration is in seconds. Because this starts through the bridge's context rather than the
     * activity callback, no result is passed back to script.
     */
    private void requestDiscoverable(int duration) {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
        context.startActivity(discoverableIntent);
    }

    @JavascriptInterface
    public void addStateChangeCallback(String val) {
        stateChangeCallbacks.add(val);
    }

    @JavascriptInterface
    public void clearStateChangeCallbacks() {
        stateChangeCallbacks.clear();
    }

    @JavascriptInterface
    public void connect(String uuid, String macAddress, boolean secureConnection, boolean keepAlive) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("address", macAddress);
            bundle.putBoolean("secure", secureConnection);
            bundle.putString("uuid", uuid);
            bundle.putBoolean("keep_alive", keepAlive);

            if (activityCallback != null) {
                activityCallback.onResult(6, bundle);
            }
        }
    }

    @JavascriptInterface
    public void disable() {
        BluetoothHelper.disable();
    }

    @JavascriptInterface
    public void disconnect() {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            activityCallback.onResult(7, null);
        }
    }

    @JavascriptInterface
    public void enable(final String failCallback, final String successCallback) {
        // failCallback and successCallback are function names that EnableResultListener later
        // calls with no arguments.
        handler.post(() -> launchEnableIntent(failCallback, successCallback));
    }

    @JavascriptInterface
    public String getAddress() {
        return BluetoothHelper.getAddress();
    }

    /**
     * Reports the cached static values from the last connection message, not a fresh query. Before
     * any such message, address and name are empty strings and state is 0.
     */
    @JavascriptInterface
    public String getConnectionDetails() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("address", deviceAddress);
            obj.put("name", deviceName);
            obj.put("state", bluetoothState);
            return toObjectResult(obj);
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getPairedDevices() {
        JSONArray devices = new JSONArray();
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    devices.put(BluetoothHelper.toJson(device));
                }
            }
            return toArrayResult(devices);
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public String getUuids(String address) {
        try {
            if(activityRef != null) {
                return toArrayResult(BluetoothHelper.getUuids(address));
            }
            return "";
        } catch (Exception e) {
            return toResult("", false, e.toString());
        }
    }

    @JavascriptInterface
    public boolean isBluetoothConnected() {
        // Reflects the last connection state message: true only when that state was 3.
        return bluetoothConnected;
    }

    @JavascriptInterface
    public boolean isEnabled() {
        return BluetoothHelper.isBluetoothEnabled();
    }

    @JavascriptInterface
    public boolean isPaired(String address) {
        return BluetoothHelper.isPaired(address);
    }

    @JavascriptInterface
    public void listenForIncomingConnections(boolean keepAlive) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putBoolean("keep_alive", keepAlive);
            activityCallback.onResult(15, bundle);
        }
    }

    @JavascriptInterface
    public void makeDiscoverable(final int duration) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter != null && adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            handler.post(() -> requestDiscoverable(duration));
        }
    }

    @JavascriptInterface
    public void read(String val) {
        readCallback = val;
    }

    @JavascriptInterface
    public void removeStateChangeCallback(String val) {
        stateChangeCallbacks.remove(val);
    }

    @JavascriptInterface
    public void requestDeviceBondChange(String callback, String macAddress, boolean accept) {
        bondChangeCallback = callback;
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("address", macAddress);
            if (accept) {
                activityCallback.onResult(17, bundle);
            } else {
                activityCallback.onResult(18, bundle);
            }
        }
    }

    @JavascriptInterface
    public void scanForDevices(String callback) {
        scanCallback = callback;
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            activityCallback.onResult(12, null);
        }
    }

    @JavascriptInterface
    public void send(String val) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("data", val);
            activityCallback.onResult(8, bundle);
        }
    }

    /**
     * The three UUID setters differ only in the code they send: 23, 24 and 25.
     */
    @JavascriptInterface
    public void setUUID(String uuid) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            activityCallback.onResult(23, bundle);
        }
    }

    @JavascriptInterface
    public void setUUIDInsecure(String uuid) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            activityCallback.onResult(24, bundle);
        }
    }

    @JavascriptInterface
    public void setUUIDSecure(String uuid) {
        if(activityRef != null) {
            ActivityCallback activityCallback = (ActivityCallback) activityRef.get();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            activityCallback.onResult(25, bundle);
        }
    }

    /**
     * Given a page's content, drops every state change name outright. The single bond, read and
     * scan names are kept only if the text still contains them; for example, "onData" survives any
     * page whose source includes onData. This is a substring test, so a name that appears inside
     * another word also survives.
     */
    public void resetStaleCallbacks(String pageContent) {
        stateChangeCallbacks.clear();
        // cleanup stale callbacks:
        if (bondChangeCallback != null && !pageContent.contains(bondChangeCallback)) {
            bondChangeCallback = "";
        }
        if (!pageContent.contains(readCallback)) {
            readCallback = "";
        }
        if (!pageContent.contains(scanCallback)) {
            scanCallback = "";
        }
    }

    /**
     * Dispatches on msg.what and ignores codes it does not list. Each callback runs through
     * postScript. State-change and bond-change calls are wrapped in a JavaScript try/catch, so a
     * throwing callback logs to the console instead of surfacing as an error.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // connection state changed
            case 1: {
                Bundle bundle = msg.getData();
                if(bundle != null) {
                    deviceName = msg.getData().getString("device_name");
                    deviceAddress = msg.getData().getString("address");
                    // A missing state defaults to Integer.MIN_VALUE, which is passed to callbacks
                    // unchanged and leaves bluetoothConnected false.
                    int state = msg.getData().getInt(BluetoothAdapter.EXTRA_STATE,
                            Integer.MIN_VALUE);
                    bluetoothState = state;
                    bluetoothConnected = state == 3;

                    for (int index = 0; index < stateChangeCallbacks.size(); index++) {
                        // Each name is posted as its own script of the form name(state), for
                        // example onState(3).
                        postScript("try{" + stateChangeCallbacks.get(index) + "(" + state + ") }catch(e){console.log(e)}");
                    }
                }
            }
            break;
            // data read from the connected device
            case 2: {
                Bundle bundle = msg.getData();
                if(bundle != null) {
                    String data = bundle.getString("data");
                    // String.valueOf turns a missing data value into the text null before quoting,
                    // so the callback always receives a string.
                    if (readCallback != null && !readCallback.equals("")) {
                        postScript(readCallback + "(" + JSONObject.quote(String.valueOf(data)) + ")");
                    }
                }
            }
            break;
            // connected device name
            case 4: {
                Bundle bundle = msg.getData();
                if(bundle != null) {
                    deviceName = msg.getData().getString("device_name");
                    deviceAddress = msg.getData().getString("address");
                }
            }
            break;
            // device found during a scan
            case 13: {
                try {
                    Bundle bundle = msg.getData();
                    if(bundle != null) {

                        BluetoothDevice device = bundle.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                        // Devices that are already bonded are not added to the scan results.
                        if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            // The duplicate check searches the serialized array text for the
                            // address, so a device seen again in this scan or an earlier one is
                            // added only once.
                            if (!discoveredDevices.toString().contains(device.getAddress())) {
                                discoveredDevices.put(BluetoothHelper.toJson(device));
                            }
                        }
                    }
                } catch (JSONException | ParseException e) {
                    // A device that fails to convert is printed and skipped, and the scan
                    // continues.
                    e.printStackTrace();
                }
            }
            break;
            // scan finished
            case 14: {
                if (scanCallback != null && !scanCallback.equals("")) {
                    // The array is appended as JSON text, so the callback receives an array
                    // literal, for example onScan([{...}]).
                    postScript(scanCallback + "(" + discoveredDevices + ")");
                }
            }
            break;
            // bond state changed
            case 19: {
                Bundle bundle = msg.getData();
                if(bundle != null) {
                    // Either state defaults to Integer.MIN_VALUE when absent, and the callback is
                    // called as name(state, lastState).
                    int state = bundle.getInt(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                    int lastState =
                            bundle.getInt(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                                    Integer.MIN_VALUE);
                    if (bondChangeCallback != null && !bondChangeCallback.equals("")) {
                        postScript("try{" + bondChangeCallback + "(" + state + "," + lastState + "); }catch(e){console.log(e)}");
                    }
                }
            }
        }
    }

}
