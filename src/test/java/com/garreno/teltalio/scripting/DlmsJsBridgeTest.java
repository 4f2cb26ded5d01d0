/*
 * Drives DlmsJsBridge as a workflow script would, with a real Activity and WebView under
 * Robolectric in paused looper mode. The first test starts the providers and a local Backend,
 * signs in, saves an optical port and a meter configuration, then reads each back. Results arrive
 * as JavaScript that the bridge evaluates in the page, and result() parses them. The second test
 * checks that the meter date-time octet encoding round-trips a millisecond time.
 */
package com.garreno.teltalio.scripting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.StartApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.api.SessionManager;
import backend.Backend;

/** The meter script bridge: a workflow script keeps its optical port and meter configuration and reads them back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DlmsJsBridgeTest {

    @Test
    public void aScriptsMeterConfigurationBecomesTheSelectedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.startProviders(app);
        Backend backend = Backend.start(0);
        // The finally block stops the backend even when an assertion fails, so no later test meets
        // it still running.
        try {
            // The app is pointed at the local backend before signing in, so authentication goes to
            // it.
            StartApp.pointAt(app, backend);
            SessionManager.authenticate(app, "anna", "Field#2024", "");
            AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            WebView page = new WebView(screen);
            DlmsJsBridge bridge = new DlmsJsBridge(screen, page, null, null);

            // Arguments are the success and failure callback names, then the object as relaxed
            // JSON text with unquoted keys and single quotes.
            bridge.createOrUpdateOpticalPort("ok", "failed", "{address: '00:11:22:33:44:55', name: 'Probe', index: 0}", true);
            bridge.createOrUpdateMeterConfiguration("ok", "failed", "{meter_identifier: 'meter-7', meter_baud_rate: 9600}", true);
            bridge.getMeterConfiguration("ok", "failed");
            // StartApp.idle() is called before each read so the callback script has been evaluated
            // when result() looks at it.
            StartApp.idle();
            assertEquals("meter-7", result(page).get("meter_identifier").getAsString());
            bridge.getOpticalPortByAddress("ok", "failed", "00:11:22:33:44:55");
            StartApp.idle();
            assertEquals("Probe", result(page).get("name").getAsString());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aScriptsCurrentTimeInMillisecondsIsEncodedAsThatMeterClockTime() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DlmsJsBridge bridge = new DlmsJsBridge(screen, new WebView(screen), null, null);
        // 2024-05-01 09:30:00.120 UTC, as the script's Date.now() gives it
        long now = 1714555800120L;
        // Encoding then decoding must give back the same value, milliseconds included.
        assertEquals(now, bridge.parseDateTimeOctetString(bridge.millisToDateTimeOctetString(now)));
    }

    /** The value the bridge last handed to the script's success callback ok(...). */
    private static JsonObject result(WebView page) {
        // Robolectric's WebView shadow records the last script passed for evaluation.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals("ok(", script.substring(0, 3));
        // Strips the leading ok( and the final character, the closing parenthesis, leaving just
        // the JSON argument. A trailing semicolon or space would break this.
        return JsonParser.parseString(script.substring(3, script.length() - 1)).getAsJsonObject();
    }
}
