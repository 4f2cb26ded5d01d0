/*
 * Launcher activity with no UI: it copies its intent extras onto a start of AlarmActivity,
 * optionally wakes the screen, then finishes at once. REORDER_TO_FRONT brings an existing
 * AlarmActivity forward, where the extras arrive through onNewIntent, instead of stacking a second
 * copy.
 */
package com.garreno.teltalio.valviro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

public class AlarmActivityLauncher extends Activity {
    private final String tag = getClass().getSimpleName();
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launcherIntent = new Intent(this, AlarmActivity.class);
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Intent intent = getIntent();
        launcherIntent.putExtras(intent);
        startActivity(launcherIntent);

        // The screen is woken unless the extra is explicitly false, since this lookup defaults to
        // true.
        if (intent.getBooleanExtra("com.garreno.teltalio.valviro.alarmactivity.turnscreenon", true)) {
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
            // Not reference-counted, so a single release frees the lock no matter how often it was
            // acquired.
            wakeLock.setReferenceCounted(false);
            // Wake the device's screen; the lock itself times out after 10 ms
            wakeLock.acquire(10);
        }

        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The short timeout may already have released the lock; the isHeld check skips release in
        // that case.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
