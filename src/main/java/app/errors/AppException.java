package app.errors;

/**
 * Base exception for the app, unchecked: its callers catch it where it is thrown undeclared (the
 * HTTP client throws it through Lombok's SneakyThrows). ExceptionHandler picks its action from the
 * subclass.
 */
public class AppException extends RuntimeException {
	public AppException(){
		super();
	}

	public AppException(String message){
		super(message);
	}
}
