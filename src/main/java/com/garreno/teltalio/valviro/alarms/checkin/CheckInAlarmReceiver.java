/*
 * Broadcast receiver for the check-in alarm. On any broadcast it starts AlarmService with the
 * start-alarm command and the check-in alarm type. From Android O onward it uses
 * startForegroundService, which obliges the service to call startForeground shortly after
 * starting; earlier versions use a plain startService.
 */
package com.garreno.teltalio.valviro.alarms.checkin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garreno.teltalio.valviro.service.AlarmService;

import app.logging.DebugLog;

public class CheckInAlarmReceiver extends BroadcastReceiver {

    private final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.info(tag, "Check in alarm received.");
        Intent checkInAlarmIntent = new Intent(context, AlarmService.class);
        // command 1 starts an alarm, alarm type 1 is the check-in alarm
        checkInAlarmIntent.putExtra("com.garreno.teltalio.loneworked.activities.alarmservice.command", 1);
        checkInAlarmIntent.putExtra("com.garreno.teltalio.valviro.activites.alarmservice.alarmtype", 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(checkInAlarmIntent);
        } else {
            context.startService(checkInAlarmIntent);
        }

    }
}
