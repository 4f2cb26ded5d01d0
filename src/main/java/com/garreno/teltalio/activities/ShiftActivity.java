/*
 * Hosts the shift buttons fragment and the shift log fragment, found by id in the activity_shift
 * layout, and keeps them in step with shift start and stop events. A local broadcast receiver,
 * registered once in onCreate and removed in onDestroy, listens for the START_SHIFT and STOP_SHIFT
 * actions and asks the buttons fragment to reload its state. When the timer stops, observers of
 * the shift content URI are notified instead. On a configuration change both fragments are removed
 * and the layout is inflated again.
 */
package com.garreno.teltalio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.receivers.ShiftBroadcastReceiver;
import com.garreno.teltalio.shift.fragments.ShiftFragment;
import com.garreno.teltalio.shift.fragments.ShiftLogFragment;

import providers.ShiftContract;

public class ShiftActivity extends BaseLoggedInToolbarFragmentActivity
        implements ShiftFragment.TimerStoppedListener {

    /**
     * Both fragment fields are reassigned from the fragment manager on every lookup, because the
     * instances change when the layout is rebuilt.
     */
    private ShiftFragment buttonsFragment;

    private ShiftLogFragment logFragment;

    @Override
    public void onTimerStopped(boolean timeChanged) {
        // notifyChange with a null observer alerts the ContentObservers registered on
        // ShiftContract.CONTENT_URI, so cursors watching shift rows can reload; the timeChanged
        // flag is not used.
        Teltalio.getAppContext().getContentResolver().notifyChange(ShiftContract.CONTENT_URI, null);
    }

    /**
     * Receiver for shift start and stop broadcasts
     */
    private ShiftStateReceiver stateReceiver;

    private void refreshFragments() {
        // An IllegalStateException here is logged, so a skipped refresh leaves a trace.
        try {
            //Get references to fragments
            buttonsFragment = (ShiftFragment) getSupportFragmentManager().findFragmentById(R.id.shiftButtonsFragment);
            logFragment = (ShiftLogFragment) getSupportFragmentManager().findFragmentById(R.id.detailLogFragment);
            // Both fragments must be found, but only the buttons fragment is refreshed; the log
            // fragment is only checked for presence.
            if (buttonsFragment != null && logFragment != null) {
                buttonsFragment.refreshShiftState();
            }
        } catch (IllegalStateException e) {
            Log.e("ShiftActivity", "Failed to refresh shift fragments", e);
        }
    }

    /**
     * Simple receiver to keep the interface state consistent
     */
    private class ShiftStateReceiver extends ShiftBroadcastReceiver {
        /**
         * Each START_SHIFT or STOP_SHIFT broadcast that reaches this receiver triggers a fragment
         * refresh.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFragments();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // As in refreshFragments, an IllegalStateException is logged and the rest of the step
        // is skipped.
        try {
            //Get fragments in memory
            buttonsFragment = (ShiftFragment) getSupportFragmentManager().findFragmentById(R.id.shiftButtonsFragment);
            logFragment = (ShiftLogFragment) getSupportFragmentManager().findFragmentById(R.id.detailLogFragment);
            if (buttonsFragment != null && logFragment != null) {
                // The old pair is removed in a single transaction, and commitAllowingStateLoss
                // lets it go through even after the activity state has been saved.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                //Remove fragments and recreate
                ft.remove(buttonsFragment);
                ft.remove(logFragment);
                ft.commitAllowingStateLoss();
                //Force fragment transaction
                getSupportFragmentManager().executePendingTransactions();
            }
            // executePendingTransactions above makes the removal complete before the layout is
            // inflated again; this inflation runs even when the fragments were not found.
            setContentView(R.layout.activity_shift);
        } catch (IllegalStateException e) {
            Log.e("ShiftActivity", "Failed to rebuild shift layout on configuration change", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift);
        setupToolbar();
        FragmentManager fm = getSupportFragmentManager();
        buttonsFragment = (ShiftFragment) fm.findFragmentById(R.id.shiftButtonsFragment);
        logFragment = (ShiftLogFragment) fm.findFragmentById(R.id.detailLogFragment);

        // The null check keeps one registration per instance, and onDestroy clears the field after
        // unregistering.
        if (this.stateReceiver == null) {
            this.stateReceiver = new ShiftStateReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.garreno.teltalio.receivers.START_SHIFT");
            intentFilter.addAction("com.garreno.teltalio.receivers.STOP_SHIFT");


            //Register with the application LocalBroadcastManager
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    this.stateReceiver,
                    intentFilter
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Stop and remove receiver
        try {
            // Any exception from unregisterReceiver is swallowed, and the field is cleared only
            // when unregistering succeeds.
            if (this.stateReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stateReceiver);
                this.stateReceiver = null;
            }
        } catch (Exception ex) {
            //Ignore errors while unregistering
        }
    }

}
