/*
 * Holds one process-wide analytics sink that forwards events and user properties to a measurement
 * SDK instance, dropping any call its static checks reject. getInstance builds the instance lazily
 * with double-checked locking on the class, so concurrent first callers share a single connector.
 * For the primary app it also subscribes to data-collection events and passes the app's default
 * data-collection flag in the startup bundle. logEvent and setUserProperty run the checks on
 * origin, name and parameters and return silently at the first one that fails.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import appcore.AppInstance;
import appcore.DataCollectionEvent;

import com.google.android.gms.internal.measurement.r2_2;
import com.google.firebase.analytics.connector.internal.b_2;

import common.Checks;

import events.EventSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementSdk;

public class AnalyticsConnector implements AnalyticsSink {
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built connector
     * published by another thread.
     */
    private static volatile AnalyticsSink instance;
    final MeasurementSdk delegate;
    final Map listeners;

    AnalyticsConnector(MeasurementSdk delegate) {
        Checks.checkNotNull(delegate);
        this.delegate = delegate;

        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsSink getInstance(AppInstance firebaseApp, Context context, EventSubscriber subscriber) {
        Checks.checkNotNull(firebaseApp);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        Checks.checkNotNull(context.getApplicationContext());
        if (AnalyticsConnector.instance == null) {
            synchronized (AnalyticsConnector.class) {
                if (AnalyticsConnector.instance == null) {
                    Bundle flc = new Bundle(1);
                    if (firebaseApp.isPrimary()) {
                        subscriber.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                            throw null;
                        });
                        flc.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }

                    // Built once here; later calls return this same object without reading their
                    // new arguments, so a different app or context passed later has no effect.
                    instance = new AnalyticsConnector(r2_2.q(context, null, null, null, flc).n());
                }

                return instance;
            }
        } else return instance;
    }

    @Override
    public void setUserProperty(String origin, String name, Object value) {
        if (b_2.d(origin))
            if (b_2.e(origin, name))
                this.delegate.setUserProperty(origin, name, value);
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        if (params == null)
            params = new Bundle();

        if (b_2.d(origin))
            if (b_2.c(name, params))
                if (b_2.b(origin, name, params)) {
                    b_2.a(origin, name, params);
                    this.delegate.logEvent(origin, name, params);
                }
    }
}
