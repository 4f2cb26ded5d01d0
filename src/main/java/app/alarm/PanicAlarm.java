/*
 * Panic alarm profile that takes its sounds, volumes and duration from the default profile. It
 * cannot be dismissed or snoozed, does not repeat or escalate, and tracks location. Its
 * distribution list comes from the first stored panic setting.
 */
package app.alarm;

import android.media.AudioManager;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoDistributionList;
import com.garreno.teltalio.models.ValviRoPanicSetting;

import java.sql.SQLException;

public class PanicAlarm extends AlarmProfile {

    @Override
    public String getName() {
        return "Panic Alarm";
    }

    @Override
    public int getSoundResId() {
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
        return false;
    }

    @Override
    public boolean isSnoozable() {
        return false;
    }

    @Override
    public boolean isRepeating() {
        return false;
    }

    @Override
    public boolean isEscalating() {
        return false;
    }

    @Override
    public boolean isLocationTracked() { return true; }

    @Override
    public int getDurationSeconds() {
        return defaultProfile().getDurationSeconds();
    }

    @Override
    public ValviRoDistributionList getDistributionList(DatabaseHelper databaseHelper) {
        ValviRoPanicSetting panicSetting = null;
        try {
            // Only the first panic setting row is used, whatever the number of stored rows.
            panicSetting = databaseHelper.getValviRoPanicSettingDao().queryBuilder().queryForFirst();
        }
        catch (SQLException e) {
            // A SQLException is printed and treated the same as having no setting, so the method
            // returns null.
            e.printStackTrace();
        }
        if (panicSetting == null) {
            return null;
        }
        else {
            return panicSetting.getDistributionList();
        }
    }
}
