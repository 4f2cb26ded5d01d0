package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.crm.activities.MainCRMActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import backend.Backend;

/** The CRM and project jobs: a logged-in user searches the server's customers and opens one; searches the project list, which syncs from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrmTest {
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        backend = Backend.start(0);
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        // The app's workers (the project sync among them) run as soon as they are enqueued.
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new androidx.work.Configuration.Builder().setExecutor(new androidx.work.testing.SynchronousExecutor()).build());
        StartApp.pointAt(context, backend);
        Activity welcome = StartApp.waitForNextScreen(StartApp.logIn(Robolectric.buildActivity(Login.class).setup().get(), "anna", "Field#2024"), 60000);
        assertEquals(StartApp.texts(welcome).toString(), "WelcomeScreenActivity", welcome.getClass().getSimpleName());
        assertEquals("Anna", com.garreno.teltalio.utils.AppPreferences.getCurrentEmployee(context).getFirstName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Types into the screen's autocomplete field, waits for the server's suggestions and taps the first. */
    static void pick(Activity screen, int field, String typed) throws Exception {
        AutoCompleteTextView auto = screen.findViewById(field);
        auto.requestFocus();
        auto.setText(typed);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && auto.getAdapter().getCount() == 0) {
            StartApp.idle();
            Thread.sleep(50);
        }
        // The tap on the first suggestion row the list shows.
        auto.getOnItemClickListener().onItemClick(null, auto.getAdapter().getView(0, null, null), 0, 0);
        StartApp.idle();
    }

    @Test
    public void aCustomerFoundOnTheServerOpensWithItsDetailsContactsAndHistory() throws Exception {
        Activity search = Robolectric.buildActivity(MainCRMActivity.class,
                new Intent(context, MainCRMActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)).setup().get();
        pick(search, R.id.autoCustomer, "bakery");
        assertEquals("C-31", ((TextView) search.findViewById(R.id.txtCustomerIdentifier)).getText().toString());
        search.findViewById(R.id.btnOK).performClick();

        Activity customer = StartApp.waitForNextScreen(search, 5000);
        assertEquals("CRMCustomerActivity", customer.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 10000;
        WebView details = customer.findViewById(R.id.webviewDetails);
        while (System.currentTimeMillis() < end && shadowOf(details).getLastLoadDataWithBaseURL() == null) {
            StartApp.idle();
            Thread.sleep(50);
        }
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("Storgatan 1"));
        assertTrue(StartApp.texts(customer).contains("Holm Bakery"));
    }

    @Test
    public void aProjectSearchSyncsTheProjectsFromTheServer() throws Exception {
        Activity projects = Robolectric.buildActivity(com.garreno.teltalio.projects.fragments.ProjectsActivity.class,
                new Intent(context, com.garreno.teltalio.projects.fragments.ProjectsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        ((TextView) projects.findViewById(R.id.searchProjectsEditText)).setText("rollout");
        projects.findViewById(R.id.searchButton).performClick();
        StartApp.idle();
        // The search ran the app's project sync against the server (the test WorkManager runs it at once).
        assertEquals(androidx.work.WorkInfo.State.SUCCEEDED, androidx.work.WorkManager.getInstance(context)
                .getWorkInfosByTag(com.garreno.teltalio.tasks.SyncProjectsWorker.class.getName()).get().get(0).getState());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !StartApp.texts(projects).contains("Uppsala meter rollout")) {
            StartApp.idle();
            Thread.sleep(50);
        }
        assertTrue(StartApp.texts(projects).toString(), StartApp.texts(projects).contains("Uppsala meter rollout"));
        assertTrue(!StartApp.texts(projects).contains("Nyberg Flats heating service"));
    }
}
