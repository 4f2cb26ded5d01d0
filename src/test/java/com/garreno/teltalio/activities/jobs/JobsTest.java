package com.garreno.teltalio.activities.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.models.Employee;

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
        StartApp.idle();
        List<String> texts = StartApp.texts(list);
        System.out.println(texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("JOB-501")));
    }
}
