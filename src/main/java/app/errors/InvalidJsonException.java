/*
 * Signals unusable JSON; the no-argument form supplies a fixed message.
 */
package app.errors;

public class InvalidJsonException extends AppException {

	public InvalidJsonException() {
		super("invalid json exception");
	}

	public InvalidJsonException(String message) {
		super(message);
	}
}
