/*
 * Unchecked app error for a response, carrying only a message.
 */
package app.errors;

public class ResponseException extends AppException {

	public ResponseException(String message) {
		super(message);
	}

}
