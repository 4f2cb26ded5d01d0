package app.errors;

/**
 * Checked base exception for the app. ExceptionHandler picks its action from the subclass.
 */
public class AppException extends Exception {
	public AppException(){
		super();
	}

	public AppException(String message){
		super(message);
	}
}
