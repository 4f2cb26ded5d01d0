/*
 * Hosts a toolbar screen with a single fragment container that starts on DiagnosticsFragment and
 * drills into other screens as channels are picked. onChannelSelected swaps in a Bluetooth,
 * configuration or test-commands fragment on a shared back stack, or opens MBusDevicesActivity.
 * Messages from the bound meter service reach onMessage through the base class and are passed on
 * to whichever fragment fills the container. Back presses first pop the back stack of a visible
 * fragment's child manager.
 */
package teltalio.edm.com.smartmeter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.meter.BluetoothDevicesFragment;
import app.meter.DiagnosticsFragment;
import app.meter.MeterConfigurationHostFragment;
import app.meter.TestCommandsFragment;

import resources.AnimationResourceIds;
import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import java.util.List;

import app.items.ChannelItem;

import messaging.MessageListener;

import listeners.SaveListener;

public class DiagnosticsActivity extends MeterBindableMessagingActivity implements SaveListener, View.OnClickListener {


    /**
     * Set in onCreate; onChannelSelected and onMessage dereference it, so neither may run before
     * onCreate.
     */
    private FragmentManager fragmentManager;


    @Override
    public void onChannelSelected(ChannelItem channelItem) {
        // A fresh transaction is built on every selection; for a null item or id -3 it is never
        // committed, so the shown fragment stays as it is.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, popEnter and popExit, so popping the back stack
        // slides the opposite way to going forward.
        fragmentTransaction.setCustomAnimations(AnimationResourceIds.enter_from_right, AnimationResourceIds.exit_to_left,
                AnimationResourceIds.enter_from_left, AnimationResourceIds.exit_to_right);
        if (channelItem != null) {
            // Ids -2, -1 and -3 pick fixed screens; any other id, e.g. 5, becomes
            // TestCommandsFragment.newInstance(5).
            if (channelItem.getId() == -2) {
                // Every branch that replaces the fragment adds it to the back stack under the same
                // name, so back returns to the fragment it replaced.
                fragmentTransaction.replace(ViewIds.fragment_container, BluetoothDevicesFragment.newInstance()).addToBackStack("settings_fragment").commit();
            } else if (channelItem.getId() == -1) {
                fragmentTransaction.replace(ViewIds.fragment_container, MeterConfigurationHostFragment.newInstance()).addToBackStack("settings_fragment").commit();
            } else if (channelItem.getId() == -3) {
                // This id leaves the activity instead of replacing the fragment, so no back stack
                // entry is made here.
                startActivity(new Intent(this, MBusDevicesActivity.class));
            } else {
                fragmentTransaction.replace(ViewIds.fragment_container, TestCommandsFragment.newInstance(channelItem.getId())).addToBackStack("settings_fragment").commit();
            }
        }
    }

    @Override
    public void startBackgroundService() {
        // The service is both started and bound: the started state keeps it running after onPause
        // unbinds, and the binding supplies the messenger used for commands.
        Intent intent = new Intent(this, BluetoothMeterBackgroundService.class);
        Bundle bundle = new Bundle();
        // The same bundle carries the notifications flag, set to false, in the start intent and in
        // the bind extras.
        bundle.putBoolean("com.garreno.geoconnect.ENABLE_NOTIFICATIONS", false);
        intent.putExtras(bundle);
        this.startService(intent);
        this.bindToService(BluetoothMeterBackgroundService.class, bundle);
    }

    @Override
    public void onMessage(Message message) {
        // Only the fragment currently in the container sees the message; if it does not implement
        // MessageListener, the message is dropped.
        Fragment fragment = fragmentManager.findFragmentById(ViewIds.fragment_container);
        if (fragment instanceof MessageListener) {
            ((MessageListener) fragment).onMessage(message);
        }
    }



    @Override
    public void onBackPressed() {
        // A visible fragment whose child manager reports getBackStackEntryCount() above zero takes the press through
        // popBackStack() and returns. Otherwise the default back handling runs.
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

        DiagnosticsFragment diagnosticsFragment = new DiagnosticsFragment();

        // On recreation the FragmentManager restores the container fragment itself, so adding it
        // only on first creation avoids replacing the restored one.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(ViewIds.fragment_container, diagnosticsFragment).commit();
        }


    }



    @Override
    public void onDestroy() {
        // Command 22 goes out before super.onDestroy(); sendCommand drops it when no service
        // messenger is held.
        sendCommand(22);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
