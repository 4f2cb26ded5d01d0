/*
 * Shows MBusRegistersFragment in a toolbar screen and keeps the Bluetooth meter service started
 * and bound for it. The base class calls startBackgroundService on each resume and unbinds on
 * pause; service messages arriving meanwhile go to onMessage, which hands them to the container
 * fragment if it listens for messages. Back presses first pop a visible fragment's child back
 * stack, and destruction sends command 22 to the service.
 */
package teltalio.edm.com.smartmeter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.meter.MBusRegistersFragment;

import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import java.util.List;

import messaging.MessageListener;

public class MBusChannelConfigurationActivity extends MeterBindableMessagingActivity {


    /**
     * Assigned in onCreate and read by onMessage, which assumes onCreate has run.
     */
    private FragmentManager fragmentManager;

    @Override
    public void startBackgroundService() {
        // Starting the service keeps it alive across the unbind done in onPause; binding gives the
        // messenger used to talk to it.
        Intent intent = new Intent(this, BluetoothMeterBackgroundService.class);
        Bundle bundle = new Bundle();
        // Notifications are switched off both for the start intent and for the bind extras.
        bundle.putBoolean("com.garreno.geoconnect.ENABLE_NOTIFICATIONS", false);
        intent.putExtras(bundle);
        this.startService(intent);
        this.bindToService(BluetoothMeterBackgroundService.class, bundle);
    }

    @Override
    public void onMessage(Message message) {
        // Messages are routed by container id, so a fragment elsewhere in the layout never
        // receives them.
        Fragment fragment = fragmentManager
                .findFragmentById(ViewIds.fragment_container);
        if (fragment instanceof MessageListener) {
            ((MessageListener) fragment).onMessage(message);
        }
    }


    @Override
    public void onBackPressed() {
        // A visible fragment with getBackStackEntryCount() above zero takes the press through popBackStack(); otherwise the
        // default back handling runs.
        List<Fragment> visibleFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : visibleFragments) {
            if (fragment.isVisible()) {
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                if (childFragmentManager.getBackStackEntryCount() > 0) {
                    childFragmentManager.popBackStack();
                    return;
                } else {
                    super.onBackPressed();
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResourceIds.sm_activity_toolbar_fragment_container);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.meter_diagnostics);
        }

        fragmentManager = getSupportFragmentManager();

        // The fragment is always built with the fixed arguments 1 and "test", whatever started the
        // activity.
        MBusRegistersFragment diagnosticsFragment = MBusRegistersFragment.newInstance(1, "test");

        // There is no savedInstanceState check, so every onCreate, including recreation, replaces
        // any restored fragment with a new one.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, diagnosticsFragment).commit();


    }


    @Override
    public void onDestroy() {
        // Sent before super.onDestroy(); if no service messenger is held, sendCommand silently
        // drops it.
        sendCommand(22);
        super.onDestroy();
    }
}
