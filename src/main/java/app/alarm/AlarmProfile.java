/*
 * Abstract description of how an alarm behaves: its sounds, volume range, whether it can be
 * silenced, snoozed or dismissed, whether it repeats or escalates, whether it tracks location, how
 * long it lasts, and which distribution list it notifies. The forType factory maps an integer type
 * to one of three concrete profiles. defaultProfile supplies a baseline that those subclasses call
 * for sounds, volumes and duration. Each subclass finds its distribution list through the
 * DatabaseHelper it is given.
 */
package app.alarm;

import android.media.AudioManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.ValviRoDistributionList;

public abstract class AlarmProfile {

    /**
     * Type 3 maps to panic, 2 to still and 1 to check-in; any other value returns null, so callers
     * must handle a missing profile.
     */
    public static AlarmProfile forType(int type) {
        switch (type) {
            case 3: return new PanicAlarm();
            case 2: return new StillAlarm();
            case 1: return new CheckInAlarm();
        }
        return null;
    }

    /**
     * Each call builds a new anonymous instance, so subclasses that delegate here create a fresh
     * default object on every call.
     */
    public static AlarmProfile defaultProfile() {
        return new AlarmProfile() {

            @Override
            public String getName() {
                return "Default Alarm";
            }

            @Override
            public int getSoundResId() {
                return R.raw.beep;
            }

            @Override
            public int getAlarmResId() {
                return R.raw.alarm;
            }

            @Override
            public int getInitialVolume(AudioManager audioManager) {
                // Volume starts at half the music stream maximum, truncated toward zero: a maximum
                // of 15 gives 7.
                int streamType = AudioManager.STREAM_MUSIC;
                int maxVolume = audioManager.getStreamMaxVolume(streamType);
                // this is the volume to start at.
                return (int)(maxVolume * 0.5);
            }

            @Override
            public int getMaxVolume(AudioManager audioManager) {
                int streamType = AudioManager.STREAM_MUSIC;
                // this is the maximum allowed volume
                return audioManager.getStreamMaxVolume(streamType);
            }

            @Override
            public boolean isSilent() {
                return false;
            }

            @Override
            public boolean isVibrating() {
                return false;
            }

            @Override
            public boolean isDismissable() { return true; }

            @Override
            public boolean isSnoozable() {
                return true;
            }

            @Override
            public boolean isRepeating() {
                return true;
            }

            @Override
            public boolean isEscalating() { return true; }

            @Override
            public boolean isLocationTracked() { return true; }

            @Override
            public int getDurationSeconds() { return 30;}

            @Override
            public ValviRoDistributionList getDistributionList(
                    DatabaseHelper databaseHelper) {
                // The default profile has no distribution list, so callers get null.
                return null;
            }
        };
    }

    public abstract String getName();
    public abstract int getSoundResId();
    public abstract int getAlarmResId();
    public abstract int getInitialVolume(AudioManager audioManager);
    public abstract int getMaxVolume(AudioManager audioManager);
    public abstract boolean isSilent();
    public abstract boolean isVibrating();
    public abstract boolean isDismissable();
    public abstract boolean isSnoozable();
    // restarts again and again until it gets to the maximum volume
    public abstract boolean isEscalating();
    // should we track your movements?
    public abstract boolean isLocationTracked();
    // duration in seconds
    public abstract int getDurationSeconds();
    // restarts again and again
    public abstract boolean isRepeating();
    /**
     * Returns null when no list applies, so callers must check the result.
     */
    public abstract ValviRoDistributionList getDistributionList(
            DatabaseHelper databaseHelper);

}
