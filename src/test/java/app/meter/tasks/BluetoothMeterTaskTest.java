package app.meter.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.smartmeter.dlms.DlmsRequests;
import dlms.response.RawStringResponse;
import dlms.xml.XmlStructureParser;
import errors.DataAccessError;
import opticalprobe.Meter;
import smartmeter.TelegramHeader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothMeterTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void highLevelSecurityExchangesSha1ChallengesBothWays() throws Exception {
        MeterFixture fixture = new MeterFixture(context, "12345678", 1);
        Bundle arguments = new Bundle();
        arguments.putParcelable("request", DlmsRequests.createRequest(2));
        fixture.run(context, arguments);
        assertNull(fixture.find(63));
        assertEquals(2, fixture.find(61).getInt("request_type"));
    }

    @Test
    public void highLevelSecurityWithAWrongSecretIsRefused() throws Exception {
        MeterFixture wrong = new MeterFixture(context, "wrong", 1);
        Bundle arguments = new Bundle();
        arguments.putParcelable("request", DlmsRequests.createRequest(2));
        wrong.run(context, arguments);
        assertNull(wrong.find(61));
        assertEquals(203, new Gson().fromJson(wrong.find(63).getString("error_message"), DataAccessError.class).getCode());
    }

    @Test
    public void mbusScanListsTheChannelsTheMeterHeard() throws Exception {
        MeterFixture fixture = new MeterFixture(context, "12345678");
        fixture.meter.channels.add(new Meter.Channel(0x2C2D, "11112222", 2, 4));
        fixture.meter.channels.add(new Meter.Channel(0x2C2D, "33334444", 2, 7));
        Bundle arguments = new Bundle();
        arguments.putBoolean("scan_for_devices", true);
        fixture.run(context, arguments);

        assertNull(fixture.find(63));
        RawStringResponse list = new Gson().fromJson(fixture.find(403).getString("get_response"), RawStringResponse.class);
        ArrayList<TelegramHeader> headers = XmlStructureParser.parseStructures(list.getRawValue());
        assertEquals(4, headers.size());
        assertEquals("12345678", headers.get(0).getIdentificationNumber());
        assertEquals("33334444", headers.get(3).getIdentificationNumber());
        assertEquals(7, headers.get(3).getDeviceType());
    }
}
