/*
 * Counts rapid service starts, one per screen on or off event from PanicButtonReceiver, and starts
 * a panic alarm in AlarmService when the count reaches five. Each start re-arms a 3 second timer
 * that zeroes the shared static count. Each start also registers for one proximity reading; a
 * reading of 0 sets the count to -2, which pushes the threshold further away. A short vibration
 * confirms each counted press and a longer one confirms the alarm.
 */
package com.garreno.teltalio.valviro.alarms.panic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.garreno.teltalio.valviro.service.AlarmService;

import java.util.Timer;
import java.util.TimerTask;

import app.logging.DebugLog;

public class PanicAlarmService extends Service implements SensorEventListener {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Static and guarded by the class lock, because the count is changed both here and on the
     * timer thread.
     */
    public static int pressCount = 0;
    private SensorManager sensorManager;
    public static Timer resetTimer = new Timer();
    private Sensor proximitySensor;




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called from the timer thread after 3 seconds without a press, and directly after an alarm
     * fires.
     */
    public void resetPressCount() {
        synchronized (PanicAlarmService.class) {
            pressCount = 0;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float distance = event.values[0];

        DebugLog.debug(tag, "Proximity distance: " + distance);

        // The listener is removed after the first reading, so each start samples proximity only
        // once.
        sensorManager.unregisterListener(this);

        if (distance == 0.0f) {
            synchronized (PanicAlarmService.class) {
                pressCount = -2;
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.trace("RW", " CLICK ");


        try {
            resetTimer.cancel();
        } catch (IllegalStateException ise) {
        }

        // presses further apart than 3 seconds start a new count
        try {
            // A cancelled Timer cannot schedule again, so a fresh one is created for every press.
            resetTimer = new Timer();
            resetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    resetPressCount();
                }
            }, 3000L);
        } catch (IllegalStateException ise) {
        }


        synchronized (PanicAlarmService.class) {
            pressCount++;
        }
        DebugLog.trace("RW", "power button clicked times: " + pressCount);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.
                getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Example: five starts, each less than 3 s after the last, take the count from 1 to 5 and
        // the fifth starts the alarm. If the timer fires in between, counting starts again from 1.
        if (pressCount >= 5) {

            DebugLog.trace("RW", "Alarm");

            //vibrate
            v.vibrate(600);

            Intent panicIntent = new Intent(this, AlarmService.class);
            // command 1 starts an alarm, alarm type 3 is the panic alarm
            panicIntent.putExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command", 1);
            panicIntent.putExtra("com.garreno.teltalio.valviro.activites.alarmservice.alarmtype", 3);
            startService(panicIntent);
            // Reset right after triggering, so the next alarm needs five fresh presses.
            resetPressCount();

        } else {
            //vibrate
            v.vibrate(20);

        }
        // START_NOT_STICKY means the system does not restart this service after killing it.
        return Service.START_NOT_STICKY;

    }


}
