/*
 * Hosts both classic Bluetooth and Bluetooth Low Energy for the app's clients, inside a service
 * with an ongoing notification. Client messages enter handleClientMessage and pass through
 * handleCommand, for classic connection, pairing, UUID and log codes, and through
 * dispatchLeCommand, for scan and GATT codes; the two code sets do not overlap.
 * BluetoothConnectionManager and BleController both post their results to one ServiceHandler. That
 * handler calls back into this service to forward them through sendToClients, update the
 * notification and append to the messages log. A broadcast receiver adds system adapter, discovery
 * and bond events, plus two in-app actions for sending text and stopping the service.
 */
package com.garreno.geoconnect.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import base.BaseService;

import bluetooth2.BluetoothConnectionManager;

import com.garreno.geoconnect.ui.BluetoothActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.resources.BluetoothHelper;
import app.resources2.DrawableResourceIds;
import app.bluetooth.resources.StringRes;

import app.service.NotificationHelper;


public class BluetoothBackgroundService extends BaseService {

    // Member object for the controller services
    protected Handler handler;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    protected BluetoothConnectionManager connectionManager = null;
    String deviceName = "";
    /**
     * Overwritten by each connect, pair, unpair and BLE connect command.
     */
    String address = ""; // Address of connected device
    private BleController bleController;
    /**
     * Read from each start intent and defaults to true there; until onStartCommand runs it holds
     * Java's default of false, and while it is false updateNotification changes nothing.
     */
    private boolean notificationsEnabled;
    /**
     * Raw list of the text read and written on the classic connection. ServiceHandler appends to
     * it, and connect, listen, start and stop clear it; code 20 sends it to clients as JSON.
     */
    List messages;

    /**
     * Registered in onCreate with RECEIVER_NOT_EXPORTED, so the two in-app actions are received
     * only from this app, while system Bluetooth broadcasts still arrive. ACL connect and
     * disconnect events are registered but reach the default branch.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Clients get the raw intent extras under code 1, the same code ServiceHandler
                    // uses for connection-manager state changes.
                    BluetoothBackgroundService.this.sendToClients(1, extras);
                    int state = extras.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // When the adapter turns off, the classic connection is stopped.
                            if (BluetoothBackgroundService.this.connectionManager != null) {
                                BluetoothBackgroundService.this.connectionManager.stop();
                            }
                            break;
                    }
                    // Adapter states share handleStateChange with connection states; STATE_ON and
                    // STATE_OFF are 12 and 10, so they do not collide with the small connection
                    // codes, and the turning-on and turning-off states match no case.
                    handleStateChange(state);
                    break;
                case "com.garreno.geoconnect.SEND_MESSAGE":
                    String data = extras.getString("data");
                    if (data != null && data.length() > 0) {
                        // Sent as raw bytes in the platform charset, UTF-8 on Android, with no
                        // newline appended, unlike command 8.
                        byte[] bytes = data.getBytes();
                        connectionManager.write(bytes);
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    sendToClients(13, intent.getExtras());
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    sendToClients(14, null);
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    sendToClients(19, intent.getExtras());
                    break;
                case "com.garreno.geoconnect.KILL_SERVICE":
                    // Sent by the notification's stop action.
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The notification manager.
     */
    private NotificationManager notificationManager = null;

    /**
     * The notification builder.
     */
    private final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

    /**
     * Handles classic connection, pairing, UUID, notification and log codes; every other code,
     * including all BLE codes, passes through untouched. Each case reads its own keys from the
     * message Bundle.
     */
    private void handleCommand(Message message, Bundle data) {
        switch (message.what) {
            case 7:
                connectionManager.stop();
                // Stopping also empties the read and write log.
                messages.clear();
                break;
            case 6:
                messages.clear();
                // A new connection starts with an empty log.
                boolean secure = data.getBoolean("secure");
                boolean keepAlive = data.getBoolean("keep_alive");
                address = data.getString("address");
                try {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getRemoteDevice throws IllegalArgumentException for an address that is not a
                    // valid MAC string, which lands in the catch below.
                    final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                    // A uuid sent with the connect replaces the static secure or insecure UUID,
                    // chosen by the secure flag, before connecting; the change is shared and stays
                    // for later connections.
                    if (data.containsKey("uuid")) {
                        String classicUuid = data.getString("uuid");
                        if (secure) {
                            BluetoothConnectionManager.setSecureUuid(classicUuid);
                        } else {
                            BluetoothConnectionManager.setInsecureUuid(classicUuid);
                        }
                    }
                    connectionManager.connect(device, secure, keepAlive);
                } catch (Exception e) {
                    // Report the failed connection attempt
                    connectionManager.connectionFailed();
                }
                break;
            case 8:
                String dataToSend = data.getString("data");
                byte[] readableData = null;
                if (dataToSend != null && dataToSend.length() > 0) {
                    // A newline ends each message, so "hello" goes out as the 6 bytes of
                    // "hello\n"; null or empty text sends nothing.
                    dataToSend += "\n";
                    readableData = dataToSend.getBytes();
                    connectionManager.write(readableData);
                }
                break;

            case 12:
                connectionManager.clearCache();
                break;
            case 16:
                String message1 = data.getString("data");

                if (message1 != null && message1.length() > 0) {
                    // Client-supplied text is still shown only when notifications are enabled.
                    updateNotification(message1);
                }
                break;
            case 17:
                address = data.getString("address");
                try {
                    BluetoothHelper.pairDevice(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
                } catch (IllegalArgumentException e) {
                    // Malformed or missing address; nothing to pair.
                }
                break;
            case 18:
                address = data.getString("address");
                try {
                    BluetoothHelper.unpairDevice(this, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
                } catch (IllegalArgumentException e) {
                    // Malformed or missing address; nothing to unpair.
                }
                break;
            case 15:
                // Listening starts only when the connection manager reports state 0; in any other
                // state the command is ignored.
                if (this.connectionManager.getState() == 0) {
                    boolean keepAlive1 = data.getBoolean("keep_alive");
                    messages.clear();
                    this.connectionManager.listen(keepAlive1);
                }
                break;
            case 21:
                // Keep-alive is turned off even when the start below is skipped because the state
                // is not 0.
                this.connectionManager.setKeepAlive(false);
                if (this.connectionManager.getState() == 0) {
                    messages.clear();
                    this.connectionManager.start();
                }
                break;
            case 23:
                String uuidString2 = data.getString("uuid");
                // Code 23 sets both UUIDs, 24 only the insecure one and 25 only the secure one;
                // later connects use these static values.
                BluetoothConnectionManager.setInsecureUuid(uuidString2);
                BluetoothConnectionManager.setSecureUuid(uuidString2);
                break;
            case 24:
                uuidString2 = data.getString("uuid");
                BluetoothConnectionManager.setInsecureUuid(uuidString2);
                break;
            case 25:
                uuidString2 = data.getString("uuid");
                BluetoothConnectionManager.setSecureUuid(uuidString2);
                break;
            case 20:
                Gson gson = new Gson();
                // Gson serializes the logged entries into a JSON array, which is added to the
                // incoming Bundle and sent back under the same code 20.
                String json = gson.toJson(messages);
                data.putString("bluetooth_messages", json);
                sendToClients(20, data);

                break;
        }
    }

    /**
     * Does nothing until createNotification has fetched the manager.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NotificationHelper.getForegroundId());
        }
    }

    /**
     * Handles scan and GATT codes; it does nothing once onDestroy has released the controller.
     * UUID keys are passed on as strings, and this method does not check them.
     */
    private void dispatchLeCommand(Message message, Bundle data) {
        if (bleController != null) {
            switch (message.what) {
                case 26:
                    // Missing keys give a 60000 ms scan, and -1 for each setting, which the
                    // controller leaves at its default. For example, a Bundle holding only
                    // scanMode gives a one-minute unfiltered scan in that mode.
                    int scanPeriod = data.getInt("scanPeriod", 60000);
                    int scanMode = data.getInt("scanMode", -1);
                    int matchMode = data.getInt("matchMode", -1);
                    int matchNum = data.getInt("matchNum", -1);
                    // Absent uuids leave the scan unfiltered.
                    String[] uuids = data.containsKey("uuids") ? data.getStringArray("uuids") : null;
                    bleController.startScan(true, scanPeriod, scanMode, matchMode, matchNum, uuids);
                    break;
                case 27:
                    bleController.stopScanAndNotify();
                    break;
                case 30:
                    address = data.getString("address");
                    try {
                        bleController.connect(address);
                    } catch (Exception e) {
                        bleController.sendConnectionFailed();
                    }
                    break;
                case 36:
                    bleController.submitTask();
                    break;
                case 39:
                    String serviceUUID2 = data.getString("service_uuid");
                    String characteristicUUID2 = data.getString("characteristic_uuid");
                    bleController.readCharacteristic(serviceUUID2, characteristicUUID2);
                    break;
                case 45:
                    String serviceUUID3 = data.getString("service_uuid");
                    String characteristicUUID3 = data.getString("characteristic_uuid");
                    String value = data.getString("characteristic_value");
                    bleController.writeCharacteristic(serviceUUID3, characteristicUUID3, value);
                    break;
                case 47:
                    String serviceUUID = data.getString("service_uuid");
                    String descriptorUUID = data.getString("descriptor_uuid");
                    final String characteristicUUID = data.getString("characteristic_uuid");
                    bleController.readDescriptor(serviceUUID, characteristicUUID, descriptorUUID);
                    break;
                case 32:
                    String leAddress = data.getString("address");
                    bleController.checkConnection(leAddress);
                    break;
                case 33:
                    leAddress = data.getString("address");
                    bleController.writeString(leAddress);
                    break;

            }
        }
    }

    /**
     * Create the service notification.
     */
    private void createNotification() {
        // The manager is fetched once and kept for later updates and cancellation.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        Intent intent = new Intent(this, BluetoothActivity.class);
        // Tapping the notification brings an existing activity instance forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE meets the mutability-flag requirement of Android 12 and later;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The stop action broadcasts KILL_SERVICE, and the receiver answers it with stopSelf.
        PendingIntent pendingServiceIntent =
                PendingIntent.getBroadcast(
                        this,
                        0,
                        new Intent("com.garreno.geoconnect.KILL_SERVICE"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Sets only the fixed parts, and updateNotification supplies the content text; setOngoing
        // keeps the user from swiping the notification away.
        notificationBuilder
                .setSmallIcon(DrawableResourceIds.ic_bluetooth_white_24dp)
                .setChannelId("service")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(getText(StringRes.app_name))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .addAction(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        getString(StringRes.bluetooth_service_stop),
                        pendingServiceIntent)
                .setOngoing(true);
    }

    /**
     * Update notification.
     *
     * @param text
     *         the content text.
     */
    private void updateNotification(final String text) {
        if (notificationsEnabled) {
            // The ticker always gets the given text, but the content shows a Bluetooth-off warning
            // instead while the adapter is disabled.
            notificationBuilder.setTicker(text);
            if (BluetoothHelper.isBluetoothEnabled()) {
                notificationBuilder.setContentText(text);
            } else {
                notificationBuilder.setContentText(getString(StringRes.warning_bluetooth_not_enabled));
            }

            if (notificationManager != null) {
                // One built copy goes to NotificationHelper and another is posted under the
                // helper's foreground id, the same id cancelNotification removes.
                NotificationHelper.setNotification(notificationBuilder.build());
                notificationManager.notify(NotificationHelper.getForegroundId(), notificationBuilder.build());
            }
        }
    }

    /**
     * Synchronized on the service, so client messages are handled one at a time.
     */
    @Override
    public synchronized void handleClientMessage(Message msg) {
        // On a device with no adapter, every client message is dropped.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            Bundle data = msg.getData();
            handleCommand(msg, data);
            // Both handlers see every message; since their codes do not overlap, at most one of
            // them acts.
            dispatchLeCommand(msg, data);
        }
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    /**
     * Maps connection-manager states, from ServiceHandler's code 1, and adapter states, from the
     * receiver, to notification text; any other value leaves the notification as it is.
     */
    public void handleStateChange(int state) {
        switch (state) {
            case 1:
                updateNotification(getString(StringRes.listening_for_connections));
                break;
            case 2:
                updateNotification(getString(StringRes.connecting_to_bluetooth_device));
                break;
            case 3:
                updateNotification(getString(StringRes.connected_to_bluetooth_device));
                break;
            case BluetoothAdapter.STATE_ON:
                updateNotification(getString(StringRes.bluetooth_service_started));
                break;
            case 7:
                updateNotification(getString(StringRes.bluetooth_service_disconnected));
                break;
            case BluetoothAdapter.STATE_OFF:
                updateNotification(getString(StringRes.warning_bluetooth_not_enabled));
                break;
            case 4:
                updateNotification(getString(StringRes.connection_failed));
                break;
            case 5:
                updateNotification(getString(StringRes.lost_connection));
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("com.garreno.geoconnect.SEND_MESSAGE");
        filter.addAction("com.garreno.geoconnect.KILL_SERVICE");

        ContextCompat.registerReceiver(this, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The handler is bound to the main looper, because services run onCreate on the main
        // thread; it must exist before the connection manager and the BLE controller, which post
        // to it.
        handler = new ServiceHandler(this);
        this.connectionManager = new BluetoothConnectionManager(this, handler);
        this.bleController = new BleController(this, handler);
        // The log must exist before any command or handler message appends to it or clears it.
        this.messages = new ArrayList();

        createNotification();
        updateNotification(getString(StringRes.bluetooth_service_started));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(this.receiver);
        // The stop below reports state 7 through the handler after this returns; with
        // notifications off, that report posts the notification no more.
        notificationsEnabled = false;
        cancelNotification();

        if (connectionManager != null) {
            connectionManager.stop();
            connectionManager = null;
        }
        // With the controller set to null, later LE commands do nothing in dispatchLeCommand.
        if (this.bleController != null) {
            this.bleController.close();
            this.bleController = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start reports the current connection state under code 1, with the device's name and
        // address when a device is known; both branches build the same Bundle, the first writing 3
        // directly.
        if (connectionManager.getState() == 3) {
            Bundle data = new Bundle();
            data.putInt(BluetoothAdapter.EXTRA_STATE, 3);
            if (connectionManager.getDevice() != null) {
                data.putString("device_name",
                        connectionManager.getDevice().getName());
                data.putString("address",
                        connectionManager.getDevice().getAddress());
            }
            sendToClients(1, data);
        } else {
            Bundle data = new Bundle();
            data.putInt(BluetoothAdapter.EXTRA_STATE, connectionManager.getState());
            if (connectionManager.getDevice() != null) {
                data.putString("device_name",
                        connectionManager.getDevice().getName());
                data.putString("address",
                        connectionManager.getDevice().getAddress());
            }
            sendToClients(1, data);
        }

        // A null intent leaves the previous notification setting in place.
        if (intent != null) {
            notificationsEnabled = intent.getBooleanExtra("com.garreno.geoconnect.ENABLE_NOTIFICATIONS", true);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
