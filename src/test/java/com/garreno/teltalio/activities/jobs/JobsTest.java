package com.garreno.teltalio.activities.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.services.TeltalioMessengerBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import app.api.JobActions;
import app.api.SessionManager;
import backend.Backend;

/** The job screens, after the app's session has logged anna in and pulled her jobs from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobsTest {
    private Backend backend;
    private Context context;
    private Employee employee;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StartApp.startProviders(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        JobActions.syncJobsFromServer(context, employee);
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void theJobListShowsTheServersJobs() throws Exception {
        Activity list = Robolectric.buildActivity(JobsViewerActivity.class).setup().get();
        // The New tab counts the one new job the server holds for anna (JOB-501).
        List<String> texts = waitFor(list, "New jobs: 1");
        assertTrue(texts.toString(), texts.contains("New jobs: 1"));
    }

    @Test
    public void theViewerShowsAJobsDetails() throws Exception {
        // The viewer binds the app's messenger service: Robolectric hands the binding the service's own binder.
        Intent bind = new Intent(context, TeltalioMessengerBackgroundService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(TeltalioMessengerBackgroundService.class, bind).create().get().onBind(bind));
        com.garreno.teltalio.models.Job job = employee.getCompany().getJobByServerId(501);
        Activity viewer = Robolectric.buildActivity(JobFormViewerActivity.class, app.job.intents.JobIntents.jobIntent(job)).setup().get();
        List<String> texts = waitFor(viewer, "MTR-501");
        // Its address, customer, contact, notes and fields, as the server sent them.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Storgatan 1, Uppsala, 75320", "Holm Bakery",
                "eva.holm@example.com", "Ring the bell twice.", "Meter number", "MTR-501")));
    }

    @Test
    public void acceptingAndStartingAJobReachTheServer() throws Exception {
        com.garreno.teltalio.models.Job job = employee.getCompany().getJobByServerId(501);
        JobActions.acceptJob(context, employee, job, null);
        runQueuedSync();
        assertEquals(2, backend.store().find("jobs", "id", 501).get("job_status_id").getAsInt());
        JobActions.startJob(context, employee, job);
        runQueuedSync();
        assertEquals(3, backend.store().find("jobs", "id", 501).get("job_status_id").getAsInt());
    }

    /** Runs what waits in the app's "sync now" queue, as WorkManager would once the network is there. */
    private void runQueuedSync() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
    }

    /** Runs the main looper while the screen's loaders work off it, until the text shows or 10 s pass; returns the visible texts. */
    private static List<String> waitFor(Activity screen, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> texts;
        do {
            StartApp.idle();
            texts = StartApp.texts(screen);
            if (texts.stream().anyMatch(t -> t.contains(text))) break;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return texts;
    }
}
