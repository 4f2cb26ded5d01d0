package hdlc;

/**
 * HdlcAddress
 *
 * Address of an HDLC endpoint.
 * */
public final class HdlcAddress {

	/**
	 * The first part of the address
	 * */
	public short address1;

	/**
	 * The second part of the address
	 * */
	public short address2;

	/**
	 * The length of the encoded address in bytes: 1, 2 or 4
	 * */
	public int length;

	/**
	 * Constructor
	 * */
	public HdlcAddress(short address1, short address2, int length) {
		this.address1 = address1;
		this.address2 = address2;
		this.length = length;
	}

	/**
	 * Default constructor
	 * */
	public HdlcAddress() {
	}

	@Override
	public String toString() {
		return String.format("Address(%d: %d, %d)", length, address1, address2);
	}

}
