package wf;

/**
 * Thrown when received APDU bytes do not follow the DLMS/COSEM encoding.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
