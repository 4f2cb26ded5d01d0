/*
 * Drives the Bluetooth background service three ways. One test uses its bound Messenger to connect
 * to a device, write a line and read one back. One uses the Bluetooth screen's toolbar menu to
 * request discoverability and to stop and start the service after a confirmation dialog. One sends
 * the stop action of the service's notification. Each test builds the service with Robolectric,
 * and where the screen is involved, registers that instance's binder so the screen's bindService
 * reaches it. Progress depends on idling the shared main looper, because replies, dialogs and
 * broadcasts are all handled there.
 */
package com.garreno.geoconnect.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.garreno.geoconnect.ui.BluetoothActivity;
import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import printer.BluetoothPrinter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBackgroundServiceTest {

    @Test
    public void connectsSendsAndReadsLines() throws Exception {
        BluetoothPrinter device = new BluetoothPrinter("00:22:58:0A:0B:0C");
        BluetoothBackgroundService service = Robolectric.buildService(BluetoothBackgroundService.class).create().get();
        // Messages sent through this Messenger are handled by the service's handler, and replies
        // come back to the reply messenger registered just below.
        Messenger toService = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new ArrayList<>();
        // The first message (what -2147483647) carries only replyTo, giving the service a
        // Messenger to answer on.
        Message register = Message.obtain(null, -2147483647);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Android recycles a Message once handleMessage returns, so a copy is kept rather
                // than the original.
                replies.add(Message.obtain(msg));
            }
        });
        toService.send(register);

        Bundle connect = new Bundle();
        connect.putString("address", device.address);
        connect.putBoolean("secure", true);
        // The message with what 6 carries the device address and the secure flag in its data
        // Bundle.
        Message message = Message.obtain(null, 6);
        message.setData(connect);
        toService.send(message);
        // Waits up to 50 rounds of 100 ms, idling the main looper each time so the service's
        // handler runs, until the connection manager reports state 3.
        for (int i = 0; i < 50 && service.connectionManager.getState() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(3, service.connectionManager.getState());
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.address)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // device.serve receives a supplier returning this socket, and the test later writes the
        // device's answer into the same socket's input feeder.
        device.serve(RuntimeEnvironment.getApplication(), () -> socket);

        Bundle line = new Bundle();
        line.putString("data", "PING");
        // The message with what 8 carries the text to send; the final assertion expects the device
        // to receive it followed by a newline.
        message = Message.obtain(null, 8);
        message.setData(line);
        toService.send(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The trailing newline ends the line; the reply the service sends back carries "PONG"
        // without it.
        shadowOf(socket).getInputStreamFeeder().write("PONG\n".getBytes(StandardCharsets.US_ASCII));
        boolean read = false;
        // Each round rescans every reply received so far, and |= keeps read true once a matching
        // message with what 2 has appeared.
        for (int i = 0; i < 50 && !read; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : replies) {
                read |= m.what == 2 && "PONG".equals(m.getData().getString("data"));
            }
        }
        assertTrue(read);
        assertEquals("PING\n", new String(device.printed(), StandardCharsets.US_ASCII));
    }

    @Test
    public void screenMenuMakesDiscoverableAndTogglesService() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), BluetoothBackgroundService.class);
        // the screen starts and binds the service itself, as the app's does
        ServiceController<BluetoothBackgroundService> controller = Robolectric.buildService(BluetoothBackgroundService.class).create();
        // Registering the binder for this component makes the screen's bindService connect to the
        // controller's instance instead of a second one.
        app.setComponentNameAndServiceForBindService(service, controller.get().onBind(new Intent()));
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // Setting up the screen must have started the service. The started intent is then passed
        // to startCommand so onStartCommand runs as it would after a real startService.
        Intent started = app.getNextStartedService();
        assertEquals(service, started.getComponent());
        controller.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu shows each item's word, and each is pressed there as a user does.
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertEquals(screen.getString(R.string.make_discoverable), menu.findItem(R.id.action_make_discoverable).getTitle().toString());
        assertEquals(screen.getString(R.string.toggle_bluetooth_service), menu.findItem(R.id.action_toggle_service).getTitle().toString());

        // press must report the menu item as handled, and the discoverable request must be the
        // next activity the screen started.
        assertTrue(StartApp.press(screen, R.id.action_make_discoverable));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
        // EXTRA_DISCOVERABLE_DURATION is in seconds, so the screen asks for five minutes.
        assertEquals(300, request.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = service;
        ActivityManager services = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // Reporting the service as running through the ActivityManager shadow makes the toggle
        // choose the stop branch.
        shadowOf(services).setServices(Collections.singletonList(running));
        assertTrue(StartApp.press(screen, R.id.action_toggle_service));
        // Nothing is stopped until the dialog's positive button is clicked.
        assertNull(app.getNextStoppedService());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service, app.getNextStoppedService().getComponent());
        // stopped and unbound, the service is destroyed and leaves no notification behind
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // With no running services reported, the same menu item and dialog take the start branch.
        shadowOf(services).setServices(Collections.emptyList());
        assertTrue(StartApp.press(screen, R.id.action_toggle_service));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(service, app.getNextStartedService().getComponent());
    }

    @Test
    public void notificationStopActionStopsService() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ServiceController<BluetoothBackgroundService> controller = Robolectric.buildService(BluetoothBackgroundService.class).create();
        app.setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), BluetoothBackgroundService.class), controller.get().onBind(new Intent()));
        Robolectric.buildActivity(BluetoothActivity.class).setup();
        // The started intent from the screen is delivered so the service runs onStartCommand
        // before the broadcast.
        controller.withIntent(app.getNextStartedService()).startCommand(0, 1);
        // the adapter turning on posts the notification
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The first posted notification is used, and its first action must be titled with the stop
        // text.
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Notification.Action stop = notification.actions[0];
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bluetooth_service_stop), stop.title.toString());

        // Sending the action's PendingIntent and idling the looper must lead the service to stop
        // itself rather than be stopped from outside.
        stop.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
