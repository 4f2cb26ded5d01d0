package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.jobs.JobReassignActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.api.SessionManager;
import app.api.JobActions;
import app.data.store.DatabaseHelpers;
import app.sync5.SyncScheduler;
import backend.Backend;

/**
 * Creating a job from the home menu and reassigning one, through the screens' view models that the
 * app's component makes with their saved state, and on to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JobCreateTest {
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
        SyncScheduler.enqueueSyncAction(context, 12, 0); // the colleagues
        runQueuedSync();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aJobCreatedFromTheHomeMenuOpensInTheViewerAndReachesTheServer() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        shadowOf(home).clearNextStartedActivities();
        clickRow(home.findViewById(R.id.recycler_view), android.R.id.text1, "Create job");
        Activity create = StartApp.waitForNextScreen(home, 2000);

        clickRow(waitForRows(create.findViewById(R.id.recycler_view)), R.id.job_template_name, "Meter inspection");
        create.findViewById(R.id.btnOK).performClick();
        Intent viewer = waitForStart(create);

        Job job = (Job) DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(viewer.getIntExtra("job_id", -1));
        assertEquals("Meter inspection", job.getJobTemplate().getName());
        assertEquals(employee.getID(), job.getEmployee().getID());

        // The job options' "sync" sends the jobs made on the device.
        SyncScheduler.enqueueSyncType10(context);
        runQueuedSync();
        DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().refresh(job);
        JsonObject held = backend.store().find("jobs", "id", job.getServerID());
        assertEquals("Meter inspection", held.getAsJsonObject("job_template").get("name").getAsString());
        assertEquals(7, held.getAsJsonObject("employee").get("id").getAsInt());
    }

    @Test
    public void aJobReassignedToAColleagueIsHeldByTheServerForThem() throws Exception {
        Job job = employee.getCompany().getJobByServerId(501);
        Intent open = new Intent(context, JobReassignActivity.class).putExtra("job_id", job.getID().intValue());
        Activity reassign = Robolectric.buildActivity(JobReassignActivity.class, open).setup().get();

        clickRow(waitForRows(reassign.findViewById(R.id.employeeListView)), R.id.radioButton, "Otto");
        reassign.findViewById(R.id.btnOK).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForStart(reassign);

        JsonObject held = backend.store().find("jobs", "id", 501);
        assertEquals(8, held.getAsJsonObject("employee").get("id").getAsInt());
    }

    /** Runs what waits in the app's "sync now" queue, as WorkManager would once the network is there. */
    private void runQueuedSync() throws Exception {
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }
    }

    /** Runs the main looper and its frames until the list shows rows (its loaders work off the main thread). */
    private static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return list;
    }

    private static void clickRow(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(textId);
            if (shown.getText().toString().contains(text)) (shown.hasOnClickListeners() ? shown : list.getChildAt(i)).performClick();
        }
    }

    /** The next screen the app starts from this one, once its background work is done. */
    private static Intent waitForStart(Activity screen) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            StartApp.idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }
}
