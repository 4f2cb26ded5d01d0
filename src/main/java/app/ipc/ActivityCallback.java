/*
 * Contract for starting an activity for a result and receiving its result code and data through
 * onResult.
 */
package app.ipc;

import android.content.Intent;
import android.os.Bundle;

import app.callbacks.ResultCallback;

import app.messaging.MessageListener;

public interface ActivityCallback extends MessageListener {

    void startActivityForResult(Intent intent, int requestCode);

    void setListener(ResultCallback listener);

    @Override
    void onResult(int resultCode, Bundle data);

}
