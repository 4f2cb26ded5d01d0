package app.errors;

/**
 * Thrown when a list from the server can't be stored.
 */
public class ListSyncException extends AppException {
	public ListSyncException(String message) {
		super(message);
	}
}
