/*
 * Check-in alarm profile that takes its sounds, volumes and duration from the default profile and
 * does not track location. It picks a distribution list by scanning the stored check-in settings
 * for one whose day and time window covers the current moment. Windows can be same-day or can
 * cross midnight into a following day. The first matching setting in iteration order wins.
 */
package app.alarm;

import android.media.AudioManager;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoCheckInSetting;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.j256.ormlite.dao.CloseableWrappedIterable;

import java.sql.SQLException;
import java.util.Calendar;

public class CheckInAlarm extends AlarmProfile {

    @Override
    public String getName() {
        return "Check In Alarm";
    }

    @Override
    public int getSoundResId() {
        // Each delegating getter builds a new default profile and reads one value from it.
        return defaultProfile().getSoundResId();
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
        return false;
    }

    @Override
    public int getDurationSeconds() {
        return defaultProfile().getDurationSeconds();
    }

    @Override
    public ValviRoDistributionList getDistributionList(DatabaseHelper databaseHelper) {
        // currentDay and now must be read before the loop, because the same Calendar is later
        // reset to each setting's times.
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
        // now counts minutes since midnight: 14:35 gives 14*60+35 = 875, so it ranges from 0 to
        // 1439.
        int now      = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        // The wrapped iterable holds a database cursor; the finally block closes it, including on
        // early return.
        CloseableWrappedIterable<ValviRoCheckInSetting> wrappedIterable =
                databaseHelper.getValviRoCheckInSettingDao().getWrappedIterable();
        if (wrappedIterable != null) {
            try {
                for (ValviRoCheckInSetting checkInSetting : wrappedIterable) {
                    int setDay = checkInSetting.getActiveDay();
                    int setNextDay = checkInSetting.getNextActiveDay();

                    // Only the hour and minute of the stored times are used, so their date parts
                    // are ignored.
                    cal.setTime(checkInSetting.getActiveTimeFrom());
                    int setFromTime =  cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                    cal.setTime(checkInSetting.getActiveTimeTo());
                    int setToTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

                    // Same-day window with both ends inclusive: from 09:00 (540) to 17:00 (1020)
                    // matches at exactly 540 and at exactly 1020.
                    if ((currentDay == setDay) && (now >= setFromTime) && (now <= setToTime)) {
                        return checkInSetting.getDistributionList();
                    }

                    // A start later than the end marks an overnight window. From 22:00 (1320) to
                    // 06:00 (360), 23:00 (1380) on the active day matches the first check, and
                    // 05:00 (300) on the next active day matches the second.
                    if (setFromTime > setToTime) {
                        // if we're between the from time and midnight
                        if ((now >= setFromTime) && (now <= 1440) && (currentDay == setDay)) {
                            return checkInSetting.getDistributionList();
                        }

                        // if we're now between midnight and the to time
                        if ((now >= 0) && (now <= setToTime) && (currentDay == setNextDay)) {
                            return checkInSetting.getDistributionList();
                        }
                    }
                }
            } finally {
                try {
                    // Close failures are printed and swallowed, so they do not replace a list
                    // already being returned.
                    wrappedIterable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when the iterable is null or no setting covers the current day and time.
        return null;
    }
}
