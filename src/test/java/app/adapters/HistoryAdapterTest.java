/*
 * Before each test the providers are started, a Backend is started and the app is pointed at it,
 * and a session is opened. firstRow builds a HistoryAdapter for one customer id and polls its
 * first row until that row stops starting with "Loading" or ten seconds pass. The looper is
 * paused, so between short sleeps it calls StartApp.idle to let the adapter's posted updates run.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.StartApp;

import app.api.SessionManager;

import java.util.AbstractMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import backend.Backend;

/** The CRM history list's message rows: a customer without jobs has no history, and a failed request says so. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HistoryAdapterTest {
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    /** The first row once the server's answer (or its failure) has replaced the loading row. */
    private String firstRow(String customerId) throws Exception {
        HistoryAdapter adapter = new HistoryAdapter(context, R.string.api_uri_customer_history, new AbstractMap.SimpleEntry<>("customer_id", customerId));
        // After the deadline the loading title is returned, so the assertion fails showing that
        // text instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && adapter.getItem(0).title.startsWith("Loading")) {
            StartApp.idle();
            // The sleep gives the request time to finish before the next check.
            Thread.sleep(50);
        }
        return adapter.getItem(0).title;
    }

    @Test
    public void aCustomerWithoutJobsHasNoHistoryAndAFailedRequestSaysSo() throws Exception {
        assertEquals("No History Found", firstRow("33"));
        // With the backend stopped, the second request fails, so its row must show the error text.
        backend.stop();
        assertEquals("An error has occured", firstRow("31"));
    }
}
