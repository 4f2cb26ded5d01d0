/*
 * Runs the print path end to end under Robolectric with a paused main looper. A script's print
 * call on the bridge starts the printer screen, which binds to a service built in the test and
 * connects through it. A simulated printer serves that service's socket, and the test compares the
 * bytes the printer received with the expected text. The service is registered for binding before
 * the screen is built, so the screen's bind reaches this same instance, whose socket and
 * outputStream fields the test reads.
 */
package com.garreno.teltalio.actions.print.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.actions.print.BluetoothPrinterActivity;
import com.garreno.teltalio.scripting.PrintBridge;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import printer.BluetoothPrinter;

/** Printing: a script's print call opens the print screen, which connects the paired printer and prints. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BluetoothPrinterActivityTest {

    /**
     * Polls at most 300 times with 50 ms sleeps, so it gives up after about 15 s without failing;
     * the caller's next assertion reports the outcome. Each round calls StartApp.idle so that
     * callbacks posted to the loopers run between checks.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            StartApp.idle();
        }
    }

    @Test
    public void aScriptsPrintJobReachesThePairedPrinter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothPrinter printer = new BluetoothPrinter("00:22:58:01:02:03");
        // startCommand(0, 1) starts the service as well as creating it.
        BluetoothPrinterService service = Robolectric.buildService(BluetoothPrinterService.class).create().startCommand(0, 1).get();
        // Any bindService for this component in the app now gets the binder of this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothPrinterService.class), service.onBind(new Intent()));

        Activity workflow = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the bridge, so the intent it starts can be read from the
        // activity's shadow; the other five constructor arguments are null.
        new PrintBridge(workflow, null, null, null, null, null).printString("Hello");
        StartApp.idle();
        Intent open = shadowOf(workflow).getNextStartedActivity();
        assertEquals(BluetoothPrinterActivity.class.getName(), open.getComponent().getClassName());
        // The screen is built from the exact intent the bridge started, so it gets the same
        // extras.
        Activity screen = Robolectric.buildActivity(BluetoothPrinterActivity.class, open).setup().get();
        StartApp.idle();

        // The socket is passed as a supplier, so service.socket is read each time the printer
        // calls it rather than once here.
        printer.serve(app, () -> service.socket);
        ListView devices = screen.findViewById(android.R.id.list);
        // Clicks row 0, so the test relies on the paired printer being the first listed device.
        shadowOf(devices).performItemClick(0);
        // The print button must be in the layout and the service must hold an output stream before
        // the click can send anything.
        waitFor(() -> screen.findViewById(R.id.printBtn) != null && service.outputStream != null);
        screen.findViewById(R.id.printBtn).performClick();
        StartApp.idle();

        // For "Hello" this is 7 bytes: five letters plus CR and LF.
        byte[] expected = "Hello\r\n".getBytes(StandardCharsets.UTF_8);
        // Waits for at least 7 bytes, then the exact comparison fails on any extra or different
        // byte.
        waitFor(() -> printer.printed().length >= expected.length);
        assertArrayEquals(expected, printer.printed());
    }
}
