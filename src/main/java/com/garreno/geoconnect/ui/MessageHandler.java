package com.garreno.geoconnect.ui;

import android.os.Message;

/**
 * A fragment of the Bluetooth screen that handles the service's messages passed on by the
 * activity.
 */
public interface MessageHandler {
    void handleMessage(Message msg);
}
