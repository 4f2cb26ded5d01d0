package hdlc;

public final class ConnectionConfig {
    /**
     * config item localAddress: short
     * Local address, endpoint address
     * */
    public short localAddress;
    /**
     * config item remoteAddress: two parts and the address length
     * Remote address
     * */
    public short remoteAddress1;
    public short remoteAddress2;
    public int addressLength;

    /**
     * config item listener: ConnectionListener
     * Listener for sends, receives and state changes
     * */
    public ConnectionListener listener;
}
