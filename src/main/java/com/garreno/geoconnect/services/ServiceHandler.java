/*
 * Receives the results posted by the classic connection manager and the BLE controller and relays
 * them to the service's clients. The service is held through a WeakReference, so a message still
 * queued after the service is gone is dropped instead of keeping the service alive. Each message
 * gets a fresh Bundle and goes first to handleCommonMessage, which also updates the device name,
 * the message log, a broadcast and the notification. Only when that declines does it go to
 * handleForwardedMessage, which passes the payload on; codes neither helper knows are ignored.
 */
package com.garreno.geoconnect.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import model.ErrorResponse;

/**
 * The handler that forwards connection messages to the {@link BluetoothBackgroundService}.
 */
public class ServiceHandler extends Handler {
    /**
     * The service instance.
     */
    private final WeakReference serviceRef;

    /**
     * Instantiates a new service handler.
     *
     * @param service
     *         the service that will receive the {@link
     *         Message}.
     */
    public ServiceHandler(final BluetoothBackgroundService service) {
        // Created in the service's onCreate with the no-argument Handler constructor, so messages
        // run on the main thread's looper.
        serviceRef = new WeakReference(service);
    }

    /**
     * Helper method to handle common messages like state changes, reads, writes and the device name.
     */
    private boolean handleCommonMessage(
            final Message msg,
            final BluetoothBackgroundService service,
            final Bundle data) {
        switch (msg.what) {
            case 4:
                // save the connected device's name
                final String deviceName = msg.getData().getString("device_name");
                // The name is stored on the service, and the full message data is forwarded under
                // the same code.
                service.setDeviceName(deviceName);
                service.sendToClients(4, msg.getData());
                return true;

            case 1:
                // The sender must supply both a Bundle in obj, which is forwarded to clients, and
                // the state in arg1, which drives the notification text.
                service.sendToClients(1, (Bundle) msg.obj);
                service.handleStateChange(msg.arg1);
                return true;

            case 3:
                final String writeMessage = (String) msg.obj;
                // Written text is logged with 0 and read text with 1; this list is what code 20
                // later serializes.
                service.messages.add(new ErrorResponse(writeMessage, 0));
                data.putString("data", writeMessage);
                service.sendToClients(3, data);
                return true;

            case 2:
                final String readMessage = (String) msg.obj;
                service.messages.add(new ErrorResponse(readMessage, 1));
                data.putString("data", readMessage);
                service.sendToClients(2, data);
                // Each received text is also broadcast as PARSE_MESSAGE, and setPackage limits
                // delivery to this app.
                final Intent readIntent = new Intent("com.garreno.geoconnect.PARSE_MESSAGE");
                readIntent.setPackage(service.getPackageName());
                readIntent.putExtra("data", readMessage);
                service.sendBroadcast(readIntent);
                return true;

            case 7:
                service.sendToClients(7, null);
                return true;
        }
        return false;
    }

    /**
     * Helper method to forward remaining messages to the activity.
     */
    private boolean handleForwardedMessage(
            final Message msg,
            final BluetoothBackgroundService service,
            final Bundle data) {
        // Codes 27, 29, 38, 41, 42, 49 and 50 forward an empty Bundle, so any object on the
        // message, such as the error text BleController attaches to 41, is not passed on. The
        // other codes merge a Bundle from obj, except 28, which sends the object's text.
        switch (msg.what) {
            case 27:
                service.sendToClients(27, data);
                return true;

            case 28:
                // BleController puts a JSONObject here, so the client receives its JSON text.
                data.putString("scan_result", msg.obj.toString());
                service.sendToClients(28, data);
                return true;

            case 29:
                service.sendToClients(29, data);
                return true;

            case 31:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(31, data);
                return true;

            case 34:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(34, data);
                return true;

            case 37:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(37, data);
                return true;

            case 38:
                service.sendToClients(38, data);
                return true;

            case 39:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(39, data);
                return true;

            case 41:
                service.sendToClients(41, data);
                return true;

            case 42:
                service.sendToClients(42, data);
                return true;

            case 43:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(43, data);
                return true;

            case 45:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(45, data);
                return true;

            case 47:
                data.putAll((Bundle) msg.obj);
                service.sendToClients(47, data);
                return true;

            case 49:
                service.sendToClients(49, data);
                return true;

            case 50:
                service.sendToClients(50, data);
                return true;
        }
        return false;
    }

    /**
     * Dispatch the message to the appropriate handler and forward it if needed.
     */
    protected boolean dispatchMessage(final Message msg, final BluetoothBackgroundService service) {
        // Shared by both helpers; only the one that handles the code fills it.
        final Bundle data = new Bundle();

        // The result is false only when neither helper knows the code; handleMessage ignores it.
        if (!handleCommonMessage(msg, service, data)) {
            return handleForwardedMessage(msg, service, data);
        }
        return true;
    }

    @Override
    public void handleMessage(final Message msg) {
        final BluetoothBackgroundService service = (BluetoothBackgroundService) serviceRef.get();
        // Null once the service has been garbage collected, in which case the message is dropped.
        if (service != null) {
            dispatchMessage(msg, service);
        }
    }
}
