/*
 * Plays a looping alert sound from a raw resource through one MediaPlayer made in the constructor,
 * and raises the music stream volume while it plays. playLowAlert and playHighAlert check the
 * profile and hand over to startAlert, which picks the sound and level, saves the current level,
 * then resets and restarts the player. stopAlert stops the player and puts the saved level back.
 * The playing flag links the two, and stopAlert reads audioManager only once playing is true,
 * which needs startAlert to have run.
 */
package app.alert;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import app.alarm.AlarmProfile;

import java.io.IOException;

import app.logging.DebugLog;

public class AlertPlayer {
    final public String tag = this.getClass().getSimpleName();
    private Context context;
    private MediaPlayer mediaPlayer = null;
    private AudioManager audioManager = null;
    /**
     * Music stream level from before the first start of a playing period; written only while
     * playing is false.
     */
    private int previousVolume;
    private boolean playing = false;

    public AlertPlayer(Context c) {
        context = c;
        mediaPlayer = new MediaPlayer();
    }

    // alertGravity: 1 plays the low alert, 2 the high alert
    private void startAlert(AlarmProfile profile, int alertGravity) {
        audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

        int alertResId;
        int alertVolume;

        if(alertGravity == 1) {
            alertResId = profile.getSoundResId();
            alertVolume = profile.getInitialVolume(audioManager);
        } else if(alertGravity == 2) {
            alertResId = profile.getAlarmResId();
            alertVolume = profile.getMaxVolume(audioManager);
        } else {
            // An unknown gravity returns before any volume change or playback.
            DebugLog.error(tag, "Unsupported alert type (" + alertGravity + ")");
            return;
        }

        // Saved before the volume is raised so stopAlert can put it back. Starting again while a
        // sound plays keeps the level that was saved first.
        if(!playing) {
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alertVolume, 0);

        DebugLog.debug(tag, "res id" + alertResId);
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(alertResId);
        try {
            // Stop and reset clear what the player held from an earlier start before the new data
            // source is set.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Looping keeps the alert sounding until stopAlert stops it.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start returns; if any caught exception occurs first, the flag keeps
            // its earlier value.
            playing = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Low alert runs only for dismissable profiles, with the profile's sound at its initial
     * volume.
     */
    public void playLowAlert(AlarmProfile profile) {
        if(profile.isDismissable()) {
            startAlert(profile, 1);
        }
    }

    /**
     * High alert runs only for snoozable profiles, with the alarm sound at the profile's max
     * volume.
     */
    public void playHighAlert(AlarmProfile profile) {
        if(profile.isSnoozable()) {
            startAlert(profile, 2);
        }
    }

    /**
     * Does nothing unless a start succeeded since the last stop, so a second call changes nothing
     * and the level is restored once.
     */
    public void stopAlert() {
        if(playing) {
            mediaPlayer.stop();
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
            playing = false;
        }
    }
}
