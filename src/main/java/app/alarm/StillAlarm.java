/*
 * Still alarm profile that takes its volumes and duration from the default profile, can be
 * dismissed and snoozed, repeats and escalates, and tracks location. Like the check-in profile, it
 * chooses a distribution list by scanning stored still settings for one whose day and time window
 * covers the current moment, including windows that cross midnight. The first match in iteration
 * order is returned. The iterable is closed when the scan ends.
 */
package app.alarm;

import android.media.AudioManager;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.models.ValviRoStillSetting;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.sql.SQLException;
import java.util.Calendar;

import app.logging.DebugLog;

public class StillAlarm extends AlarmProfile {

    private static final String TAG = "StillAlarmProfile";

    @Override
    public String getName() {
        return "Still Alarm";
    }

    @Override
    public int getSoundResId() {
        // The sound resource is the default profile's alarm resource, so both getters return the
        // same sound.
        return defaultProfile().getAlarmResId();
    }

    @Override
    public int getAlarmResId() {
        return defaultProfile().getAlarmResId();
    }

    @Override
    public int getInitialVolume(AudioManager audioManager) {
        return defaultProfile().getInitialVolume(audioManager);
    }

    @Override
    public int getMaxVolume(AudioManager audioManager) {
        return defaultProfile().getMaxVolume(audioManager);
    }

    @Override
    public boolean isSilent() {
        return defaultProfile().isSilent();
    }

    @Override
    public boolean isVibrating() {
        return false;
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public boolean isSnoozable() {
        return true;
    }

    @Override
    public boolean isRepeating() { return true; }

    @Override
    public boolean isEscalating() {
        return true;
    }

    @Override
    public boolean isLocationTracked() {
        return true;
    }

    @Override
    public int getDurationSeconds() {
        return defaultProfile().getDurationSeconds();
    }

    @Override
    public ValviRoDistributionList getDistributionList(DatabaseHelper databaseHelper) {
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
        // Minutes since midnight, taken before the loop reuses cal: 14:35 gives 875.
        int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        // The finally block closes this cursor-backed iterable, including when a match returns
        // early.
        CloseableWrappedIterable<ValviRoStillSetting> wrappedIterable =
                databaseHelper.getValviRoStillSettingDao().getWrappedIterable();
        if (wrappedIterable != null) {
            try {
                for (ValviRoStillSetting stillSetting : wrappedIterable) {
                    int setDay = stillSetting.getActiveDay();
                    int setNextDay = stillSetting.getNextActiveDay();

                    cal.setTime(stillSetting.getActiveTimeFrom());
                    int setFromTime =  cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                    cal.setTime(stillSetting.getActiveTimeTo());
                    int setToTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                    // The same-day check uses strict bounds: for 09:00 (540) to 17:00 (1020),
                    // times of exactly 540 or 1020 fail here. The overnight checks below are
                    // inclusive.
                    if ((currentDay == setDay) && (now > setFromTime) && (now < setToTime)) {
                        DebugLog.d(TAG, "returning true");
                        return stillSetting.getDistributionList();
                    }

                    // For a window from 22:00 (1320) to 06:00 (360), 23:00 on the active day
                    // matches the first check, and 05:00 on the next active day matches the
                    // second.
                    if (setFromTime > setToTime) {
                        // if we're between the from time and midnight
                        if ((now >= setFromTime) && (now <= 1440) && (currentDay == setDay)) {
                            return stillSetting.getDistributionList();
                        }

                        // if we're now between midnight and the to time
                        if ((now >= 0) && (now <= setToTime) && (currentDay == setNextDay)) {
                            return stillSetting.getDistributionList();
                        }
                    }
                }
            } finally {
                try {
                    // Close errors are printed and do not affect the value being returned.
                    wrappedIterable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the iterable is null or no still setting matches now.
        return null;
    }
}
