package q0;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import audio.AudioSource;
import audio.ChannelConfig;
import audio.SampleRate;

/**
 * Stand-in for the AndroidAudioRecorder library's builder (not served by any registry this build
 * uses). record() hands the recording to the device's sound recorder through
 * MediaStore.Audio.Media.RECORD_SOUND_ACTION, asking it to write to the given file, and its result
 * comes back to the activity under the given request code, as the library's own screen does.
 */
public class AudioRecorder {
    private final Activity activity;
    private String filePath;
    private int requestCode;

    private AudioRecorder(Activity activity) {
        this.activity = activity;
    }

    public static AudioRecorder with(Activity activity) {
        return new AudioRecorder(activity);
    }

    public AudioRecorder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AudioRecorder setColor(int color) {
        return this;
    }

    public AudioRecorder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AudioRecorder setSource(AudioSource source) {
        return this;
    }

    public AudioRecorder setChannel(ChannelConfig channel) {
        return this;
    }

    public AudioRecorder setSampleRate(SampleRate sampleRate) {
        return this;
    }

    public AudioRecorder setAutoStart(boolean autoStart) {
        return this;
    }

    public AudioRecorder setKeepDisplayOn(boolean keepDisplayOn) {
        return this;
    }

    public void record() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        activity.startActivityForResult(intent, requestCode);
    }
}
