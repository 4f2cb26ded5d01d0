/*
 * Sends one stored HTTP request through HTTPSenderIntentService as a script would: it queues the
 * request with SyncAllIntentServiceTest's helper, calls onHandleWork directly, and hands over a
 * ResultReceiver. It then checks the code passed back, the value the backend received, and that
 * the stored request is no longer dirty.
 */
package com.garreno.teltalio.wakefulintents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import backend.Backend;

/**
 * The HTTP queue's service, as a job's script starts it for one stored request: the request
 * reaches the server and the script's receiver gets the server's answer code.
 */
@RunWith(RobolectricTestRunner.class)
public class HTTPSenderIntentServiceTest {

    @Test
    public void aScriptsStoredRequestIsSentAndItsAnswerHandedBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        // Stopped in the finally block, so a failed assertion still shuts the backend down.
        Backend backend = Backend.start(0);
        try {
            StartApp.pointAt(context, backend);
            Employee employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
            DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
            HTTPSender sender = com.garreno.teltalio.jobservices.SyncAllIntentServiceTest.queueRequest(helper, employee, backend, true);
            // A one-element array, because the anonymous receiver can only write through an
            // effectively final reference.
            int[] answer = {0};
            // A ResultReceiver with no Handler calls onReceiveResult directly on the thread that
            // sends the result, so answer is set before onHandleWork returns.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    answer[0] = resultCode;
                }
            };

            // onHandleWork is called on the test thread, so the request has been sent and answered
            // when it returns.
            Robolectric.buildService(HTTPSenderIntentService.class).create().get().onHandleWork(
                    new Intent(context, HTTPSenderIntentService.class).putExtra("id", sender.getID()).putExtra("receiver", receiver));

            assertEquals(200, answer[0]);
            assertEquals("1234.5", backend.store().all("received_requests").get(0).get("reading").getAsString());
            // refresh reloads the row from the database, so isDirty reflects what the service
            // stored, not the object's state in memory.
            helper.getHttpSenderRuntimeDao().refresh(sender);
            assertFalse(sender.isDirty());
        } finally {
            backend.stop();
        }
    }
}
