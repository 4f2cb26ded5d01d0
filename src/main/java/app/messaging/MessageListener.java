package app.messaging;

import android.os.Bundle;

/**
 * Takes a result code and its data on their way to a bound service or a waiting screen.
 */
public interface MessageListener {
    void onResult(int what, Bundle data);
}
