package app.errors;

/**
 * Exception carrying the source of the error, a code and whether it can be retried.
 */

public class CodedException extends AppException {

	/**
	 * Defaults are a null source, code 0 and retryable true. Each constructor overrides only the
	 * fields it takes.
	 */
	private ErrorSource source = null;
	private int code = 0;
	private boolean retryable = true;

	public CodedException(String message) {
		super(message);
	}

	public CodedException(String message, ErrorSource source) {
		super(message);
		this.source = source;
	}

	public CodedException(String message, ErrorSource source, int code) {
		super(message);
		this.source = source;
		this.code = code;
	}

	public CodedException(String message, ErrorSource source, boolean retryable) {
		super(message);
		this.source = source;
		this.retryable = retryable;
	}

	public int getCode() {
		return code;
	}

	public ErrorSource getSource() {
		return source;
	}

	/**
	 * Query if the exception was thrown by internal code.
	 * @return true if so, false otherwise.
	 */
	public boolean isTeltalioSource() {
		// Returns false when no source was given, because the source is then null.
		return source == ErrorSource.TELTALIO;
	}

	public boolean isRetryable() {
		return retryable;
	}

	/**
	 * Where the error came from.
	 */
	public enum ErrorSource {
		HTTP,
		TELTALIO,
		JSON
	}

}
