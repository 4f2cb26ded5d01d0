/*
 * Supplies the Hilt singleton component for the application, built on first request by
 * ApplicationComponentManager from the supplier below. It injects the Teltalio instance at most
 * once before Application.onCreate continues.
 */
package com.garreno.teltalio;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import h1.TeltalioInjector;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Builds the dependency graph lazily and injects the application once on creation.
 */
abstract class TeltalioBaseApplication extends Application implements GeneratedComponentManager<Object> {
    /**
     * The supplier runs only when the manager first needs the component, and it binds this
     * application as the application context.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerTeltalioHiltComponents_SingletonC.builder()
                    .applicationContextModule(new ApplicationContextModule(TeltalioBaseApplication.this)).build();
        }
    });
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return this.componentManager;
    }

    /**
     * The injected flag makes later calls no-ops. The cast assumes the runtime object is a
     * Teltalio.
     */
    protected void injectOnce() {
        if (!this.injected) {
            this.injected = true;
            ((TeltalioInjector) generatedComponent()).inject((Teltalio) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so Teltalio.onCreate, which calls super first, runs
        // with its dependencies injected.
        injectOnce();
        super.onCreate();
    }
}
