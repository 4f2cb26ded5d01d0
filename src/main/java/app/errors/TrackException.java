/*
 * App error without a message; SyncFailures.addTrackFailure catches it during track JSON
 * conversion.
 */
package app.errors;

public class TrackException extends AppException {

	public TrackException() {
		super();
	}

}
