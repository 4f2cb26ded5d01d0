/*
 * ExceptionHandler shows this exception's message to the user as a toast.
 */
package app.errors;

public class UserMessageException extends AppException {
	public UserMessageException(String s) {
		super(s);
	}
}
