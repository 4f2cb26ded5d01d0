package hdlc;

/**
 * Listener for state changes and for the bytes sent and received.
 * */
public interface ConnectionListener {
	void onSend(byte[] bytes);

	void onStateChange(ConnectionState newState);

	void onReceive(byte[] bytes);
}
