/*
 * Base for service clients that never connect: connect, disconnect, dump and failure-listener
 * registration and removal all throw UnsupportedOperationException with one fixed message. These
 * overrides are final, so subclasses can only supply the other ServiceClient methods.
 */
package callbacks2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import services.ServiceClient;

public abstract class ConnectionlessApiClient extends ServiceClient {
    /**
     * Set once in the constructor and shared by all five throwing methods.
     */
    private final String unsupportedMessage;

    // The description is ignored; every unsupported call reports the same message
    public ConnectionlessApiClient(String description) {
        this.unsupportedMessage = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    /**
     * A caller must not drive this client's connection lifecycle; any call to connect or
     * disconnect fails at once.
     */
    @Override
    public final void connect() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void disconnect() {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void registerFailureListener(ServiceClient.FailureListener listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }

    @Override
    public final void unregisterFailureListener(ServiceClient.FailureListener listener) {
        throw new UnsupportedOperationException(this.unsupportedMessage);
    }
}
