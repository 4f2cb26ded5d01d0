/*
 * Keeps one optical port store and one meter configuration store in static fields for the whole
 * process. Each register call replaces the previous store.
 */
package app.resources2;

import storage.MeterConfigStorage;
import storage.OpticalPortStorage;

/**
 * The stores of meter configurations and optical ports, registered by the Application at start.
 */
public abstract class LogManager {
    private static OpticalPortStorage opticalPortStore;
    private static MeterConfigStorage meterConfigurationStore;

    public static void registerOpticalPortStore(OpticalPortStorage store) {
        opticalPortStore = store;
    }

    public static void registerMeterConfigurationStore(MeterConfigStorage store) {
        meterConfigurationStore = store;
    }

    /**
     * Returns null until registerOpticalPortStore has been called.
     */
    public static OpticalPortStorage portConfigs() {
        return opticalPortStore;
    }

    public static MeterConfigStorage meterConfigs() {
        return meterConfigurationStore;
    }
}
