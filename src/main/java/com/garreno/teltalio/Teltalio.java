/*
 * Keeps a static reference to the application and the last reported battery level. On creation it
 * starts analytics and crash reporting, registers battery and shutdown receivers, configures the
 * image loader, creates storage folders and notification channels, and registers two stores with
 * LogManager. The static getters return null, and the battery level 0, until onCreate and the
 * first battery broadcast have run.
 */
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
import com.garreno.teltalio.utils.FileUtils;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.File;

import com.microsoft.appcenter.AppCenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class Teltalio extends TeltalioBaseApplication {
    private static Teltalio instance;
    private static int batteryLevel;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so this fires right after registration with
     * the current value. The level is stored raw, without reading the scale extra, and falls back
     * to 0 when the extra is missing.
     */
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
     * result keeps only the outcome of the last mkdirs that actually ran, and is true when every
     * folder already existed. For example, if root creation fails but the jobs folder is then
     * created, it returns true. The .nomedia file is attempted whether or not the root folder was
     * created.
     */
    private boolean createStorageDirectories() {
        boolean result = true;
        File rootFolder = new File(StoragePaths.internalRootDir);
        if (! rootFolder.exists()) {
            result = rootFolder.mkdirs();
        }
        FileUtils.createFile(StoragePaths.internalRootDir, ".nomedia");
        File internalFolder = new File(StoragePaths.internalJobsDir);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        internalFolder = new File(StoragePaths.internalAssetsDir);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        internalFolder = new File(StoragePaths.filesDir);
        if (! internalFolder.exists()) {
            result = internalFolder.mkdirs();
        }
        return result;
    }

    @Override
    public void onCreate() {
        // The base class injects dependencies before Application.onCreate, so they are ready from
        // here on.
        super.onCreate();

        // start App Center with analytics and crash reporting
        AppCenter.start(this, "dummy", Analytics.class, Crashes.class);

        Analytics.setEnabled(true);

        // Must be assigned before the image loader setup below, which passes instance to
        // BaseImageDownloader.
        instance = this;
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(new OnShutdownReceiver(), new IntentFilter(Intent.ACTION_SHUTDOWN));
        // Three worker threads process load requests in FIFO order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3).threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO).imageDownloader(new BaseImageDownloader(instance))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
        ImageLoader.getInstance().init(config);
        createStorageDirectories();

        // Any failure creating notification channels is swallowed so application startup
        // continues.
        try {
            NotificationHelper.createChannels(instance);
        } catch (Exception e) {
        }
        LogManager.registerOpticalPortStore(new OpticalPortStore());
        LogManager.registerMeterConfigurationStore(new MeterConfigurationStore());
    }
}
