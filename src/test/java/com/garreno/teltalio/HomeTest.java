/*
 * Robolectric tests cover the home screen, its menu and drawer rows, settings, the about page, the
 * self-check, push messages and system broadcasts, each after the app has logged in against a
 * backend. Setup clears Firebase's static app, starts the app's providers, starts the backend and
 * points the app at it, then authenticates; teardown stops the backend. Tests build activities,
 * click views, drain the paused looper with StartApp.idle, and read started intents, dialogs,
 * preferences, JobScheduler jobs and WorkManager work. Helpers at the end name the last screen
 * opened, take the type of the queued sync, read Firebase's topic queue and build push messages.
 * allowPortalAndCrm edits the backend's configuration and logs in again, so it must run before the
 * home screen is built.
 */
package com.garreno.teltalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.util.Base64;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import androidx.navigation.fragment.NavHostFragment;

import com.garreno.teltalio.about.AboutPageActivity;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.diagnostics.SelfCheckActivity;
import com.garreno.teltalio.firebase.messaging.TeltalioFirebaseMessagingService;
import com.garreno.teltalio.jobservices.EmployeeSyncIntentService;
import com.garreno.teltalio.settings.SettingsActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.garreno.teltalio.activities.ShiftActivity;
import com.garreno.teltalio.activities.jobs.JobHttpIntentService;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.activities.jobs.JobsViewerActivity;
import com.garreno.teltalio.activities.webview.WebViewActivity;
import com.garreno.teltalio.assets.AssetHttpIntentService;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.crm.activities.MainCRMActivity;
import com.garreno.teltalio.projects.fragments.ProjectsActivity;
import com.google.gson.JsonObject;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.api.SessionManager;
import app.diagnostics2.DiagnosticsViewModel;
import app.sync5.SyncScheduler;
import backend.Backend;
import keystore.AndroidKeyStore;
import sync.SyncKeys;

/** The home screen, its drawer, settings, about, self-check and push messages after the app's own login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeTest {
    private Backend backend;
    private Context context;

    @Before
    public void logIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Firebase keeps its app, and through it the topic store, in static fields: this test's app starts its own.
        FirebaseApp.clearInstancesForTest();
        System.gc();
        // Providers are started on the application before the backend comes up and the app is
        // pointed at its URL.
        StartApp.startProviders(context);
        backend = Backend.start(0);
        StartApp.pointAt(context, backend);
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theHomeScreenShowsTheEmployeesMenu() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        List<String> texts = StartApp.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("Jobs", "Create job", "Assets", "Shift")));
        // Anna's company has no CRM in its mobile configuration.
        assertFalse(texts.contains(context.getString(R.string.CRM)));
    }

    @Test
    public void eachMenuAndDrawerEntryOpensItsScreen() throws Exception {
        // Called before the home screen is built, because the CRM and portal rows come from the
        // configuration that the second login loads.
        allowPortalAndCrm();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        // Drops the activities started while home was built, so opened() sees only those that the
        // clicks start.
        shadowOf(home).clearNextStartedActivities();
        RecyclerView menu = home.findViewById(R.id.recycler_view);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Scrolling first makes the RecyclerView bind row i; findViewHolderForAdapterPosition
            // returns null for a row that is not laid out, and the click would then fail.
            menu.scrollToPosition(i);
            StartApp.idle();
            menu.findViewHolderForAdapterPosition(i).itemView.findViewById(android.R.id.text1).performClick();
            StartApp.idle();
            opened.add(opened(home));
        }
        // Adapter order is expected. The location row yields a system settings action and the sync
        // row yields a dialog's first text, because opened() falls back to those when no component
        // or no activity is present.
        assertEquals(Arrays.asList(JobsViewerActivity.class.getName(), JobTabCreate.class.getName(), ProjectsActivity.class.getName(),
                AssetSearchActivity.class.getName(), Settings.ACTION_LOCATION_SOURCE_SETTINGS, ShiftActivity.class.getName(),
                context.getString(R.string.job_sync), MainCRMActivity.class.getName(), WebViewActivity.class.getName()), opened);

        opened.clear();
        // Drawer rows are clicked by id. Feedback starts a chooser, so its entry is the chooser
        // action, and the start screen row starts MainActivity again.
        for (int id : new int[] {R.id.jobs, R.id.jobCreate, R.id.projects, R.id.assets, R.id.shifts, R.id.crm, R.id.portal,
                R.id.diagnostics, R.id.feedback, R.id.startScreen}) {
            home.findViewById(id).performClick();
            opened.add(opened(home));
        }
        assertEquals(Arrays.asList(JobsViewerActivity.class.getName(), JobTabCreate.class.getName(), ProjectsActivity.class.getName(),
                AssetSearchActivity.class.getName(), ShiftActivity.class.getName(), MainCRMActivity.class.getName(),
                WebViewActivity.class.getName(), SelfCheckActivity.class.getName(), Intent.ACTION_CHOOSER, MainActivity.class.getName()), opened);
    }

    @Test
    public void theSyncRowAsksInPlainWordsBeforeItSyncs() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        StartApp.tapHomeRow(home, "Sync");
        List<String> dialog = StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.contains("Sync all your jobs and data with the server now?"));
    }

    @Test
    public void theDrawersSettingsAndLogoutRowsOpenSettingsAndLogOutToTheLoginScreen() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        StartApp.idle();
        shadowOf(home).clearNextStartedActivities();
        List<String> texts = StartApp.texts(home);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(context.getString(R.string.settings), context.getString(R.string.logout_menu_button))));

        home.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.logout).performClick();
        // Logging out ends on a screen whose login button, clicked next, must start Login;
        // preferences must already show no one logged in.
        Activity loggedOut = StartApp.waitForNextScreen(home, 0);
        assertFalse(AppPreferences.isLoggedIn(context));
        loggedOut.findViewById(R.id.loginButton).performClick();
        assertEquals(Login.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawersOfTheJobsCreateAndProjectsScreensShowTheirMenuRows() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(JobsViewerActivity.class, JobTabCreate.class, ProjectsActivity.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            ((DrawerLayout) screen.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
            // A 100 ms idle lets the drawer measure and lay out, so the widths read below are
            // final.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Each row, down to Log out, spans the drawer's width (rows side by side would get none of it).
            int width = screen.findViewById(R.id.navigationDrawerLayout).getWidth();
            for (int row : new int[] {R.id.jobs, R.id.projects, R.id.settings, R.id.logout}) {
                // The activity's simple name labels a failing check, so the screen whose drawer
                // broke is named.
                assertEquals(type.getSimpleName(), width, screen.findViewById(row).getWidth());
            }
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void thePortalPostsTheEmployeeAndCompanyToThePortalUrl() throws Exception {
        allowPortalAndCrm();
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.idle();
        home.findViewById(R.id.portal).performClick();
        // WebViewActivity is built from the very intent the portal row started, so it gets the
        // extras that the home screen put there.
        Robolectric.buildActivity(WebViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        assertEquals(backend.url() + "/portal", PostedWebView.url);
        // The body is form-encoded, and every pair, the last included, ends with &.
        assertEquals("employee_id=7&company_id=1&", PostedWebView.body);
    }

    @Test
    public void settingsOpenAtTheSyncSectionAndSaveItsChoices() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openSection only starts an intent from home. The test builds SettingsActivity from that
        // intent and expects section 2 to land on the sync fragment.
        SettingsActivity.openSection(home, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        StartApp.idle();

        NavHostFragment host = (NavHostFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(R.id.settingsSyncFragment, host.getNavController().getCurrentDestination().getId());

        CompoundButton report = settings.findViewById(R.id.syncReportSwitch);
        // One click turns the report switch on. The choice is saved under the employee id followed
        // by the show sync report key, and the switch's label becomes the on string.
        report.performClick();
        assertTrue(AppPreferences.getBooleanPref(context, AppPreferences.getEmployeeId(context) + AppPreferences.showSyncReportKey, false));
        assertEquals(context.getString(R.string.on), report.getText().toString());
    }

    @Test
    public void theSecuritySettingsMakeTheKeyPairAfterTheBiometricPrompt() throws Exception {
        // Installs the key store that KeyStore.getInstance("AndroidKeyStore") later finds, so both
        // the screen and this test can reach the key pair.
        AndroidKeyStore.install();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        StartApp.idle();
        RecyclerView sections = settings.findViewById(R.id.recycler_view);
        // Row 5 is scrolled to first so that its holder is bound; the test relies on that row
        // opening the security section with its biometric prompt.
        sections.scrollToPosition(5);
        StartApp.idle();
        sections.findViewHolderForAdapterPosition(5).itemView.performClick();
        StartApp.idle();

        // After the prompt the screen finds no key and offers to make one.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Button make = settings.findViewById(R.id.keyActionButton);
        // The make button shows only once the prompt's success is handled, so the test idles in 20
        // ms steps for up to 5 s before clicking.
        for (long end = System.currentTimeMillis() + 5000; !make.isShown() && System.currentTimeMillis() < end; Thread.sleep(20)) StartApp.idle();
        make.performClick();
        TextView key = settings.findViewById(R.id.keyInformationTextView);
        // Making the key pair gets a longer wait, up to 10 s, until the key text view shows.
        for (long end = System.currentTimeMillis() + 10000; !key.isShown() && System.currentTimeMillis() < end; Thread.sleep(20)) StartApp.idle();

        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        store.load(null);
        // The screen must show the stored certificate's public key as Base64 with DEFAULT flags,
        // line breaks included, so the expectation is encoded in the same way.
        assertEquals(Base64.encodeToString(store.getCertificate("Teltalio_Key").getPublicKey().getEncoded(), Base64.DEFAULT), key.getText().toString());
        assertEquals(context.getString(R.string.key_found_description), ((TextView) settings.findViewById(R.id.keyActionDescriptionTextView)).getText().toString());
    }

    @Test
    public void aboutListsTheLicencesAndShowsTheMitText() {
        Activity about = Robolectric.buildActivity(AboutPageActivity.class).setup().get();
        StartApp.idle();
        assertTrue(StartApp.texts(about).contains("Apache License 2.0"));

        ListView list = about.findViewById(android.R.id.list);
        // The MIT entry is expected last. performItemClick with a null view and position as id
        // fires the list's click listener, just as a tap would.
        int last = list.getAdapter().getCount() - 1;
        assertEquals("MIT License", list.getAdapter().getItem(last).toString());
        list.performItemClick(null, last, last);
        StartApp.idle();
        // The texts are joined so that a failing check prints everything on screen.
        String shown = String.join(" ", StartApp.texts(about));
        assertTrue(shown, shown.contains("Permission is hereby granted"));
    }

    @Test
    public void pushMessagesOfEachTypeReachTheirHandlerOnlyForTheLoggedInEmployee() throws Exception {
        // WorkManager is set up with a synchronous executor, so each message's enqueue has
        // finished before takeQueuedSyncType reads it.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        TeltalioFirebaseMessagingService service = Robolectric.setupService(TeltalioFirebaseMessagingService.class);
        service.onNewToken("token-1");
        assertEquals("token-1", AppPreferences.getGcmRegId(context));

        // Types 1, 2 and 4 queue a sync (type 2 queues sync type 3).
        List<Integer> queued = new ArrayList<>();
        for (int type : new int[] {1, 2, 4}) {
            service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: " + type + "}"));
            // Each queued sync is read and cancelled before the next message, so the three types
            // are taken in order.
            queued.add(takeQueuedSyncType());
        }
        assertEquals(Arrays.asList(1, 3, 4), queued);

        // Types 3 and 5 fetch a job and an asset through their services.
        service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: 3, message_body: {job_id: '1'}}"));
        service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: 5, message_body: {asset_identifier: 'A-1'}}"));
        // These types schedule JobScheduler jobs under fixed ids, and the pending job's service
        // class shows which service will fetch.
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(JobHttpIntentService.class.getName(), jobs.getPendingJob(SyncScheduler.JOB_SERVICE_ID).getService().getClassName());
        assertEquals(AssetHttpIntentService.class.getName(), jobs.getPendingJob(SyncScheduler.ASSET_SERVICE_ID).getService().getClassName());

        // Type 14 subscribes to a topic (Firebase queues the subscription until it reaches its server).
        service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: 14, message_body: {topic: 'company_1'}}"));
        // Polls for up to 5 s in 50 ms steps until the topic entry appears in Firebase's queue; on
        // failure the assertion prints the whole queue.
        for (long end = System.currentTimeMillis() + 5000; !topicQueue().contains("S!company_1") && System.currentTimeMillis() < end; Thread.sleep(50)) StartApp.idle();
        assertTrue(topicQueue(), topicQueue().contains("S!company_1"));

        // Type 8 posts a notification, for its recipient only.
        service.onMessageReceived(push("{message_recipient_employee_id: 8, message_type: 8, message_body: {notification: 'Not yours'}}"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message names a recipient other than the logged-in employee, so nothing may be
        // posted.
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: 8, message_body: {notification: 'Call the office'}}"));
        assertEquals("Call the office", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());

        // Type 10 logs out.
        service.onMessageReceived(push("{message_recipient_employee_id: 7, message_type: 10}"));
        // The logout is started from the application, so the application's started list is read,
        // not an activity's.
        assertEquals(LogoutActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSelfCheckRunsItsTestsAgainstTheServer() throws Exception {
        SelfCheckActivity check = Robolectric.buildActivity(SelfCheckActivity.class).setup().get();
        RecyclerView results = check.findViewById(R.id.recyclerView);
        // The last tests fetch the job and form templates from the server, which answers.
        String jobTemplates = context.getString(R.string.are_ok, context.getString(R.string.add_string_to_templates,
                context.getString(R.string.add_string_to_job, context.getString(R.string.app_name))));
        // The screen runs the checks as it opens; Run runs them again once those are shown, and the test waits for that
        // pass too, so that no pass is left to post its results into the next test.
        LiveData<?> passes = new ViewModelProvider(check).get(DiagnosticsViewModel.class).getResults();
        // opening holds the results value present when the opening pass's last check shows; a
        // later, different value in the LiveData marks Run's pass as done.
        Object opening = null;
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Scrolling to the last row on each try binds it, since StartApp.texts only sees rows
            // that are laid out.
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            StartApp.idle();
            if (opening == null && StartApp.texts(check).contains(jobTemplates)) {
                opening = passes.getValue();
                check.findViewById(R.id.buttonRun).performClick();
            } else if (opening != null && passes.getValue() != opening) {
                break;
            }
        }
        // Fails if either pass did not finish within the 40 s loop.
        assertTrue(opening != null && passes.getValue() != opening);
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        StartApp.idle();
        assertTrue(StartApp.texts(check).contains(jobTemplates));
        // The download menu item must start an intent whose data is the app's download address.
        StartApp.press(check, R.id.menu_download);
        assertEquals("https://downloads.fieldapp.example/fieldapp.apk", shadowOf(check).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRebootLogsTheEmployeeOutToTheLoginScreen() {
        // Cleared so that the next started activity is the one the broadcast causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.idle();

        assertFalse(AppPreferences.isLoggedIn(context));
        assertEquals(Login.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateOrAShutdownLogsTheEmployeeOutAndSyncsTheEmployees() {
        // Read before the broadcast, so the per-employee welcome key below is built from the
        // employee who was logged in.
        int employee = AppPreferences.getEmployeeId(context);
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        StartApp.idle();
        assertFalse(AppPreferences.isLoggedIn(context));
        // The update also marks the welcome screens to show again for that employee and stores a
        // non-empty last updated date.
        assertTrue(AppPreferences.getBooleanPref(context, employee + AppPreferences.showWelcomeScreensKey, false));
        assertFalse(AppPreferences.getStringPref(context, AppPreferences.lastUpdatedDateKey, "").isEmpty());
        assertEquals(EmployeeSyncIntentService.class.getName(), jobs.getPendingJob(SyncScheduler.EMPLOYEE_SERVICE_ID).getService().getClassName());
        assertEquals(Login.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Every job is cancelled first, so an employee sync pending afterwards must come from the
        // shutdown, not be left over from the update.
        jobs.cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        StartApp.idle();
        assertTrue(AppPreferences.isShutdownLogout(context));
        assertEquals(EmployeeSyncIntentService.class.getName(), jobs.getPendingJob(SyncScheduler.EMPLOYEE_SERVICE_ID).getService().getClassName());
    }

    /** The company's configuration shows the CRM and the mobile portal (on the stand-in); the employee logs in again to load it. */
    private void allowPortalAndCrm() throws Exception {
        // Edits the backend's first configuration in place; the login below fetches it with the
        // new flags and the portal URL.
        JsonObject configuration = backend.store().all("configurations").get(0);
        configuration.addProperty("can_view_crm", true);
        configuration.addProperty("can_view_portal", true);
        configuration.addProperty("mobile_portal_url", backend.url() + "/portal");
        SessionManager.authenticate(context, "anna", "Field#2024", "");
    }

    /** The screen class (or action) of the activity the home screen started last, else the title of the dialog it shows. */
    private static String opened(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        // With no activity started, the first text in the latest dialog's window stands for that
        // dialog.
        if (next == null) return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        // An intent without a component, such as a chooser or a settings action, is named by its
        // action.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /** Keeps what a WebView was asked to POST, which Robolectric's WebView does not record. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Static, so the test reads what was posted after building the activity, without a handle
         * on the shadow.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostedWebView.url = url;
            // The bytes are decoded with the platform's default charset, which is enough for the
            // ASCII form body compared above.
            PostedWebView.body = new String(postData);
        }
    }

    /** The sync type of the one sync queued and not yet run, which is then cancelled (a pending sync keeps another from queuing). */
    private int takeQueuedSyncType() throws Exception {
        WorkManager work = WorkManager.getInstance(context);
        for (WorkInfo info : work.getWorkInfosForUniqueWork("sync_now_job_service").get()) {
            if (info.getState() != WorkInfo.State.ENQUEUED) continue;
            // The type is read from the work's stored input data through WorkManager's internal
            // database, because WorkInfo exposes no input; it is 0 when the key is absent.
            int type = WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).input.getInt(SyncKeys.syncType, 0);
            work.cancelWorkById(info.getId()).getResult().get();
            // Cancelling is awaited before pruning, so that the cancelled work is gone from the
            // unique name when the next message queues.
            work.pruneWork().getResult().get(); // else the next sync appends to a cancelled one
            return type;
        }
        // 0 when no sync under the unique name is enqueued.
        return 0;
    }

    /** Firebase's queue of topic operations. */
    private String topicQueue() {
        // Empty when Firebase has queued no topic operation.
        return context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
    }

    private static RemoteMessage push(String message) {
        // The app reads the payload from the data entry named message; the builder also requires a
        // destination.
        return new RemoteMessage.Builder("server@fcm").addData("message", message).build();
    }
}
