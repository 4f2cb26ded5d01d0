package hdlc;

/**
 * The state of the channel.
 * Reference to the HDLC protocol documentation for further information
 *
 * NRM: the normal response mode, active channel.
 * NDM: the normal disconnect mode, inactive channel.
 * */
public enum ConnectionState {
	/**
	 * Disconnected mode
	 * */
	NDM,

	/**
	 * Connected mode
	 * */
	NRM
}
