/*
 * Background service that runs meter reads off the message thread and reports failures back
 * through the handler. Incoming service messages pass through handleServiceMessage to
 * handleMessage, which cancels or submits work on a single-thread executor; each read in
 * executeMeterRead runs a BluetoothMeterTask on its own executor with a five-minute limit. The
 * volatile cancelled flag is shared between the message side, which sets it on a 72, and the read,
 * which clears it on start and checks it to decide whether a failure is reported via sendError.
 */
package teltalio.edm.com.smartmeter.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import androidx.core.content.ContextCompat;

import client.DlmsClient;

import app.meter.tasks.BluetoothMeterTask;

import com.garreno.geoconnect.services.BluetoothBackgroundService;
import com.google.gson.Gson;

import errors.DataAccessError;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.smartmeter.dlms.ReportFiles;

import bluetooth.ServiceHandler;

public class BluetoothMeterBackgroundService extends BluetoothBackgroundService {
    private File logFile;
    private DlmsClient session;
    private ExecutorService executor;
    private Future currentTask;
    /**
     * Written on the message-handling thread and read on the executor thread, hence volatile.
     */
    private volatile boolean cancelled;

    @Override
    public synchronized void handleServiceMessage(Message msg) {
        super.handleServiceMessage(msg);
        // Messages are dropped when the device has no Bluetooth adapter, after the superclass has
        // already seen them.
        if (BluetoothAdapter.getDefaultAdapter() == null)
            return;
        handleMessage(msg, msg.getData());
    }

    @Override
    public void onCreate() {
        // If any step throws IOException the rest are skipped and session may stay null, in which
        // case handleMessage ignores every message.
        try {
            super.onCreate();
            ReportFiles.ensureTodayLogFile(getApplicationContext());
            handler = new ServiceHandler(this);
            logFile = ReportFiles.getTodayLogFile(getApplicationContext());
            session = new DlmsClient(logFile);
            executor = Executors.newSingleThreadExecutor();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            ContextCompat.registerReceiver(this, pairingReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED); // Register for Bluetooth pairing requests
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // Failures here are swallowed so super.onDestroy always runs; shutdown lets a running read
        // finish rather than interrupting it.
        try {
            unregisterReceiver(pairingReceiver);
            session.release();
            executor.shutdown();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void handleMessage(Message msg, Bundle messageBundle) {
        if (session == null)
            return;
        switch (msg.what) {
            case 72:
                // Sets the flag before cancelling, so the interrupted read sees it and skips the
                // error report.
                if (currentTask != null && !currentTask.isDone()) {
                    cancelled = true;
                    currentTask.cancel(true);
                }
                break;

            case 67:
                try {
                    if (currentTask == null || currentTask.isDone()) {
                        currentTask = executor.submit(() -> runWithNewExecutor());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 60:
                // Cancelling here leaves cancelled unset, so an interrupted running read still
                // reports its error before the new request, queued behind it on the single thread,
                // starts.
                if (currentTask != null && !currentTask.isDone()) {
                    currentTask.cancel(true);
                }
                try {
                    currentTask = executor.submit(() -> runRequest(messageBundle));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void attachExecutor(ExecutorService executor) {

    }

    private void runRequest(Bundle messageBundle) {
        executeMeterRead(messageBundle);
    }

    private void runWithNewExecutor() {
        attachExecutor(Executors.newSingleThreadExecutor());
    }
    private void executeMeterRead(Bundle messageBundle) {
        // Each read starts with the flag cleared; only a 72 during this read marks it as user-cancelled.
        cancelled = false;
        try {
            BluetoothMeterTask task = new BluetoothMeterTask(getApplicationContext(), messageBundle, logFile, handler);
            ExecutorService readExecutor = Executors.newSingleThreadExecutor();
            Future future = readExecutor.submit(task);
            try {
                // Waits at most five minutes; a timeout, task failure or interruption all land in
                // the catch below, which cancels the task's future.
                future.get(5, TimeUnit.MINUTES);
            } catch (Exception e) {
                e.printStackTrace();
                future.cancel(true);
                // Errors are reported and logged only if no 72 cancelled this read.
                if (!cancelled) {
                    sendError(e);
                    ReportFiles.appendLog(logFile, "future Exception: " + e.getMessage());
                }
            } finally {
                readExecutor.shutdown();
            }
        } catch (Exception e) {
            ReportFiles.appendLog(logFile, "Exception: " + e.getMessage());
        }
    }

    /**
     * If the exception message parses as DataAccessError JSON it is forwarded as is; otherwise,
     * including when parsing throws, e.toString() is wrapped in a new DataAccessError and
     * serialized. The bundle goes out to the handler as message 63.
     */
    private void sendError(Exception e) {
        Gson gson = new Gson();
        DataAccessError error = null;
        e.printStackTrace();
        Bundle data = new Bundle();
        try {
            error = gson.fromJson(e.getMessage(), DataAccessError.class);
            if (error != null) {
                data.putString("error_message", e.getMessage());
            } else {
                data.putString("error_message", gson.toJson(new DataAccessError(e.toString())));
            }
        } catch (Exception ex) {
            data.putString("error_message", gson.toJson(new DataAccessError(e.toString())));
        }
        handler.obtainMessage(63, (Object) data).sendToTarget();
    }

    private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                    BluetoothDevice mBluetoothDevice = null;
                    try {
                        mBluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    } catch (Exception e) {
                        ReportFiles.appendLog(logFile, "Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
