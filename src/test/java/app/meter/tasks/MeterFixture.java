/*
 * Sets up what a BluetoothMeterTask needs in a test: a simulated meter with a fixed clock and two
 * channels behind a paired optical probe. It registers in-memory meter and port stores with
 * LogManager and saves the same configuration through ConfigStore. The task reports through a
 * main-looper handler that keeps a copy of each message. run drives one task and drains the
 * looper, and find picks out a message's bundle by its what code.
 */
package app.meter.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources2.LogManager;
import app.smartmeter.dlms.ConfigStore;
import devices.OpticalPortDevice;
import opticalprobe.Meter;
import opticalprobe.OpticalProbe;
import smartmeter.MeterConfig;
import storage.MeterConfigStorage;
import storage.OpticalPortStorage;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import static org.robolectric.Shadows.shadowOf;

/** A paired probe on a stand-in meter, the app's stored port and meter configuration, and a handler that keeps the session's messages. */
public class MeterFixture {
    /**
     * The probe is created at this address and the stored port is keyed by it, so the saved port
     * matches the paired probe.
     */
    public static final String ADDRESS = "00:11:22:33:44:55";

    public final Meter meter;
    public final OpticalProbe probe;
    final List<Message> messages = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };
    final MeterConfig config = new MeterConfig();

    public MeterFixture(Context context, String secret) throws Exception {
        this(context, secret, 0);
    }

    /** accessType: 0 low level security (password), 1 high level security with SHA-1. */
    public MeterFixture(Context context, String secret, int accessType) throws Exception {
        // A fixed clock with milliseconds cleared keeps the meter's time identical in every run,
        // whenever the test executes.
        Calendar clock = Calendar.getInstance();
        clock.set(2026, Calendar.MARCH, 14, 9, 26, 53);
        clock.set(Calendar.MILLISECOND, 0);
        meter = new Meter(clock, 123456L, "12345678");
        meter.channels.add(new Meter.Channel(0x2C2D, "12345678", 1, 7));
        meter.channels.add(new Meter.Channel(0x2C2D, "87654321", 1, 3));
        probe = new OpticalProbe(ADDRESS, meter).pairAndStart();

        // These maps are the whole storage behind the two registered stores. Meter configurations
        // are keyed by meter identifier and ports by address, so saving again under the same key
        // overwrites.
        Map<String, MeterConfig> meters = new HashMap<>();
        Map<String, OpticalPortDevice> ports = new HashMap<>();
        LogManager.registerMeterConfigurationStore(new MeterConfigStorage() {
            public MeterConfig find(String id) { return meters.get(id); }
            public void remove(String id) { meters.remove(id); }
            public List findAll() { return new ArrayList<>(meters.values()); }
            public void removeAll() { meters.clear(); }
            public void save(MeterConfig c) { meters.put(c.getMeterIdentifier(), c); }
        });
        LogManager.registerOpticalPortStore(new OpticalPortStorage() {
            public OpticalPortDevice find(String id) { return ports.get(id); }
            public void remove(String id) { ports.remove(id); }
            public List findAll() { return new ArrayList<>(ports.values()); }
            public void removeAll() { ports.clear(); }
            public void save(OpticalPortDevice d) { ports.put(d.getAddress(), d); }
        });

        config.setMeterIdentifier("meter-1");
        config.initDefaultAccessConfigurations();
        config.initMbusChannels();
        // accessType is a list index into the default configurations, so a value past the end
        // fails here. The secret is set on that entry, which is then selected.
        MeterAccessConfiguration access = (MeterAccessConfiguration) config.getAccessConfigurations().get(accessType);
        access.setSecret(secret);
        config.setSelectedConfiguration(access);
        // Both the configuration and the port are saved through LogManager's stores and again
        // through ConfigStore with the context, so lookups through either see the same setup.
        LogManager.meterConfigs().save(config);
        OpticalPortDevice port = new OpticalPortDevice(0, ADDRESS, "Optical probe", OpticalProbe.SERIAL_PORT_UUID);
        LogManager.portConfigs().save(port);
        ConfigStore.savePortConfigFrom(context, port);
        ConfigStore.saveMeterConfig(context, config);
    }

    /** Runs one BluetoothMeterTask to its end and delivers its messages. */
    List<Message> run(Context context, Bundle arguments) throws Exception {
        // Each run logs to a new temporary file.
        File log = File.createTempFile("meter", ".log");
        new BluetoothMeterTask(context, arguments, log, handler).call();
        // Messages the task sends through the handler wait on the main looper, so idling it here
        // delivers them into messages before run returns.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    /**
     * Returns the bundle of the first message with the given what code, or null when the task sent
     * none; the cast expects obj to hold a Bundle.
     */
    Bundle find(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return (Bundle) m.obj;
            }
        }
        return null;
    }
}
