package com.garreno.teltalio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.data.store.MeterConfigurationStore;
import app.data.store.OpticalPortStore;
import app.forms.StoragePaths;
import app.resources2.LogManager;
import app.service.NotificationHelper;

import com.garreno.teltalio.receivers.OnShutdownReceiver;
import com.garreno.teltalio.utils.FileUtils2;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.File;

import rd.c_2;
import rd.d_2;
import rd.e_2;

import sd.g_2;

public class Teltalio extends TeltalioBaseApplication {
    private static Teltalio instance;
    /**
     * 0 until the first battery broadcast. ACTION_BATTERY_CHANGED is sticky, so registering
     * delivers the current value at once. A missing "level" extra also gives 0.
     */
    private static int batteryLevel;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            batteryLevel = intent.getIntExtra("level", 0);
        }
    };

    public static Application getApplicationInstance() {
        return instance;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Returns the result of the last mkdirs that ran, or true if every folder existed. onCreate
     * ignores the value.
     */
    private boolean createStorageDirectories() {
        boolean result = true;
        File rootFolder = new File(StoragePaths.INTERNAL_ROOT_DIR);
        if (! rootFolder.exists()) {
            result = rootFolder.mkdirs();
        }
        // The .nomedia file in the root keeps media scanners from indexing its folders. It is
        // created after the root folder exists.
        FileUtils2.createFile(StoragePaths.INTERNAL_ROOT_DIR, ".nomedia");
        File internalFolder = new File(StoragePaths.INTERNAL_JOBS_DIR);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        internalFolder = new File(StoragePaths.INTERNAL_ASSETS_DIR);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        internalFolder = new File(StoragePaths.FILES_DIR);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // start App Center with analytics and crash reporting
        mc.b_2.t(this, "dummy", Analytics.class, Crashes.class);

        Analytics.O(true);

        // Static getters return null until this runs. It must come before the config builder
        // below, which uses instance.
        instance = this;
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(new OnShutdownReceiver(), new IntentFilter(Intent.ACTION_SHUTDOWN));
        e_2 config = new e_2.b_2(getApplicationContext()).y(3).z(4)
                .x(g_2.FIFO).v(new wd.a_2(instance))
                .u(c_2.t()).t();
        d_2.i().k(config);
        createStorageDirectories();

        try {
            // A failure creating notification channels is ignored, so startup continues.
            NotificationHelper.createChannels(instance);
        } catch (Exception e) {
        }
        LogManager.registerOpticalPortStore(new OpticalPortStore());
        LogManager.registerMeterConfigurationStore(new MeterConfigurationStore());
    }
}
