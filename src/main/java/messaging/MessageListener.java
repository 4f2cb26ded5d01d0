package messaging;

import android.os.Bundle;
import android.os.Message;

/**
 * A screen part that takes the messages a bound service sends back, and may send a reply
 * (a message id and its data) towards the service.
 */
public interface MessageListener {
    void onMessage(Message msg);

    default void onReply(int messageId, Bundle bundle) {
    }

    /** Sends a message code and its data towards the service. */
    default void sendBundleMessage(int what, Bundle bundle) {
        onReply(what, bundle);
    }

    default void onResult(int what, Bundle bundle) {
        onReply(what, bundle);
    }
}
