/*
 * Shows an MbusConfigurationFragment built from the launching intent's extras inside a toolbar
 * screen. Like the other meter screens, it starts and binds the Bluetooth meter service on each
 * resume through the base class, routes incoming service messages to the container fragment, and
 * sends command 22 on destroy.
 */
package teltalio.edm.com.smartmeter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.meter.MbusConfigurationFragment;

import app.resources2.LayoutResourceIds;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import teltalio.edm.com.smartmeter.bluetooth.BluetoothMeterBackgroundService;
import teltalio.edm.com.smartmeter.ui.binders.MeterBindableMessagingActivity;

import messaging.MessageListener;

public class MBusDevicesActivity extends MeterBindableMessagingActivity {


    private FragmentManager fragmentManager;

    @Override
    public void startBackgroundService() {
        // Started and then bound, so the service outlives the unbind in onPause while the binding
        // provides the command channel.
        Intent intent = new Intent(this, BluetoothMeterBackgroundService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.garreno.geoconnect.ENABLE_NOTIFICATIONS", false);
        intent.putExtras(bundle);
        this.startService(intent);
        this.bindToService(BluetoothMeterBackgroundService.class, bundle);
    }


    @Override
    public void onMessage(Message message) {
        // Delivery depends on the container fragment implementing MessageListener; otherwise the
        // message is discarded.
        Fragment fragment = fragmentManager.findFragmentById(ViewIds.fragment_container);
        if (fragment instanceof MessageListener) {
            ((MessageListener) fragment).onMessage(message);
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

        // The launching intent's extras are passed unchanged; when DiagnosticsActivity opens this
        // screen it adds none, and Intent.getExtras() then returns null.
        MbusConfigurationFragment mbusDevicesFragment = MbusConfigurationFragment.newInstance(getIntent().getExtras());

        // Runs on every onCreate without a savedInstanceState check, so recreation replaces the
        // restored fragment.
        fragmentManager.beginTransaction().replace(ViewIds.fragment_container, mbusDevicesFragment).commit();


    }




    @Override
    public void onDestroy() {
        // Sent before super.onDestroy(); dropped when no service messenger is held.
        sendCommand(22);
        super.onDestroy();
    }
}
