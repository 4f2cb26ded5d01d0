/*
 * Hosts a fragment container that starts on a device list and swaps in a connection view, while
 * starting, binding and stopping a background Bluetooth service. Service messages reach
 * handleServiceMessage. For what 1 (adapter state) it pushes or pops the connection fragment, then
 * forwards the message to the current fragment if that fragment implements MessageHandler. The
 * menu toggles the service: stopping clears serviceStartPending, shows state child 1, unbinds and
 * stops it; starting sets the flag, calls onAppForeground and shows child 0.
 */
package com.garreno.geoconnect.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ViewAnimator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.bluetooth.resources.BluetoothHelper;
import app.bluetooth.resources.BluetoothServiceUtils;
import app.bluetooth.resources.LayoutRes;
import app.bluetooth.resources.MenuRes;
import app.bluetooth.resources.StringRes;
import app.resources2.ViewIds;


import com.garreno.geoconnect.services.BluetoothBackgroundService;
import com.garreno.geoservices.binders.BindableMessagingActivity;

public class BluetoothActivity extends BindableMessagingActivity implements DeviceListFragment.OnDeviceSelectedListener {
    private Intent backgroundServiceIntent;
    private ViewAnimator stateAnimator;
    private FragmentManager fragmentManager;

    /**
     * Starts true so each onAppForeground starts and binds the service again (onStop unbinds);
     * stopping it from the menu clears it, and the toggle dialog sets it again before restarting.
     */
    private boolean serviceStartPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bluetooth);

        stateAnimator = findViewById(ViewIds.bluetooth_state);

        backgroundServiceIntent = new Intent(this, BluetoothBackgroundService.class);

        fragmentManager = getSupportFragmentManager();

        Fragment fragment = new DeviceListFragment();

        // Only on first creation; after a recreate the fragment manager restores the shown
        // fragment and its back stack, and replacing here would throw away a restored connection
        // view.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment).commit();
        }

        setupToolbar();
    }

    /**
     * The flag is cleared first so a later onAppForeground does not restart the service. Unbinding
     * must come before stopService because the overriding unbindFromService only unbinds while the
     * service is still reported running.
     */
    private void stopBluetoothService() {
        stateAnimator.setDisplayedChild(1);
        serviceStartPending = false;
        unbindFromService();
        stopService(backgroundServiceIntent);
    }

    /**
     * Starts the background service and binds to it while a start is pending.
     */
    @Override
    public void onAppForeground() {
        if (serviceStartPending) {
            startService(backgroundServiceIntent);
            bindToService(backgroundServiceIntent);
        }
    }

    /**
     * Skips the superclass unbind when the service is not running, for example after
     * stopBluetoothService has already stopped it.
     */
    @Override
    public void unbindFromService() {
        if (BluetoothServiceUtils.isServiceRunning(this, BluetoothBackgroundService.class.getName()))
            super.unbindFromService();
    }

    @Override
    public void handleServiceMessage(Message msg) {
        // Looked up once, so the forward at the end goes to this same fragment even when the
        // switch below has just queued a replace or a pop.
        Fragment fragment = fragmentManager.findFragmentById(ViewIds.fragment_container);
        if (msg.what == 1) {
            Bundle data = msg.getData();
            if (data != null) {
                // state 3 opens the connection view as connected; 1, 7 and 10 close it
                switch (data.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case 3:
                        // Guarded so a repeated state-3 message while the connection view is
                        // already showing does not stack a second ConnectionFragment.
                        if (fragment instanceof DeviceListFragment)
                            onDeviceSelected(data.getString("device_name"),
                                    data.getString("address"), true);
                        break;

                    case 1:
                    case 7:
                    case 10:
                        if (fragment instanceof ConnectionFragment)
                            fragmentManager.popBackStack();
                        break;
                }
            }
        }
        if (fragment instanceof MessageHandler) {
            ((MessageHandler) fragment).handleMessage(msg);
        }
    }

    /**
     * Any exception while installing the toolbar is swallowed, leaving the activity without the
     * title and up button.
     */
    protected void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);

            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();

            if (ab != null) {
                ab.setTitle(StringRes.app_name);
                ab.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        } // do nothing
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_device_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ViewIds.action_make_discoverable) {
            BluetoothHelper.makeDiscoverable(this, 300);
            return true;
        } else if (itemId == ViewIds.action_toggle_service) {
            // The dialog's click handler decides direction from whether the service is running at
            // click time, not from serviceStartPending.
            BluetoothServiceUtils.showToggleServiceDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);

                    if (BluetoothServiceUtils.isServiceRunning(BluetoothActivity.this, BluetoothBackgroundService.class.getName())) {
                        // In both branches the connection view is popped first, returning to the
                        // device list.
                        if (fragment instanceof ConnectionFragment)
                            fragmentManager.popBackStack();
                        stopBluetoothService();
                    } else {
                        if (fragment instanceof ConnectionFragment)
                            fragmentManager.popBackStack();
                        // Must be set before onAppForeground, which starts and binds only while a
                        // start is pending.
                        serviceStartPending = true;
                        onAppForeground();
                        stateAnimator.setDisplayedChild(0);
                    }
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always passes secure as false. The transaction is added to the back stack so that
     * popBackStack, from a state message, the toggle dialog or the back key, returns to the device
     * list.
     */
    @Override
    public void onDeviceSelected(String name, String address, boolean connected) {
        Fragment fragment = new ConnectionFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("address", address);
        args.putBoolean("secure", false);
        args.putBoolean("connected", connected);
        fragment.setArguments(args);

        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment).addToBackStack(null).commit();
    }
}
