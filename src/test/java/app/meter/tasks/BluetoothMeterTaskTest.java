/*
 * Runs a BluetoothMeterTask over a MeterFixture set to access type 1, high level security with
 * SHA-1, once with the meter's secret and once with a wrong one. Message 61 carries the result
 * bundle and message 63 the error, whose error_message holds a JSON DataAccessError.
 */
package app.meter.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.smartmeter.dlms.DlmsRequests;
import errors.DataAccessError;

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
        // A successful exchange sends no error message, and the result names the request type that
        // was asked for.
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
        // A wrong secret yields error code 203 and no result.
        assertEquals(203, new Gson().fromJson(wrong.find(63).getString("error_message"), DataAccessError.class).getCode());
    }
}
