package audio;

/**
 * Sample rate for audio recording.
 */
public enum SampleRate {
	HZ_8000,
	;

	public int getSampleRate() {
		return 8000;
	}

}
