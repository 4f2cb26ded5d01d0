package com.garreno.teltalio.actions.print.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import printer.BluetoothPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothPrinterServiceTest {

    private static void send(Messenger service, int what, Bundle data) throws Exception {
        Message message = Message.obtain(null, what);
        message.setData(data);
        service.send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void printJobReachesThePrinter() throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter("00:22:58:01:02:03");
        BluetoothPrinterService service = Robolectric.buildService(BluetoothPrinterService.class).create().startCommand(0, 1).get();
        Messenger toService = new Messenger(service.onBind(new Intent()));

        Bundle connect = new Bundle();
        connect.putString("address", printer.address.toLowerCase());
        send(toService, 1, connect);
        for (int i = 0; i < 100 && (service.socket == null || !service.socket.isConnected()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(service.outputStream);
        printer.accept(RuntimeEnvironment.getApplication(), service.socket);
        shadowOf(Looper.getMainLooper()).idle();

        Bundle job = new Bundle();
        job.putString("printData", "1B40 | 48656C6C6F0A");
        send(toService, 3, job);
        byte[] expected = {0x1B, 0x40, 'H', 'e', 'l', 'l', 'o', '\n'};
        for (int i = 0; i < 50 && printer.printed().length < expected.length; i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(expected, printer.printed());
    }
}
