/*
 * Runs GATT service discovery on the supplied client inside run() and reports the outcome to the
 * callback as a result code plus a Bundle. The discovery FutureTask is executed on the calling
 * thread, and its service list is serialised to a string. Any failure along the way becomes the
 * failure code.
 */
package app.bluetooth.task;

import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Bundle;

import app.bluetooth.resources.BluetoothHelper;
import app.callback.ResultCallback;

import bluetooth2.BluetoothClient;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * app bluetooth task discover services
 *
 */
public class DiscoverServicesTask implements Runnable {
    private final BluetoothClient service;

    private final ResultCallback callback;

    private final Context context;

    public DiscoverServicesTask(final Context context,
                                final BluetoothClient service,
                                final ResultCallback callback) {
        this.service = service;
        this.callback = callback;
        this.context = context;
    }

    // result codes: 37 discovery succeeded, 49 discovery failed
    @Override
    public void run() {

        final Bundle signal = new Bundle();

        // Without a client or a GATT handle no discovery is attempted, and the callback gets 49
        // with an empty bundle.
        if (service == null || service.getGatt() == null) {
            callback.onResult(49, signal);
        } else {
            try {
                final FutureTask<List<BluetoothGattService>> future
                        = service.discoverServices();

                // run() executes the task on this thread, so the get() that follows returns its
                // result or throws its failure instead of waiting.
                future.run();

                List<BluetoothGattService> services = future.get();

                signal.putString("discover_info",
                        BluetoothHelper.serialise(context, services).toString());

                callback.onResult(37, signal);

            } catch (Throwable t) {

                // Catches anything thrown above, including by the success callback, so the bundle
                // here may be empty or may already hold discover_info.
                callback.onResult(49, signal);
            }
        }
    }
}
