/*
 * Hosts the form selection list in a single fragment container and keeps it current while form
 * templates sync. onCreate adds a FormSelectFragment and registers SyncReceiver with the local
 * broadcast manager, and onDestroy unregisters it. The receiver reads each broadcast's
 * "action_type" extra and shows snackbars when a sync starts and finishes. When a template arrives
 * or the sync finishes, it rebuilds the fragment's adapter.
 */
package com.garreno.teltalio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.utils.MessageUtils;

import app.ui.FormSelectFragment;

public class FormCreateActivity extends BaseLoggedInFragmentActivity {

    /**
     * The receiver uses this to rebuild the list; it is set before the receiver is registered.
     */
    private FormSelectFragment formListFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);

        // Create a new Fragment to be placed in the activity layout
        formListFragment = new FormSelectFragment();

        // Add the fragment to the 'fragment_container' view
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, formListFragment).commit();

        // listen for template sync broadcasts
        syncReceiver = new SyncReceiver();
        // Only broadcasts with this action, sent through the local manager, reach the receiver.
        IntentFilter filter = new IntentFilter("com.garreno.teltalio.wakefulintents.broadcast");
        // The sync's messages are sent locally (MessageUtils.broadcastAction), so the receiver is
        // registered locally here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so broadcasts stop reaching the receiver once
        // the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Each broadcast on this action is read for an "action_type" extra, whose value
            // selects the branch below; any other value is ignored.
            String action = extras.getString("action_type");
            if(action.equals( "com.garreno.teltalio.wakefulintents.templateswakefulsync.started" ) ){
                MessageUtils.showSnackbar(FormCreateActivity.this, "Syncing");
            } else if (action.equals( "com.garreno.teltalio.wakefulintents.templateswakefulsync.received_form_template" ) ) {
                // setupAdapter works on the fragment's views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (formListFragment != null) {
                            formListFragment.setupAdapter();
                        }
                    }
                });
            } else if (action.equals( "com.garreno.teltalio.wakefulintents.templateswakefulsync.finished" ) ) {
                MessageUtils.showSnackbar(FormCreateActivity.this, "Syncing finished");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        formListFragment.setupAdapter();
                    }
                });
            }
        }
    }


    /**
     * Created in onCreate, and the same instance is passed to unregisterReceiver in onDestroy.
     */
    private SyncReceiver syncReceiver;

}
