/*
 * Makes ExceptionHandler start a logout when the user is logged in.
 */
package app.errors;

public class SessionExpiredException extends AppException {

	public SessionExpiredException() {
		super();
	}

}
