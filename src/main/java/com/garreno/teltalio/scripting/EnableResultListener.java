/*
 * Carries the two function names from an enable request and runs the success or failure one, with
 * no arguments, through the bridge when the activity reports the result; the message text is not
 * used.
 */
package com.garreno.teltalio.scripting;

import app.callbacks.ResultCallback;

class EnableResultListener implements ResultCallback {
    final String failureCallback;
    final String successCallback;
    final BluetoothScriptBridge bridge;

    EnableResultListener(BluetoothScriptBridge bridge, String failureCallback, String successCallback) {
        this.bridge = bridge;
        this.failureCallback = failureCallback;
        this.successCallback = successCallback;
    }

    @Override
    public void onSuccess(String message) {
        bridge.postScript(successCallback + "()");
    }

    @Override
    public void onError(String message) {
        bridge.postScript(failureCallback + "()");
    }
}
