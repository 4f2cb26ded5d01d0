/*
 * Android service that starts and stops the app's lone-worker alarms on command and keeps itself
 * in the foreground while they run. onStartCommand reads a command extra. Command 1 turns on the
 * alarms selected by a bitmask (panic receiver, repeating check-in alarm, still-detection service)
 * and shows a notification naming them. Command 2 tears all three down and stops the service. The
 * static helpers build a similar name list from stored alarm profiles and check whether the
 * service is running.
 */
package com.garreno.teltalio.valviro;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.alarm.AlarmProfile;
import app.data.store.DatabaseHelpers;
import app.pending.PendingIntentCompat;
import app.logging.DebugLog;
import app.service.NotificationService;

import com.garreno.teltalio.R;
import com.garreno.teltalio.valviro.alarms.checkin.CheckInAlarmReceiver;
import com.garreno.teltalio.valviro.alarms.panic.PanicButtonReceiver;
import com.garreno.teltalio.valviro.alarms.still.ActivityUpdateListener;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.NotificationHelper;
import com.garreno.teltalio.utils.SystemUtils;

public class ValviRoAlarmManager extends NotificationService {

    private void stopAllAlarms() {
        // The broadcast is limited to this package and carries the unregister action that
        // enablePanicAlarm's receiver is registered for.
        Intent intent = new Intent();
        intent.setAction("com.garreno.teltalio.valviro.receivers.panicbuttonreceiver.unregister");
        intent.setPackage(this.getPackageName());
        this.sendBroadcast(intent);

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent checkInIntent = new Intent(this, CheckInAlarmReceiver.class);

        // Built from the same receiver intent and request code 0 as in startCheckInAlarm, so it
        // matches the scheduled alarm and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, checkInIntent, PendingIntentCompat.flagImmutable | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);

        // The activity service is stopped only when it is found running.
        if(SystemUtils.isServiceRunning(this, ActivityUpdateListener.class.getName())) {
            Intent kill = new Intent(this, ActivityUpdateListener.class);
            stopService(kill);
        }
    }

    private void startCheckInAlarm(int pollingFrequencySecs) {
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        Intent checkInIntent = new Intent(this, CheckInAlarmReceiver.class);

        // Because every start yields a matching PendingIntent, a new setRepeating call replaces
        // the earlier check-in alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, checkInIntent, PendingIntentCompat.flagImmutable | PendingIntent.FLAG_UPDATE_CURRENT);

        long millis = System.currentTimeMillis();
        // The first trigger is one interval from now and then repeats. For
        // example, 300 s gives 300000 ms. The product is an int, so intervals above 2147483 s
        // overflow.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis+ pollingFrequencySecs *1000, pollingFrequencySecs *1000, pi);
    }

    private void enablePanicAlarm()
    {
        DebugLog.info("RW", "ValviRoAlarmManager enablePanicAlarm ");
        //Register receiver
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.garreno.teltalio.valviro.receivers.panicbuttonreceiver.unregister");
        final BroadcastReceiver buttonReceiver = new PanicButtonReceiver();
        this.getApplicationContext().registerReceiver(buttonReceiver, intentFilter);
    }

    private void startActivityUpdates(int scanSpeedIncreaseThresholdSecs, int localAlarmThresholdSecs)
    {
        // Passes command 1 and both thresholds, in seconds, as extras to ActivityUpdateListener,
        // the service that stopAllAlarms later stops.
        Intent alarmIntent = new Intent(ValviRoAlarmManager.this, ActivityUpdateListener.class);
        alarmIntent.putExtra("activityupdatelistener.command", 1);
        alarmIntent.putExtra("activityupdatelistener.scanspeedincreasethresholdsecs", scanSpeedIncreaseThresholdSecs);
        alarmIntent.putExtra("activityupdatelistener.localalarmthresholdsecs", localAlarmThresholdSecs);
        this.getApplicationContext().startService(alarmIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate()
    {

    }

    @Override
    public int onStartCommand(Intent workIntent, int flags, int startId)
    {
        if (workIntent != null) {
            // A null intent, or a command other than 1 or 2, does nothing.
            int command = workIntent.getIntExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.command", 0);
            // 1 starts the requested alarms, 2 stops them all
            if (command == 1) {
                DebugLog.info("RW", "ValviRoAlarmManager onStartCommand ");
                int alarmTypes = workIntent.getIntExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.alarmtypes", 0);
                String[] strategies = getResources().getStringArray(R.array.location_strategies);
                // A non-zero battery strategy adds a first line naming it, using the preference
                // value as an index into location_strategies.
                int gpsStrategy = AppPreferences.getIntPref(this, AppPreferences.getPrefKeyPrefix(this) + "gps_battery_strategy", 0);

                String alarmsNameList = "";

                if (gpsStrategy != 0) {
                    alarmsNameList = getString(R.string.requesting_location_updates, strategies[gpsStrategy]) + "\n";
                }

                // Alarm type bits: 1 panic, 2 check in, 4 still
                int alarmCount = 0;
                if ((alarmTypes & 1) != 0) {
                    enablePanicAlarm();
                    alarmsNameList += "Panic";
                    alarmCount++;
                }

                // The joiner depends on which alarms follow. With panic and still also set, check
                // in gets a comma, so the list reads "Panic, check in & still". With panic only,
                // it reads "Panic & check in".
                if ((alarmTypes & 2) != 0) {
                    int pollingFrequencySecs = workIntent.getIntExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.checkInIntervalSecs", 0);
                    startCheckInAlarm(pollingFrequencySecs);
                    if (alarmCount > 0) {
                        if ((alarmTypes & 4) != 0) {
                            alarmsNameList += ", check in";
                        }
                        else {
                            alarmsNameList += " & check in";
                        }
                    }
                    else {
                        alarmsNameList += "Check in";
                    }
                    alarmCount++;
                }

                // Example: mask 6 gives "Check in & still", and the suffix below turns it into
                // "Check in & still alarms active".
                if ((alarmTypes & 4) != 0) {
                    int scanSpeedIncreaseTimeThresholdSecs = workIntent.getIntExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.scanSpeedIncreaseThresholdSecs", 0);
                    int localAlarmTimeThresholdSecs = workIntent.getIntExtra("com.garreno.teltalio.valviro.loneworkeralarmmanager.localAlarmThresholdSecs", 0);
                    startActivityUpdates(scanSpeedIncreaseTimeThresholdSecs, localAlarmTimeThresholdSecs);

                    if (alarmCount > 0) {
                        alarmsNameList += " & still";
                    }
                    else {
                        alarmsNameList += "Still";
                    }

                    alarmCount++;
                }

                // A mask with only bits above 4 set leaves alarmCount at 0, so no suffix is added,
                // but the notification still starts.
                if (alarmTypes != 0) {
                    if (alarmCount == 1) {
                        alarmsNameList += " alarm active";
                    }
                    else if (alarmCount > 1) {
                        alarmsNameList += " alarms active";
                    }

                    startForegroundNotification(new Intent(this, ValviRoAlarmManager.class), NotificationHelper.getServiceNotificationId(), NotificationHelper.buildServiceNotification(this, alarmsNameList));
                }
            }
            else if (command == 2) {
                stopAllAlarms();
                // Removes the foreground notification before the service stops itself.
                stopForeground(true);
                stopSelf();
            }
        }

        // If the process is killed, the service is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * Checks profiles by type: 3 adds "Panic", 1 adds "Check in" and 2 adds "Still". An alarm
     * counts as active when its profile exists and yields a distribution list. Unlike
     * onStartCommand, check in after panic always uses ", check in" and the suffix is always
     * plural. So panic alone gives "Panic alarms active", and no active alarm gives " alarms
     * active".
     */
    public static String describeActiveAlarms()
    {
        String alarmNameList = "";

        AlarmProfile panicAlarmProfile = AlarmProfile.forType(3);
        ValviRoDistributionList panicDistributionList = null;
        if (panicAlarmProfile != null)
        {
            panicDistributionList = panicAlarmProfile.getDistributionList(DatabaseHelpers.getDefaultHelper());
        }

        if (panicDistributionList != null) {
            alarmNameList += "Panic";
        }

        AlarmProfile checkInAlarmProfile = AlarmProfile.forType(1);
        ValviRoDistributionList checkInDistributionList = null;
        if (checkInAlarmProfile != null)
        {
            checkInDistributionList = checkInAlarmProfile.getDistributionList(DatabaseHelpers.getDefaultHelper());
        }

        if (checkInDistributionList != null)
        {
            if (panicDistributionList != null)
            {
                alarmNameList += ", check in";
            }
            else
            {
                alarmNameList += "Check in";
            }
        }

        AlarmProfile activityUpdateProfile = AlarmProfile.forType(2);
        ValviRoDistributionList activityUpdateDistributionList = null;
        if (activityUpdateProfile != null) {
            activityUpdateDistributionList = activityUpdateProfile.getDistributionList(DatabaseHelpers.getDefaultHelper());
        }

        if (activityUpdateDistributionList != null)
        {
            if (panicDistributionList != null || checkInDistributionList != null)
            {
                alarmNameList += " & still";
            }
            else
            {
                alarmNameList += "Still";
            }
        }

        alarmNameList += " alarms active";
        return alarmNameList;
    }

    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Answers from the system's list of running services, matched by this class's name, rather
        // than from any state kept in this class.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ValviRoAlarmManager.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
