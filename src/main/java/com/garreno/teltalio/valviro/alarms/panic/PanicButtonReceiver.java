/*
 * Turns screen-on and screen-off broadcasts into starts of PanicAlarmService, skipping them while
 * audio is in a call, so that repeated power-button presses can be counted. A custom action makes
 * the receiver unregister itself instead.
 */
package com.garreno.teltalio.valviro.alarms.panic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.utils.SystemUtils;

import app.logging.DebugLog;

public class PanicButtonReceiver extends BroadcastReceiver {

    private final String tag = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean screenOff = false;
        DebugLog.trace("RW", "PanicButtonReceiver onReceive ");
        // Any action other than the three checked leaves screenOff false and still starts the
        // service.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
        } else if (intent.getAction().equals("com.garreno.teltalio.valviro.receivers.panicbuttonreceiver.unregister")){
            DebugLog.debug(tag,"Unregistering panic button receiver.");
            context.unregisterReceiver(this);
            // Returning here keeps the unregister broadcast from being counted as a press.
            return;
        }

        if (!SystemUtils.isAudioInCall(context)) {
            Intent panicServiceIntent = new Intent(context, PanicAlarmService.class);
            // PanicAlarmService counts every start whatever this value is, so screen-off and
            // screen-on each count as one press.
            panicServiceIntent.putExtra("screen_state", screenOff);
            context.startService(panicServiceIntent);
        }
    }
}
