/*
 * Runs the lone-worker alarms end to end under Robolectric against an in-process Backend whose
 * stored settings each test reads and edits. logIn reshapes the server's settings so both
 * schedules are active at all hours, logs in, runs the services that login starts, and then starts
 * the alarm manager by hand. Each test raises an alarm in one way: screen-off broadcasts, a
 * scheduled AlarmManager operation, still time, awareness fences or an amber-alert countdown. It
 * then checks the alarm screen's type description, the local DAO rows or what the backend
 * received. The services map and the main looper are shared across each test's steps, so service
 * starts must be followed by runStartedServices and looper idling for their posted work to happen.
 */
package com.garreno.teltalio.valviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.garreno.teltalio.StartApp;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.time.Duration;
import java.util.List;

import app.alarm.AlarmProfile;
import app.api.SessionManager;
import app.data.store.DatabaseHelpers;
import backend.Backend;

/** Lone-worker alarms, armed at login from the server's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {playservices.PlayServicesLocation.ApiClientBuilder.class, playservices.PlayServicesLocation.FusedLocationApi.class})
public class ValviRoMainTest {
    // Started fresh in logIn and stopped in stop; its store both shapes the server's answers
    // (edited before login or sync) and records what the app sent, such as SMS messages and synced
    // alarms.
    private Backend backend;
    private Application app;
    // One running instance per Service class, kept across runStartedServices calls so repeat
    // starts reach the same object, as they would on a device; pressPanicFiveTimes takes the
    // AlarmService to bind from here, and the amber-alert test puts its own CountdownService here.
    private final java.util.Map<Class<?>, Service> services = new java.util.HashMap<>();

    // Order matters: providers and the test WorkManager exist before login, and the backend's
    // settings are edited before authenticate, because login arms the alarms from what the server
    // answers at that moment.
    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.startProviders(app);
        // The synchronous executor runs enqueued work inline on the calling thread, so when the
        // panic test later marks the sync's constraints met, the upload has finished by the time
        // it reads the backend.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        backend = Backend.start(0);
        StartApp.pointAt(app, backend);
        // Turns the lone-worker feature on for company 1, the company whose valviro_settings are
        // edited below.
        backend.store().find("configurations", "company_id", 1).addProperty("can_use_lone_worker_if_available", true);
        // The check-in schedule covers every hour of every day, whenever the test runs; a still
        // schedule alike raises an alarm after ten still minutes.
        JsonObject settings = backend.store().find("valviro_settings", "company_id", 1);
        // active_settings holds one entry per weekday, indexed 0 to 6, with the index in each key
        // name; for example, day 3 gets DayOfTheWeek3 = "1", TimeFrom3 = "00:00" and TimeTo3 =
        // "23:59".
        JsonObject checkIn = settings.getAsJsonArray("valviro_checkin_schedules").get(0).getAsJsonObject();
        com.google.gson.JsonArray days = checkIn.getAsJsonArray("active_settings");
        for (int day = 0; day < 7; day++) {
            days.get(day).getAsJsonObject().addProperty("DayOfTheWeek" + day, "1");
            days.get(day).getAsJsonObject().addProperty("TimeFrom" + day, "00:00");
            days.get(day).getAsJsonObject().addProperty("TimeTo" + day, "23:59");
        }
        // deepCopy gives the still schedule its own JSON tree, so setting its frequency to ten
        // minutes leaves the check-in schedule's fields untouched.
        JsonObject still = checkIn.deepCopy();
        still.addProperty("frequency", "00:10:00");
        settings.getAsJsonArray("valviro_still_schedules").add(still);
        // Granted before login so location and calling are allowed from the start; one test later
        // denies CALL_PHONE to check the call is recorded as not made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.33);
        here.setLongitude(18.07);
        // Stamped with the current time; the panic test expects this latitude in the stored alarm,
        // in the SMS text and in the synced record.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(here);
        SessionManager.authenticate(app, "anna", "Field#2024", "");
        // Login queues service starts; running them here stores the settings, which the next
        // assertion checks through the single panic-setting row.
        runStartedServices();
        // The settings are the server's; from Android 12 on the app arms no alarm itself, so the
        // alarm manager gets the start that ValviRoMain gives it on older versions.
        assertEquals(1, DatabaseHelpers.getDefaultHelper().getValviRoPanicSettingRuntimeDao().countOf());
        // Check-in interval 3600 s is one hour, and the theCheckInAlarm test reads it back as
        // 3600000 ms; the local alarm threshold of 600 s equals the still schedule's ten-minute
        // frequency.
        Robolectric.buildService(ValviRoAlarmManager.class, new Intent(app, ValviRoAlarmManager.class)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 1)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.alarmtypes", 7)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.checkInIntervalSecs", 3600)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.scanSpeedIncreaseThresholdSecs", 450)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.localAlarmThresholdSecs", 600)).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // Cleared after every test because only the panic test sets this system property, and it
        // would otherwise carry over to later tests in the same JVM.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        backend.stop();
    }

    /** Runs the services the app has started, as Android would. */
    private void runStartedServices() {
        Intent started;
        // Drains the queue until it is empty, including services that the services run here start
        // in turn, so one call settles a whole chain of starts.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                // ValviRoMain's work is done by calling onHandleIntent directly on the test thread
                // with a freshly built instance each time; every other service goes through
                // onStartCommand on its cached instance.
                if (ValviRoMain.class == type) {
                    Robolectric.buildService(ValviRoMain.class, started).create().get().onHandleIntent(started);
                } else {
                    Service running = services.get(type);
                    // Created only on the first start of its class; later starts reuse the cached
                    // instance, so state the service keeps between commands survives.
                    if (running == null) services.put(type, running = Robolectric.buildService(type, started).create().get());
                    running.onStartCommand(started, 0, 1);
                }
            } catch (ClassNotFoundException e) {
                // A started component whose class cannot be loaded fails the test at once instead
                // of being skipped.
                throw new AssertionError(e);
            }
            // Idling after each start lets the main-thread work that the start posted run before
            // the next queued intent is handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fiveScreenPressesRaiseAPanicAlarmThatIsRecordedWithItsLocationAndTexted() throws Exception {
        // As on Android 14 and later, a receiver for the app's own broadcasts is registered only with an export flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        com.garreno.teltalio.valviro.activity.AlarmActivity screen = pressPanicFiveTimes();
        // Five seconds of looper time into the countdown the screen must read 25 seconds; the next
        // 60 seconds run the countdown out, so the alarm is recorded and its SMS sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("25 seconds", ((android.widget.TextView) screen.findViewById(com.garreno.teltalio.R.id.countDown)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The SMS reaches the backend off the main thread, so this polls up to 100 times at 50 ms
        // (about five seconds), idling the main looper each round, until the backend has one.
        for (int i = 0; i < 100 && backend.store().all("sms_messages").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<ValviRoAlarm> alarms = DatabaseHelpers.getDefaultHelper().getValviRoAlarmRuntimeDao().queryForAll();
        // Type 3 is the panic profile, the same type the amber-alert countdown's alarm screen
        // shows below.
        assertEquals(3, (int) alarms.get(0).getAlarmType());
        assertEquals(59.33, alarms.get(0).getAlarmLat(), 1e-9);
        JsonObject sms = backend.store().all("sms_messages").get(0);
        assertEquals("+46700000099", sms.get("mobile").getAsString());
        assertTrue(sms.get("message").getAsString().contains("http://maps.google.com/?q=59.33,18.07"));
        // Then the call is placed; it ends when the manager hangs up.
        Intent call = null;
        // Up to 100 rounds of 20 ms; each round drains every started activity and keeps the one
        // with ACTION_CALL, so unrelated activity starts cannot hide it.
        for (int i = 0; i < 100 && call == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_CALL.equals(started.getAction())) call = started;
            }
        }
        assertEquals("tel:+46700000099", call.getDataString());
        android.telephony.TelephonyManager phone = app.getSystemService(android.telephony.TelephonyManager.class);
        // Off-hook and then idle stands for the call being answered and then hung up; idling after
        // each change lets the app's phone-state listener see both states in that order.
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();

        // The alarm's sync, queued when it was recorded, runs once the network is there.
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosByTag("com.garreno.teltalio.jobservices.action.SYNC").get()) {
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(info.getId());
        }
        // The synced alarm carries the latitude as a string, plus the one SMS and the one call
        // made above.
        JsonObject synced = backend.store().all("lone_worker_alarms").get(0);
        assertEquals("59.33", synced.getAsJsonObject("mainAlarmDetails").get("alarmLocationLatitude").getAsString());
        assertEquals(1, synced.getAsJsonArray("smsMessages").size());
        assertEquals(1, synced.getAsJsonArray("telephoneCalls").size());
    }

    /** Five screen presses raise a panic alarm; its alarm screen opens and binds to the alarm service. */
    private com.garreno.teltalio.valviro.activity.AlarmActivity pressPanicFiveTimes() {
        // Each press is a separate screen-off broadcast; idling and running services after every
        // press lets the services it starts handle that press before the next one arrives.
        for (int press = 0; press < 5; press++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
        }
        // The AlarmService instance was cached by runStartedServices; registering its binder makes
        // the alarm screen's bindService connect to that same running instance.
        Service alarmService = services.get(com.garreno.teltalio.valviro.service.AlarmService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, alarmService.getClass()), alarmService.onBind(null));
        // The first started activity is the launcher that the alarm opened; setting it up starts
        // the AlarmActivity, which is then the next started activity.
        Robolectric.buildActivity(com.garreno.teltalio.valviro.activity.AlarmActivityLauncher.class, shadowOf(app).getNextStartedActivity()).setup();
        return Robolectric.buildActivity(com.garreno.teltalio.valviro.activity.AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPanicAlarmCancelledBeforeItsCountdownEndsSendsNothing() throws Exception {
        com.garreno.teltalio.valviro.activity.AlarmActivity screen = pressPanicFiveTimes();
        // Cancelling asks for confirmation; the dialog's positive button confirms it.
        screen.findViewById(com.garreno.teltalio.R.id.cancelAlarm).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runStartedServices();
        // Waiting 60 seconds, past the end of the countdown, shows that a confirmed cancel leaves
        // no alarm row and sends no SMS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals(0, DatabaseHelpers.getDefaultHelper().getValviRoAlarmRuntimeDao().countOf());
        assertTrue(backend.store().all("sms_messages").isEmpty());
    }

    @Test
    public void aPanicAlarmSentAtOnceSkipsTheCountdownAndIsRecordedOnce() throws Exception {
        com.garreno.teltalio.valviro.activity.AlarmActivity screen = pressPanicFiveTimes();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending at once records the alarm within two seconds; after 60 more seconds, past the
        // countdown's end, there is still one row, so the countdown's expiry records nothing more.
        screen.findViewById(com.garreno.teltalio.R.id.sendAlarmNow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, DatabaseHelpers.getDefaultHelper().getValviRoAlarmRuntimeDao().countOf());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, DatabaseHelpers.getDefaultHelper().getValviRoAlarmRuntimeDao().countOf());
    }

    @Test
    public void withoutCallPermissionOrNetworkTheAlarmsCallAndSmsAreRecordedAsNotMade() throws Exception {
        // Denied before the presses, so the app holds no call permission when the alarm goes out.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        com.garreno.teltalio.valviro.activity.AlarmActivity screen = pressPanicFiveTimes();
        // Changed only after the alarm screen is open, so the login and alarm setup used the test
        // backend, but the SMS request made on sending cannot reach it.
        AppPreferences.setAppUri(app, "anna", "http://127.0.0.1:1");
        screen.findViewById(com.garreno.teltalio.R.id.sendAlarmNow).performClick();
        com.j256.ormlite.dao.RuntimeExceptionDao calls = DatabaseHelpers.getDefaultHelper().getValviRoAlarmTelephoneCallDao();
        // The call row is written off the main thread; this polls for up to about five seconds.
        for (int i = 0; i < 100 && calls.countOf() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.countOf());
        // Both the call row and the SMS row exist but carry status false, so the alarm keeps a
        // record of each attempt that failed.
        assertEquals(false, ((com.garreno.teltalio.models.ValviRoAlarmTelephoneCall) calls.queryForAll().get(0)).getStatus());
        assertEquals(false, DatabaseHelpers.getDefaultHelper().getValviRoAlarmSmsMessageDao().queryForAll().get(0).getStatus());
    }

    @Test
    public void aMalformedSettingsAnswerKeepsTheStoredSettings() throws Exception {
        JsonObject settings = backend.store().find("valviro_settings", "company_id", 1);
        // The panic setting is switched off and the first day's start time is given as "7am"
        // instead of HH:mm, so the sync answer cannot be stored as a whole.
        settings.getAsJsonObject("valviro_panic_setting").addProperty("activated", false);
        settings.getAsJsonArray("valviro_checkin_schedules").get(0).getAsJsonObject().getAsJsonArray("active_settings")
                .get(0).getAsJsonObject().addProperty("TimeFrom0", "7am");
        Intent sync = new Intent(app, ValviRoMain.class).putExtra("com.garreno.teltalio.valviro.sync.lonewrkersync.command", 1);
        // The sync command goes straight to ValviRoMain's onHandleIntent, so its whole effect is
        // done before the assertions run.
        Robolectric.buildService(ValviRoMain.class, sync).create().get().onHandleIntent(sync);

        // The counts match what login stored, one panic row and seven check-in rows, so the bad
        // answer replaced nothing.
        assertEquals(1, DatabaseHelpers.getDefaultHelper().getValviRoPanicSettingRuntimeDao().countOf());
        assertEquals(7, DatabaseHelpers.getDefaultHelper().getValviRoCheckInSettingRuntimeDao().countOf());
    }

    @Test
    public void theCheckInAlarmFiresOnItsScheduleAndRaisesACheckInAlarm() throws Exception {
        android.app.AlarmManager alarms = app.getSystemService(android.app.AlarmManager.class);
        // The next alarm comes from the manager started at the end of logIn; its interval is that
        // start's 3600 seconds times 1000.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm checkIn = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(3600000L, checkIn.interval);

        // Sending the alarm's PendingIntent by hand stands for the scheduled time arriving; the
        // services it starts then open the alarm screen with the check-in profile, type 1.
        checkIn.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        Intent alarmScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmProfile.forType(1).getName(), alarmScreen.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription"));
    }

    @Test
    public void tenStillMinutesRaiseAStillAlarm() throws Exception {
        runStartedServices();
        // Ten minutes is both the still schedule's frequency and the manager's 600-second local
        // threshold, so with no movement reported the still alarm, type 2, opens its screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        runStartedServices();

        Intent alarmScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmProfile.forType(2).getName(), alarmScreen.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription"));
    }

    @Test
    public void theStillFencesRegisteredOnArmingStopAndRestartTheStillCountdown() throws Exception {
        runStartedServices();
        com.google.android.gms.awareness.FenceClient fences = com.google.android.gms.awareness.Awareness.getFenceClient(app);
        // reportState must return true for each fence key; reporting the STOP fence as true halts
        // the still countdown, so ten quiet minutes then open no alarm screen.
        assertTrue(fences.reportState(app, "valviRoStillDetectorSTOP", com.google.android.gms.awareness.fence.FenceState.TRUE));
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        runStartedServices();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Reporting the START fence restarts the countdown from zero, and a full ten minutes then
        // raises the still alarm.
        assertTrue(fences.reportState(app, "valviRoStillDetectorSTART", com.google.android.gms.awareness.fence.FenceState.TRUE));
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        runStartedServices();
        Intent alarmScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmProfile.forType(2).getName(), alarmScreen.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription"));
    }

    @Test
    public void withALocationStrategyAndOnlyTheCheckInAlarmTheNotificationNamesThatOneAlarm() {
        // The key is the logged-in employee's id followed by gps_battery_strategy; the value 2
        // shows up as "Balanced power use" in the notification's first line.
        AppPreferences.setIntPref(app, AppPreferences.getEmployeeId(app) + "gps_battery_strategy", 2);
        // Started with alarm types 2 and only a check-in interval, so the foreground
        // notification's second line names the check-in alarm alone.
        Service manager = Robolectric.buildService(ValviRoAlarmManager.class, new Intent(app, ValviRoAlarmManager.class)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 1)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.alarmtypes", 2)
                .putExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.checkInIntervalSecs", 3600)).create().startCommand(0, 2).get();

        assertEquals("Location updates: Balanced power use\nCheck in alarm active", String.valueOf(
                shadowOf(manager).getLastForegroundNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }

    @Test
    public void anAmberAlertCountdownThatRunsOutRaisesAPanicAlarm() throws Exception {
        // Built here and placed in the services map, so when the activity starts CountdownService,
        // runStartedServices delivers that start to this instance, and its binder is the one the
        // activity binds to.
        Service countdown = Robolectric.buildService(com.garreno.teltalio.valviro.amberalert.CountdownService.class).create().get();
        services.put(countdown.getClass(), countdown);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, countdown.getClass()), countdown.onBind(null));
        com.garreno.teltalio.valviro.amberalert.CountdownActivity screen = Robolectric.buildActivity(
                com.garreno.teltalio.valviro.amberalert.CountdownActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TimePicker period = screen.findViewById(com.garreno.teltalio.R.id.timePicker);
        // A picked period of 0 hours and 1 minute is 60 seconds; after 10 seconds the timer reads
        // 00:00:50, and another 60 seconds runs it out.
        period.setHour(0);
        period.setMinute(1);
        screen.findViewById(com.garreno.teltalio.R.id.StartButton).performClick();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("00:00:50", ((android.widget.TextView) screen.findViewById(com.garreno.teltalio.R.id.Timer)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        runStartedServices();

        Intent alarmScreen = shadowOf(app).getNextStartedActivity();
        // Running out of the countdown raises the panic profile, type 3, the same as the
        // five-press panic.
        assertEquals(AlarmProfile.forType(3).getName(), alarmScreen.getStringExtra("com.garreno.teltalio.valviro.alarmactivity.alarmtypedescription"));
    }
}
