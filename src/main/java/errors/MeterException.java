package errors;

/**
 * A failed meter command. The message is usually a DataAccessError as JSON.
 */
public class MeterException extends Exception {

    public MeterException(String message) {
        super(message);
    }
}
