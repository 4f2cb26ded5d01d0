/*
 * Starts a local server and logs in. The test then stores the frequency under the
 * employee-specific key and inspects the unique work that SyncScheduler enqueues through
 * WorkManager, before and after cancelling.
 */
package app.sync4;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garreno.teltalio.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.api.SessionManager;
import backend.Backend;
import com.garreno.teltalio.StartApp;

/**
 * The periodic sync schedule: its period follows the employee's sync frequency setting, and
 * cancelling the sync work stops all three periodic requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSchedulerTest {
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
     * Blocks on the WorkManager future and returns the first WorkInfo under that unique name; it
     * throws if nothing was enqueued under it.
     */
    private WorkInfo work(String name) throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().get(0);
    }

    @Test
    public void thePeriodFollowsTheFrequencySettingAndCancellingStopsTheSyncs() throws Exception {
        // The key is the employee id followed by syncFrequencyKey, so the setting is per employee.
        // It is saved before resetSchedule runs.
        AppPreferences.saveInt(context, AppPreferences.getEmployeeId(context) + AppPreferences.syncFrequencyKey, 2);
        SyncScheduler scheduler = new SyncScheduler(context);

        scheduler.resetSchedule();

        // With frequency 2, the new-jobs sync repeats every 60 minutes.
        assertEquals(TimeUnit.MINUTES.toMillis(60), work("sync_new_jobs_periodically_job_service").getPeriodicityInfo().getRepeatIntervalMillis());
        // The retry sync repeats every 120 minutes, twice the new-jobs period.
        assertEquals(TimeUnit.MINUTES.toMillis(120), work("sync_retry_periodically_job_service").getPeriodicityInfo().getRepeatIntervalMillis());
        // The stores sync is only checked for being enqueued, not for its period.
        assertEquals(WorkInfo.State.ENQUEUED, work("sync_stores_periodically_service_tag").getState());

        // A single cancel call is expected to reach all three unique works.
        scheduler.cancelSyncWork();

        assertEquals(WorkInfo.State.CANCELLED, work("sync_new_jobs_periodically_job_service").getState());
        assertEquals(WorkInfo.State.CANCELLED, work("sync_retry_periodically_job_service").getState());
        assertEquals(WorkInfo.State.CANCELLED, work("sync_stores_periodically_service_tag").getState());
    }
}
