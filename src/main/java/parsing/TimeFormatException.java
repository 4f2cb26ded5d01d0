package parsing;

/**
 * Thrown when a lone-worker settings time is not in the HH:MM or HH:MM:SS form.
 */
public class TimeFormatException extends Exception {

    public TimeFormatException(String message) {
        super(message);
    }
}
