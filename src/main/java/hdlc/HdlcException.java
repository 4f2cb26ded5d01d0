package hdlc;

/**
 * HdlcException:
 * Checked exception thrown for illegal frames and HDLC protocol errors.
 * */
public class HdlcException extends Exception {

	/**
	 * Describes the nature of the exception.
	 *
	 * HDLC: an HDLC protocol error on the link
	 * Frame: a frame recognized as illegal
	 * */
	public enum ErrorType {
		HDLC, Frame, Trial, Other
	}

	/**
	 * The type of error, HDLC, Frame or other
	 * */
	public ErrorType type;

	public HdlcException(String message, ErrorType errorType) {
		super("EzHdlcException(" + errorType.toString() + ") - " + message);
		type = errorType;
	}
}
