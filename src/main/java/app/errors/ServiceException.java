package app.errors;

/**
 * Carries only a message, and ExceptionHandler takes no action on it.
 */
public class ServiceException extends AppException {

	public ServiceException(String message) {
		super(message);
	}

}
