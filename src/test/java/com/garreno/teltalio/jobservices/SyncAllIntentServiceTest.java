/*
 * Tests the sync jobs against a local Backend server: full sync, asset sync, job and form sync,
 * and the new-jobs sync, plus shifts, tracks, queued HTTP requests, clean-up, stores, stashes and
 * step alarms. logIn authenticates a user and takes the default database helper. Each test then
 * seeds rows either in the server's store through backend.store() or in the local DAOs. It starts
 * the sync either by enqueueing it through one of the SyncScheduler classes and releasing it with
 * WorkManager's test driver, or by calling a sync method directly. The assertions then compare the
 * local rows with the server's store. runQueuedSync releases only the "sync_now_job_service"
 * unique work, so syncs queued under other names are released by the test itself.
 */
package com.garreno.teltalio.jobservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Store;
import com.garreno.teltalio.models.StoreStash;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.tasks.CleanUpTaskWorker;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.api.SessionManager;
import app.api.StepAlarmSync;
import app.api.StoreStashSync;
import app.api.TrackSync;
import app.data.store.DatabaseHelpers;
import app.errors.SyncFailures;
import app.sync5.SyncRetrier;
import app.sync5.SyncScheduler;
import app.sync6.ApiRequestBuilder;
import backend.Backend;
import com.garreno.teltalio.StartApp;

/**
 * The sync jobs against the backend stand-in, each started the way the app starts it: a request
 * that app.sync5.SyncScheduler puts into WorkManager, run by WorkManager's test driver.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAllIntentServiceTest {
    private Backend backend;
    private Context context;
    private DatabaseHelper helper;
    private Employee employee;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = StartApp.startServer(context);
        employee = SessionManager.authenticate(context, "anna", "Field#2024", "");
        // The default helper is taken only after authenticate has returned.
        helper = DatabaseHelpers.getDefaultHelper();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Runs what waits in the app's "sync now" queue. */
    private void runQueuedSync() throws Exception {
        // get() waits on WorkManager's future. Only ENQUEUED entries are released, and under the
        // test driver, marking constraints met is what lets each one start.
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
            }
        }
    }

    @Test
    public void fullSyncFillsTheDatabaseFromTheServer() throws Exception {
        // The table starts empty, so every template counted afterwards came from the sync.
        assertEquals(0, helper.getJobTemplateRuntimeDao().countOf());

        // What the sync prints: the app's asset replacements hold no address that isn't one.
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // System.err is restored in finally, so later output is not lost even when the sync
        // throws.
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(printed, true));
        try {
            SyncScheduler.enqueueFullSync(context);
            runQueuedSync();
        } finally {
            System.setErr(err);
        }
        // The captured output is passed as the message, so a failure shows exactly what was
        // printed.
        assertFalse(printed.toString(), printed.toString().contains("AssetReplacementCache"));

        JobTemplate template = (JobTemplate) helper.getJobTemplateRuntimeDao().queryForId(1);
        assertEquals("Meter exchange", template.getName());
        // The counts are compared with the server's own store, so adding templates on the server
        // does not break this test.
        assertEquals(backend.store().all("job_templates").size(), helper.getJobTemplateRuntimeDao().countOf());
        assertEquals(1, helper.getJobTemplateFieldRuntimeDao().queryForEq("job_template_id", 1).size());
        assertEquals(2, helper.getJobTemplateWorkflowRuntimeDao().queryForEq("job_template_id", 1).size());
        assertEquals(2, helper.getTeamEmployeeRuntimeDao().countOf());
        assertEquals(2, helper.getTeamJobTemplateRuntimeDao().countOf());
        assertEquals(backend.store().all("form_templates").size(), helper.getFormTemplateRuntimeDao().countOf());
        assertEquals(1, helper.getCompanyFileUploadRuntimeDao().countOf());
        assertEquals(1, helper.getJobRuntimeDao().queryForEq(Job.SERVERID_FIELD_NAME, 501).size());
    }

    @Test
    public void theAssetSettingsStayWhenTheServerCantBeReachedForTheAssetSync() throws Exception {
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync();
        // The full sync leaves 3 asset company statuses. Once the server is stopped, the asset
        // sync cannot reach it and must leave those 3 rows in place rather than clear them.
        assertEquals(3, helper.getAssetCompanyStatusDao().countOf());

        backend.stop();
        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();

        assertEquals(3, helper.getAssetCompanyStatusDao().countOf());
    }

    @Test
    public void anAssetTemplateWithAMistypedValueLeavesTheStoredTemplateAsItWas() throws Exception {
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync();
        // The test relies on find returning the stored object itself, so changing it changes what
        // the server serves on the next request.
        JsonObject template = backend.store().find("asset_templates", "id", 1);
        template.addProperty("name", "Gas meter");
        // The newer updated_on makes the template count as changed, while the non-boolean is_part
        // makes it invalid. The stored template must therefore keep its old name, Electricity
        // meter.
        template.addProperty("updated_on", "2026-12-02 08:00:00");
        template.addProperty("is_part", "sometimes");

        SyncScheduler.enqueueAssetsSync(context);
        runQueuedSync();

        assertEquals("Electricity meter", helper.getAssetTemplateRuntimeDao().queryForId(1).getName());
    }

    @Test
    public void aTemplateDeletedOnTheServerIsFlaggedAndAChangedOneFetchedAgain() throws Exception {
        SyncScheduler.enqueueFullSync(context);
        runQueuedSync();
        JsonObject removed = backend.store().find("job_templates", "id", 2);
        // A template deleted on the server stays in the local table with its deleted flag set,
        // which is why queryForId(2) still finds it.
        removed.addProperty("is_deleted", true);
        removed.addProperty("updated_on", "2026-12-01 10:00:00");
        JsonObject renamed = backend.store().find("job_templates", "id", 1);
        renamed.addProperty("name", "Meter exchange (smart)");
        renamed.addProperty("updated_on", "2026-12-01 10:00:00");

        SyncScheduler.enqueueJobsAndFormsSync(context);
        runQueuedSync();

        assertTrue(((JobTemplate) helper.getJobTemplateRuntimeDao().queryForId(2)).isIsDeleted());
        assertEquals("Meter exchange (smart)", ((JobTemplate) helper.getJobTemplateRuntimeDao().queryForId(1)).getName());
    }

    @Test
    public void aJobAddedOnTheServerComesWithThePeriodicNewJobsSync() throws Exception {
        // deepCopy leaves job 501 untouched on the server; the copy becomes job 506 with its own
        // identifier.
        JsonObject added = backend.store().find("jobs", "id", 501).deepCopy();
        added.addProperty("id", 506);
        added.addProperty("identifier", "JOB-506");
        backend.store().add("jobs", added);

        // The periodic SyncNewJobsWorker, when it is due, queues the jobs-and-forms sync.
        new app.sync4.SyncScheduler(context).resetSchedule();
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_new_jobs_periodically_job_service").get()) {
            // A periodic request has an initial delay, so both the delay and the constraints are
            // marked met before it can run.
            WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(info.getId());
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }

        assertEquals("JOB-506", employee.getCompany().getJobByServerId(506).getIdentifier());
        // SyncFailures is a single shared collector, and the new-jobs failure message must not be
        // among its failed_syncing entries.
        List<String> failed = SyncFailures.getInstance().toBundle().getStringArrayList("failed_syncing");
        assertFalse(failed.toString(), failed.contains("Syncing new jobs failed"));
    }

    @Test
    public void aShiftChangedOnTheDeviceReachesTheServerOnTheNextSync() throws Exception {
        Shift shift = new Shift();
        shift.setCompany(employee.getCompany());
        shift.setEmployee(employee);
        shift.setStartOn(1765000000L);
        // The stop time is 28800 seconds, or 8 hours, after the start; the dirty flag marks the
        // shift for upload, and the sync must clear it.
        shift.setStopOn(1765028800L);
        shift.setDirty(true);
        helper.getShiftRuntimeDao().create(shift);

        // requestSync queues under the unique name that runQueuedSync releases.
        SyncScheduler.requestSync(context);
        runQueuedSync();

        List<JsonObject> shifts = backend.store().all("shifts");
        assertEquals(1, shifts.size());
        assertEquals("1765028800", shifts.get(0).get("stop_on").getAsString());
        helper.getShiftRuntimeDao().refresh(shift);
        assertFalse(shift.getDirty());
    }

    @Test
    public void aTrackTheServerRefusedIsSentByTheRetrierOnceTheServerTakesIt() throws Exception {
        // The numeric arguments are passed to createTrack as they stand.
        Track track = TrackSync.createTrack(context, employee, 59.33, 18.07, 20, 1.5, 90, 5, "gps", 0, 80);
        // The server answers, but refuses the track (status false: it has no such endpoint there).
        AppPreferences.setAppUri(context, "anna", backend.url() + "/refusing");
        assertFalse(TrackSync.sendTrack(track));
        assertTrue(track.isDirty());

        // The real URI is set again before retryAll, which then sends the dirty track and clears
        // its flag.
        AppPreferences.setAppUri(context, "anna", backend.url());
        new SyncRetrier(context, employee, helper, SyncFailures.getInstance()).retryAll();

        assertEquals("59.33", backend.store().all("tracks").get(0).get("lat").getAsString());
        helper.getTrackRuntimeDao().refresh(track);
        assertFalse(track.isDirty());
    }

    /** A request kept for the HTTP queue, as a job's script stores it. */
    public static HTTPSender queueRequest(DatabaseHelper helper, Employee employee, Backend backend, boolean dirty) {
        HTTPSender sender = new HTTPSender();
        sender.setCompany(employee.getCompany());
        sender.setEmployee(employee);
        sender.setUrl(backend.url() + "/hooks/meter-read");
        sender.setMethod("post");
        sender.setHeaders("{}");
        sender.setPostParams("{\"reading\": \"1234.5\"}");
        sender.setMaxRetries(2);
        sender.setDirty(dirty);
        helper.getHttpSenderRuntimeDao().create(sender);
        return sender;
    }

    @Test
    public void aQueuedHttpRequestIsSent() throws Exception {
        HTTPSender sender = queueRequest(helper, employee, backend, true);

        SyncScheduler.enqueueHttpSenderRetriesSync(context);
        runQueuedSync();

        // The server records each incoming hook in "received_requests", keeping the body fields
        // and the request path.
        JsonObject received = backend.store().all("received_requests").get(0);
        assertEquals("1234.5", received.get("reading").getAsString());
        assertEquals("/hooks/meter-read", received.get("path").getAsString());
        helper.getHttpSenderRuntimeDao().refresh(sender);
        assertFalse(sender.isDirty());
        // The last response code and body are saved on the sender row once it has been sent.
        assertEquals(200, sender.getLastReponseCode());
        assertNotNull(sender.getLastReponseString());
    }

    /**
     * Creates a fresh template for each job and stores the job with dirty false, so it counts as
     * already synced.
     */
    private Job job(int statusId) {
        JobTemplate template = new JobTemplate();
        template.setName("Meter exchange");
        helper.getJobTemplateRuntimeDao().create(template);
        Job job = new Job();
        job.setCompany(employee.getCompany());
        job.setJobTemplate(template);
        job.setJobStatus(helper.getJobStatusRuntimeDao().queryForId(statusId));
        job.setDirty(false);
        helper.getJobRuntimeDao().create(job);
        return job;
    }

    @Test
    public void theCleanUpRemovesFinishedJobsAndSentRequestsAndKeepsWhatIsStillOpen() throws Exception {
        // The clean-up must delete the job with status 3 and the request that is not dirty, and
        // keep the job with status 5 and the dirty request.
        Job completed = job(3);
        Job inProgress = job(5);
        HTTPSender sent = queueRequest(helper, employee, backend, false);
        HTTPSender unsent = queueRequest(helper, employee, backend, true);

        // The assertions follow directly, so the test relies on the enqueued clean-up having
        // finished by the time enqueue returns.
        CleanUpTaskWorker.enqueue(context);

        assertNull(helper.getJobRuntimeDao().queryForId(completed.getID()));
        assertNotNull(helper.getJobRuntimeDao().queryForId(inProgress.getID()));
        assertNull(helper.getHttpSenderRuntimeDao().queryForId(sent.getID()));
        assertNotNull(helper.getHttpSenderRuntimeDao().queryForId(unsent.getID()));
    }

    @Test
    public void theCleanUpChosenInTheStorageSettingsKeepsAJobCompletedAnHourAgoUntilItIsAWeekOld() throws Exception {
        AppPreferences.saveInt(context, employee.getID() + AppPreferences.clearDownSettingKey, 1); // "once synced"
        Job completed = job(3);
        // 3600 seconds makes the job one hour old.
        completed.setCreatedOn(com.garreno.teltalio.utils.DateTimeUtils.nowEpochSeconds() - 3600);
        helper.getJobRuntimeDao().update(completed);
        // The job survives this run. The same call also sets up the "PeriodicCleanUpTaskWorker"
        // unique work that is released below.
        StartApp.cleanUpAfterAWeek(context);

        assertNotNull(helper.getJobRuntimeDao().queryForId(completed.getID()));

        // a second later the job has turned a week old, and the next run takes its cut-off from its own time
        Thread.sleep(1000);
        // 3600 * 24 * 7 = 604800 seconds, so the job is now exactly one week old.
        completed.setCreatedOn(com.garreno.teltalio.utils.DateTimeUtils.nowEpochSeconds() - 3600 * 24 * 7);
        helper.getJobRuntimeDao().update(completed);
        for (androidx.work.WorkInfo info : androidx.work.WorkManager.getInstance(context).getWorkInfosForUniqueWork("PeriodicCleanUpTaskWorker").get()) {
            // setPeriodDelayMet triggers the next periodic run, which must now delete the job.
            WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(info.getId());
        }
        assertNull(helper.getJobRuntimeDao().queryForId(completed.getID()));
    }

    @Test
    public void thePeriodicStoresSyncFetchesAStashWithItsStores() throws Exception {
        // Gson's parseString reads leniently, so it accepts the unquoted keys and single quotes.
        // The schema maps the item's serial to field1 and its model to field2, which is why the
        // stored Store shows M-100 and E350.
        backend.store().add("store_schemas", JsonParser.parseString("{id: 7, company_id: 1, api_name: 'meters', name: 'Meters', item: {name: 'serial', identifier: 'serial', data_schema: '{}',"
                + " fields: {field1: 'serial', field2: 'model', field3: 'site', field4: 'note', datetime1: 'installed'}, loc: {lat: 'lat', lng: 'lng'}}}").getAsJsonObject());
        backend.store().add("store_stashes", JsonParser.parseString("{id: 3, company_id: 1, identifier: 'STOCK', name: 'Meter stock', description: 'Van stock', store_schema_id: 7,"
                + " last_cache_updated_on: '2026-12-01 10:00:00', content: [{serial: 'M-100', model: 'E350', lat: 53.3, data: {}}]}").getAsJsonObject());

        // scheduleStoresSync(false) queues the periodic work under
        // "sync_stores_periodically_service_tag", which is released just below.
        new app.sync4.SyncScheduler(context).scheduleStoresSync(false);
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("sync_stores_periodically_service_tag").get()) {
            WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(info.getId());
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(info.getId());
        }

        assertEquals("Meter stock", helper.getStoreStashDao().queryForId(3).getName());
        Store store = helper.getStoreDao().queryForAll().get(0);
        assertEquals("M-100", store.getField1());
        assertEquals("E350", store.getField2());
    }

    @Test
    public void aStashTheServerNoLongerListsIsRemoved() throws Exception {
        // This stash is only created locally, so the server's stash list cannot contain it.
        StoreStash stash = new StoreStash();
        stash.setCompany(employee.getCompany());
        stash.setName("Old stock");
        helper.getStoreStashDao().create(stash);

        // Called directly with a new ApiRequestBuilder; WorkManager is not involved. It must
        // return true and delete the stash that the server does not list.
        assertTrue(StoreStashSync.syncStoreStashes(context, new ApiRequestBuilder(), employee));

        assertNull(helper.getStoreStashDao().queryForId(stash.getId()));
    }

    @Test
    public void aSentStepAlarmKeepsTheServerId() throws Exception {
        StepAlarm alarm = new StepAlarm();
        alarm.setCompany(employee.getCompany());
        alarm.setAlarmedBy(employee);
        alarm.setStepName("Meter read");
        alarm.setDirty(true);
        helper.getStepAlarmDao().create(alarm);

        // Sending the alarm makes the server assign it an id, which must be written back to the
        // local row.
        assertTrue(StepAlarmSync.syncAlarm(context, alarm));

        int serverId = backend.store().all("step_alarms").get(0).get("id").getAsInt();
        // Integer.valueOf boxes the server id, so it compares equal to the Integer that
        // getServerID returns.
        assertEquals(Integer.valueOf(serverId), helper.getStepAlarmDao().queryForId(alarm.getID()).getServerID());
    }

    @Test
    public void anAssetTemplateTriggerAndDocumentationFileComeWithTheFullSync() throws Exception {
        // Adds trigger 31, linked to asset company trigger 1, and documentation file 61 to asset
        // template 1 on the server before the full sync.
        backend.store().find("asset_templates", "id", 1).add("asset_template_triggers", JsonParser.parseString("[{id: 31, company_id: 1, asset_template_id: 1,"
                + " asset_company_trigger_id: 1, is_used: true, created_on: '2026-12-01 08:00:00', updated_on: '2026-12-01 08:00:00', created_by: 7, updated_by: 7}]"));
        backend.store().find("asset_templates", "id", 1).addProperty("documentation_s3file_id", 61);

        SyncScheduler.enqueueFullSync(context);
        runQueuedSync();

        assertEquals(Integer.valueOf(1), helper.getAssetTemplateTriggerRuntimeDao().queryForId(31).getAssetCompanyTrigger().getId());
        AssetTemplate template = helper.getAssetTemplateRuntimeDao().queryForId(1);
        assertEquals(61, template.getDocumnetationS3FileId());
        // The server's template has no diagram file set, so the stored diagram file id is 0.
        assertEquals(0, template.getDiagramS3FileId());
    }
}
