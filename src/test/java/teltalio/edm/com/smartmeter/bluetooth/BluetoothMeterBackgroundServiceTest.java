/*
 * Drives BluetoothMeterBackgroundService through its Messenger interface under Robolectric. A
 * client Messenger on the main looper is registered as the reply target. A read message then
 * carries a Bundle list of two DLMS requests, and the test pumps the main looper until a reply
 * with what 61 or 63 arrives. The reply's JSON, the serial settings the fixture's probe last
 * received and today's report file are then checked against the fixture's meter.
 */
package teltalio.edm.com.smartmeter.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.meter.tasks.MeterFixture;
import app.smartmeter.dlms.DlmsRequests;
import app.smartmeter.dlms.ReportFiles;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothMeterBackgroundServiceTest {

    @Test
    public void readingOfClockAndRegisterComesBackAsMessage61() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The fixture owns the probe and meter objects that the assertions inspect later
        // (probe.lastSettings and meter.clock).
        MeterFixture fixture = new MeterFixture(context, "12345678");
        BluetoothMeterBackgroundService service = Robolectric.buildService(BluetoothMeterBackgroundService.class).create().get();
        // The binder returned by onBind is wrapped so that send() delivers straight to the
        // service, the way a bound client would.
        Messenger toService = new Messenger(service.onBind(new Intent()));
        List<Message> replies = new ArrayList<>();
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the Looper recycles the original
                // once handleMessage returns. Keeping msg itself would leave a reused, cleared
                // message in the list.
                replies.add(Message.obtain(msg));
            }
        });
        // Only this registration message carries replyTo, and the read below has none. It must be
        // sent first, or the service has nowhere to send the result.
        Message register = Message.obtain(null, -2147483647);
        register.replyTo = replyTo;
        toService.send(register);

        ArrayList requests = new ArrayList();
        // The reply array is expected to follow this order: index 0 holds the clock value and
        // index 1 holds the register read by the get for attribute 2 of class 3.
        requests.add(DlmsRequests.createRequest(2));
        requests.add(DlmsRequests.buildRequestFrom("get", "3", "0100010800FF", "2", null));
        Bundle data = new Bundle();
        data.putParcelableArrayList("request_list", requests);
        Message read = Message.obtain(null, 60);
        read.setData(data);
        toService.send(read);

        Message result = null;
        // The loop polls up to 600 rounds with a 100 ms sleep each, about 60 s. Each round idles
        // the main looper so the reply Handler runs. A 63 reply also ends the wait, so the
        // assertEquals below reports it instead of failing on a null.
        for (int i = 0; i < 600 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : replies) {
                if (m.what == 61 || m.what == 63) {
                    result = m;
                }
            }
            Thread.sleep(100);
        }
        assertNotNull(result);
        assertEquals(61, result.what);
        // This is an exact string comparison, so the key order and quoting of the settings sent to
        // the probe must match.
        assertEquals("{\"BAUDRATE\":\"9600\",\"MODE\":\"USER\",\"FRAME\":\"8N1\"}", fixture.probe.lastSettings);
        JsonArray responses = JsonParser.parseString(result.getData().getString("get_response")).getAsJsonArray();
        JsonObject clock = responses.get(0).getAsJsonObject().getAsJsonObject("value");
        assertEquals(fixture.meter.clock.getTimeInMillis(), clock.get("time_ms").getAsLong());
        JsonObject register2 = responses.get(1).getAsJsonObject().getAsJsonArray("values").get(0).getAsJsonObject();
        // The register arrives as a hex string under DoubleLongUnsigned; parsed in base 16, it
        // must give 123456.
        assertEquals(123456L, Long.parseLong(register2.get("DoubleLongUnsigned").getAsString(), 16));
        // The service must have logged the association response and an AttributeId element to the
        // file that ReportFiles names for today.
        String report = new String(java.nio.file.Files.readAllBytes(ReportFiles.getTodayLogFile(context).toPath()));
        assertTrue(report.contains("ASSOCIATION RESPONSE") && report.contains("<AttributeId Value=\"02\" />"));
    }
}
