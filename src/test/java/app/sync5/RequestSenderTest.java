/*
 * Stores an HTTPSender aimed at a closed local port and sends it three times through
 * RequestSender. The failures are counted on the same object the test holds.
 */
package app.sync5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garreno.teltalio.models.HTTPSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.store.DatabaseHelpers;
import app.errors.ErrorLog;
import app.http.OkHttpRequest;
import okhttp3.OkHttpClient;

/**
 * A stored request that keeps failing is tried once more than its retries allow, then given up.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    @Test
    public void aRequestThatKeepsFailingIsGivenUpAfterItsRetries() {
        Context context = RuntimeEnvironment.getApplication();
        HTTPSender sender = new HTTPSender();
        // Port 1 on the loopback address is expected to refuse the connection, so every attempt
        // fails.
        sender.setUrl("http://127.0.0.1:1/hooks/unreachable");
        sender.setMethod("post");
        sender.setHeaders("{}");
        sender.setPostParams("{}");
        sender.setMaxRetries(1);
        sender.setDirty(true);
        DatabaseHelpers.getDefaultHelper().getHttpSenderRuntimeDao().create(sender);
        RequestSender requestSender = new RequestSender(context, new OkHttpRequest(new OkHttpClient(), ErrorLog.getInstance()));

        requestSender.sendWithRetry(sender, false);
        requestSender.sendWithRetry(sender, false);
        assertTrue(sender.isDirty());
        // With max retries 1, two failed sends leave the request dirty with a retry count of 2,
        // one more than allowed.
        assertEquals(2, sender.getRetryCount());

        requestSender.sendWithRetry(sender, false);
        // The third failure clears the dirty flag, so the request is given up.
        assertFalse(sender.isDirty());
    }
}
