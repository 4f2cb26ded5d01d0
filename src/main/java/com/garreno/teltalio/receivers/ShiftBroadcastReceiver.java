package com.garreno.teltalio.receivers;

import android.content.BroadcastReceiver;

/**
 * Base of the in-process receivers of the shift start and stop broadcasts
 * (com.garreno.teltalio.receivers.START_SHIFT and STOP_SHIFT); subclasses refresh their screen in
 * onReceive.
 */
public abstract class ShiftBroadcastReceiver extends BroadcastReceiver {
}
