/*
 * Each test starts the local server, logs in, and sends requests through ApiRequestBuilder using
 * endpoint string resources. The failure helper runs a request that should throw and returns its
 * CodedException. The cases cover a server error answer, a body that is not JSON, a connection to
 * a closed port, and a replaced token that ends the session.
 */
package app.sync6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;


import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.SessionManager;
import app.errors.CodedException;
import backend.Backend;
import com.garreno.teltalio.StartApp;

/**
 * The HTTP client's rules: the URL is the API setting plus the endpoint's path, the employee's
 * username and token go with each request, and each kind of failure maps to its error source.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestBuilderTest {
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Returns the CodedException the request throws and fails the test if it returns normally; the
     * final return is never reached, because fail throws.
     */
    private CodedException failure(Runnable request) {
        try {
            request.run();
        } catch (CodedException e) {
            return e;
        }
        fail("the request succeeded");
        return null;
    }

    @Test
    public void aRequestReachesTheEndpointAsTheSignedInEmployee() throws Exception {
        JSONObject team = new ApiRequestBuilder().get(R.string.api_uri_team_setting).getResponseJson();

        // The team setting answer lists two employees.
        assertEquals(2, team.getJSONArray("employees").length());
    }

    @Test
    public void serverDeviceAndTransportFailuresHaveTheirOwnSource() {
        ContentValues unknown = new ContentValues();
        unknown.put("template_id", "99");
        // A template id the server does not know comes back as a 404 carrying the server's own
        // message and the server error source.
        CodedException server = failure(() -> new ApiRequestBuilder().post(R.string.api_uri_jobtemplate_get, unknown).getResponseJson());
        assertEquals(CodedException.ErrorSource.TELTALIO, server.getSource());
        assertEquals(404, server.getCode());
        assertTrue(server.getMessage().contains("No such template"));

        ContentValues file = new ContentValues();
        file.put("s3_file_id", "51");
        // Fetching stored file 51 gets a body that is not JSON, so parsing fails with source JSON.
        CodedException notJson = failure(() -> new ApiRequestBuilder().get(R.string.api_uri_s3file_get, file).getResponseJson());
        assertEquals(CodedException.ErrorSource.JSON, notJson.getSource());

        // Pointing this user's API setting at a closed port makes the request fail in transport;
        // it throws even without reading the response.
        AppPreferences.setAppUri(context, "anna", "http://127.0.0.1:1");
        CodedException unreachable = failure(() -> new ApiRequestBuilder().get(R.string.api_uri_team_setting));
        assertEquals(CodedException.ErrorSource.HTTP, unreachable.getSource());
        // This transport failure is marked not retryable.
        assertFalse(unreachable.isRetryable());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsTheEmployeeOut() {
        AppPreferences.setAuthToken(context, "expired");

        CodedException refused = failure(() -> new ApiRequestBuilder().get(R.string.api_uri_team_setting).getResponseJson());

        assertEquals(0, refused.getCode());
        // Besides code 0, the refused token logs the employee out.
        assertFalse(AppPreferences.isLoggedIn(context));
    }
}
