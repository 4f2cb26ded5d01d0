/*
 * Runs a service that counts down while the device is still and raises a local alarm when the
 * countdown completes. Command 1 builds the timer from the threshold extra, starts it and
 * registers the still fences through StillFenceRegistrar, whose PendingIntents send fence updates
 * back into onStartCommand with command 0. Those updates start the countdown when the during or
 * start fence is true and cancel it when the stop fence is true. Command 2 cancels the timer,
 * removes the fences and stops the service. The timerRunning flag is shared by the timer callbacks
 * and the start and stop helpers, so a running countdown is not started again.
 */
package com.garreno.teltalio.valviro.alarms.still;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;

import com.garreno.teltalio.valviro.ValviRoAlarmManager;
import com.garreno.teltalio.valviro.service.AlarmService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.NotificationHelper;
import com.google.android.gms.awareness.fence.FenceState;
import app.logging.DebugLog;
import app.service.NotificationService;

public class ActivityUpdateListener extends NotificationService {

    private final String logTag = this.getClass().getSimpleName();
    private StillFenceRegistrar fenceRegistrar;

    /**
     * Read as the default number of seconds when the start intent has no threshold extra, then
     * overwritten with milliseconds: a missing extra gives 300 * 1000 = 300000 ms.
     */
    private int thresholdMillis = 300;
    private CountDownTimer countdownTimer;
    /**
     * True from start until cancel or finish; it gates start and cancel so each happens once per
     * run.
     */
    boolean timerRunning = false;

    private void resumeCountdown() {
        startCountdown();
    }

    /**
     * Does nothing before command 1 has built the timer or while it runs; CountDownTimer.start
     * begins from the full threshold, so a countdown cancelled by the stop fence restarts from the
     * beginning.
     */
    private void startCountdown() {

        if (countdownTimer != null) {
            if (!timerRunning) {
                countdownTimer.start();
                timerRunning = true;
            }
        }
    }

    private void stopCountdown() {

        if (countdownTimer != null) {
            if (timerRunning) {
                countdownTimer.cancel();
                timerRunning = false;
            }
        }
    }

    /**
     * Only when the user is logged in, this asks AlarmService for an alarm (command 1, alarm type
     * 2) and then starts a fresh countdown, so continued stillness raises an alarm once per
     * threshold; when logged out the timer stays stopped.
     */
    public void raiseAlarm() {

        if (AppPreferences.isLoggedIn(this.getApplicationContext())) {
            Intent alarmServiceIntent = new Intent(this, AlarmService.class);
            alarmServiceIntent.putExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command", 1);
            alarmServiceIntent.putExtra("com.garreno.teltalio.valviro.activites.alarmservice.alarmtype", 2);
            startService(alarmServiceIntent);
            resumeCountdown();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DebugLog.debug(logTag,"Activity recognition service destroyed");
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            startForegroundNotification(new Intent(this, ValviRoAlarmManager.class),NotificationHelper.getServiceNotificationId(),
                    NotificationHelper.buildServiceNotification(this,NotificationHelper.getLastNotificationText()));

            // Fence deliveries carry command 0, as does any intent without the extra, so they fall
            // through to the fence branch.
            int command = intent.getIntExtra("activityupdatelistener.command", 0);

            if (command == 1) {
                // The timer is built once per service instance; later command 1 intents keep the
                // first threshold.
                if (countdownTimer == null) {
                    int seconds = intent.getIntExtra("activityupdatelistener.localalarmthresholdsecs", thresholdMillis);
                    thresholdMillis = seconds * 1000;
                    countdownTimer = new CountDownTimer(thresholdMillis, 1000) {
                        @Override
                        public void onFinish() {

                            // Cleared before raiseAlarm so its call to startCountdown passes the
                            // running guard.
                            timerRunning = false;
                            DebugLog.debug(logTag,"Timer finished");
                            raiseAlarm();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerRunning = true;
                            DebugLog.debug(logTag,"Countdown seconds remaining: " + millisUntilFinished / 1000);
                        }
                    };
                }
                startCountdown();
                // Mode 2 makes onConnected add the three fences rather than remove them.
                fenceRegistrar = new StillFenceRegistrar(this, 2);
                // The fence client needs no API client connection: the fences are registered now.
                fenceRegistrar.onConnected(null);
            } else if (command == 2) {
                DebugLog.debug(logTag,"COMMAND_STOP_SERVICE");
                stopCountdown();
                if (fenceRegistrar == null) {
                    fenceRegistrar = new StillFenceRegistrar(this, 2);
                }
                // Removes the three fences and also calls stopService for this class.
                fenceRegistrar.unregisterFences();
                stopSelf();
            } else {

                // Each of the three keys is checked on its own, and only a TRUE state acts; FALSE
                // and UNKNOWN states are ignored.
                FenceState fenceState = FenceState.extract(intent);
                // fence for detection
                if (TextUtils.equals(fenceState.getFenceKey(), "valviRoStillDetector")) {
                    if (fenceState.getCurrentState() == FenceState.TRUE) {
                        DebugLog.debug(logTag,"Still during. true");
                        startCountdown();
                    }
                }
                // fence for start
                if (TextUtils.equals(fenceState.getFenceKey(), "valviRoStillDetectorSTART")) {
                    if (fenceState.getCurrentState() == FenceState.TRUE) {
                        DebugLog.debug(logTag,"Still start. true");
                        startCountdown();
                    }
                }
                // fence for stop
                if (TextUtils.equals(fenceState.getFenceKey(), "valviRoStillDetectorSTOP")) {
                    if (fenceState.getCurrentState() == FenceState.TRUE) {
                        DebugLog.debug(logTag,"Still stop. true");
                        stopCountdown();
                    }
                }
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last intent
        // it was handling.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
