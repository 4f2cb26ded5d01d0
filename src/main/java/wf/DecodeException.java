package wf;

import app.errors.ResponseException;

/**
 * Thrown when the meter's reply bytes do not follow the DLMS/COSEM encoding.
 */
public class DecodeException extends ResponseException {

    public DecodeException(String message) {
        super(message);
    }
}
