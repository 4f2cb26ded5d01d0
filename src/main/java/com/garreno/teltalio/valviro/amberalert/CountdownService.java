/*
 * Runs the countdown requested by CountdownActivity and, when it expires, starts AlarmService with
 * alarm type 3. Client messages arrive in handleClientMessage: 4 starts a timer for the bundled
 * millisecond duration and 3 cancels it. While running it sends each second's remaining time as
 * formatted text (message 1); on finish it sends message 2, stores the alert flag as true and
 * stops itself.
 */
package com.garreno.teltalio.valviro.amberalert;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.garreno.teltalio.valviro.service.AlarmService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import app.logging.DebugLog;
import base.BaseService;

public class CountdownService extends BaseService {

    /**
     * Set to 10000 ms by each start intent and replaced by the duration in a command 4 bundle; a
     * command 4 without a bundle counts down 10 seconds.
     */
    private long inputMillis;
    private CountDownTimer countDownTimer;

    private void startAlarmService() {
        //call alarmService
        Intent i = new Intent(this.getBaseContext(), AlarmService.class);
        i.putExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command", 1);
        i.putExtra("com.garreno.teltalio.valviro.activites.alarmservice.alarmtype", 3);
        this.getBaseContext().startService(i);
    }

    /**
     * Ignored while a timer exists, so a second start command neither restarts nor extends a
     * running countdown; cancelCountdown clears the field to allow a new one.
     */
    private void startCountdown(long inputMillis, int tick) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(inputMillis, tick) {

                @Override
                public void finalize() {
                    DebugLog.debug("RW","timer finalising");
                }

                @Override
                public void onFinish() {
                    // 2 tells the activity that the timer finished
                    sendToClients(2, null);
                    AppPreferences.setValviRoAlertRunning(getBaseContext(), true);
                    // Clears the field so a later start command can build a new timer.
                    cancelCountdown();
                    startAlarmService();

                    stopSelf();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the fraction: 65400 ms left gives 65 seconds.
                    long secondsLeft = millisUntilFinished / 1000;
                    Bundle bundle = new Bundle();
                    bundle.putString("com.garreno.teltalio.valviro.amberalert.timertext", DateTimeUtils.formatDuration(secondsLeft));
                    //notify UI of timer update
                    sendToClients(1, bundle);
                }
            }.start();
        }
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        } else
            DebugLog.warn("RW","Attempting to cancel null countdown timer");
    }

    @Override
    public void handleClientMessage(Message msg) {
        switch (msg.what) {
            case 4: // start timer
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    inputMillis = bundle.getLong("com.garreno.teltalio.valviro.amberalert.inputedtime");
                }
                // Ticks every 1000 ms, so clients get about one update per second.
                startCountdown(inputMillis, 1000);
                break;
            case 3: // cancel timer
                cancelCountdown();
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancels any running timer so no tick or finish callback runs after the service is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each non-null start intent resets the default to 10000 ms, including the one
            // CountdownActivity sends just before it binds.
            inputMillis = 10000;
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
