/*
 * Maps each recording input choice to its MediaRecorder audio source, with the microphone as
 * fallback.
 */
package audio;

import android.media.MediaRecorder;

/**
 * Input source for audio recording.
 */
public enum AudioSource {
	MIC,
	CAMCORDER,
	;

	public int getSource() {
		switch (this) {
		case CAMCORDER:
			return MediaRecorder.AudioSource.CAMCORDER;
		default:
			return MediaRecorder.AudioSource.MIC;
		}
	}

}
