package app.resources2;

import storage.MeterConfigStorage;
import storage.OpticalPortStorage;

/**
 * Holds the stores the smart-meter module keeps its optical ports and meter configurations in; the
 * application registers them at start-up.
 */
public final class LogManager {
    private static OpticalPortStorage opticalPortStore;
    private static MeterConfigStorage meterConfigurationStore;

    private LogManager() {
    }

    public static void registerOpticalPortStore(OpticalPortStorage store) {
        opticalPortStore = store;
    }

    public static void registerMeterConfigurationStore(MeterConfigStorage store) {
        meterConfigurationStore = store;
    }
}
