package audio;

import android.media.AudioFormat;

/**
 * Input channel configuration for audio recording.
 */
public enum ChannelConfig {
	STEREO,
	MONO,
	;

	/**
	 * Any value other than MONO maps to stereo input, including STEREO itself.
	 */
	public int getChannel() {
		switch (this) {
		case MONO:
			return AudioFormat.CHANNEL_IN_MONO;
		default:
			return AudioFormat.CHANNEL_IN_STEREO;
		}
	}

}
