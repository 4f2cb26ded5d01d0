/*
 * Runs one RFCOMM link at a time on a worker thread and reports every change through handler
 * messages. listen and connect first close whatever was open and then start a new worker. Each
 * worker checks under the lock that it is still the current worker before storing a socket or
 * reporting, so a superseded thread closes its own socket and exits. Once connected, the worker
 * reads lines until the stream ends or fails. After a failure or loss it listens again if
 * keepAlive is set, otherwise it returns to state 0.
 */
package bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A classic Bluetooth (RFCOMM) line connection: it listens for or makes one connection and
 * reports to the handler: 1 state changes (arg1 the state: 0 none, 1 listening, 2 connecting,
 * 3 connected, 4 failed, 5 lost, 7 disconnected), 2 each line read, 3 each line written, 4 the
 * connected device's name. With keep-alive it listens again after a lost connection.
 */
public class BluetoothConnectionManager {
    private static final String SERVICE_NAME = "BluetoothConnection";
    /**
     * Both default to the same UUID. They are static, so the setters change them for every
     * instance, taking effect at the next listen or connect.
     */
    private static UUID secureUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static UUID insecureUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context context;
    private final Handler handler;
    private int state;
    /**
     * Decides, after a failure or a loss, whether to listen again. stop clears it.
     */
    private boolean keepAlive;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private BluetoothServerSocket serverSocket;
    /**
     * The only thread whose results count. closeAll sets it to null, which disowns any worker
     * still running.
     */
    private Thread worker;

    public BluetoothConnectionManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public static void setSecureUuid(String uuid) {
        secureUuid = UUID.fromString(uuid);
    }

    public static void setInsecureUuid(String uuid) {
        insecureUuid = UUID.fromString(uuid);
    }

    public synchronized int getState() {
        return state;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    private synchronized void setState(int newState) {
        state = newState;
        Bundle data = new Bundle();
        data.putInt(BluetoothAdapter.EXTRA_STATE, newState);
        // arg1 carries the new state, and the Bundle sent as obj repeats it under
        // BluetoothAdapter.EXTRA_STATE.
        handler.obtainMessage(1, newState, -1, data).sendToTarget();
    }

    /** Back to no connection and no listening. */
    public synchronized void start() {
        closeAll();
        setState(0);
    }

    public synchronized void listen(boolean keepAlive) {
        this.keepAlive = keepAlive;
        closeAll();
        setState(1);
        worker = new Thread(() -> {
            try {
                // Listening uses secureUuid only. insecureUuid matters only for outgoing insecure
                // connects.
                BluetoothServerSocket server = BluetoothAdapter.getDefaultAdapter()
                        .listenUsingRfcommWithServiceRecord(SERVICE_NAME, secureUuid);
                synchronized (this) {
                    // A newer listen, connect, start or stop has replaced this worker, so the
                    // fresh server socket is closed unused.
                    if (worker != Thread.currentThread()) {
                        server.close();
                        return;
                    }
                    serverSocket = server;
                }
                // Blocks until one client connects. Closing serverSocket through closeAll makes it
                // throw. Only one connection is accepted before the server socket closes.
                BluetoothSocket accepted = server.accept();
                server.close();
                connected(accepted);
            } catch (IOException | SecurityException e) {
                // Reports state 0 only while the state is still listening, so a failure after stop
                // has set state 7 goes unreported.
                if (getState() == 1) {
                    setState(0);
                }
            }
        }, "bt-listen");
        worker.start();
    }

    public synchronized void connect(BluetoothDevice device, boolean secure, boolean keepAlive) {
        this.keepAlive = keepAlive;
        closeAll();
        this.device = device;
        setState(2);
        worker = new Thread(() -> {
            try {
                BluetoothSocket created = secure ? device.createRfcommSocketToServiceRecord(secureUuid)
                        : device.createInsecureRfcommSocketToServiceRecord(insecureUuid);
                synchronized (this) {
                    if (worker != Thread.currentThread()) {
                        created.close();
                        return;
                    }
                    socket = created;
                }
                // Discovery is cancelled first, since a running scan slows down connecting.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                created.connect();
                connected(created);
            } catch (IOException | SecurityException e) {
                synchronized (this) {
                    // Failures of a superseded worker are ignored, so they cannot overwrite a
                    // newer call's state.
                    if (worker == Thread.currentThread()) {
                        connectionFailed();
                    }
                }
            }
        }, "bt-connect");
        worker.start();
    }

    private void connected(BluetoothSocket connectedSocket) throws IOException {
        synchronized (this) {
            if (worker != Thread.currentThread()) {
                connectedSocket.close();
                return;
            }
            socket = connectedSocket;
            if (connectedSocket.getRemoteDevice() != null) {
                device = connectedSocket.getRemoteDevice(); // the device that connected to us
            }
            Bundle name = new Bundle();
            // For an outgoing link, device is the one given to connect. For an accepted link, it
            // is the remote device taken above.
            name.putString("device_name", device.getName());
            android.os.Message message = handler.obtainMessage(4);
            message.setData(name);
            message.sendToTarget();
            setState(3);
        }
        // Reading happens outside the lock, so write, getState and stop are not blocked while
        // readLine waits.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connectedSocket.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                handler.obtainMessage(2, line).sendToTarget();
            }
            // End of stream counts as a lost connection.
            connectionLost();
        } catch (IOException e) {
            // An IOException caused by stop or a newer call closing the socket is not reported,
            // because the state has already moved on from 3.
            if (getState() == 3) {
                connectionLost();
            }
        }
    }

    public void connectionFailed() {
        setState(4);
        restartIfKeptAlive();
    }

    private void connectionLost() {
        setState(5);
        restartIfKeptAlive();
    }

    private void restartIfKeptAlive() {
        if (keepAlive) {
            // listen(true) closes the old socket and replaces the worker, so the thread that
            // called this finishes without further reports.
            listen(true);
        } else {
            setState(0);
        }
    }

    /** Writes to the connected device; reported as message 3 with the text written. */
    public void write(byte[] bytes) {
        BluetoothSocket current;
        synchronized (this) {
            // Writes are dropped silently unless connected. The socket is copied under the lock,
            // so the write itself runs unlocked.
            if (state != 3) {
                return;
            }
            current = socket;
        }
        try {
            OutputStream out = current.getOutputStream();
            out.write(bytes);
            out.flush();
            // The echoed text is decoded with the platform default charset.
            handler.obtainMessage(3, new String(bytes)).sendToTarget();
        } catch (IOException e) {
            // A failed write counts as a lost connection, so with keepAlive it starts listening
            // again.
            connectionLost();
        }
    }

    /** Asks the remote device for a fresh list of its services. */
    public void clearCache() {
        if (device != null) {
            device.fetchUuidsWithSdp();
        }
    }

    public synchronized void stop() {
        // Clearing keepAlive first keeps a later failure or loss from listening again.
        keepAlive = false;
        closeAll();
        setState(7);
    }

    private void closeAll() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        serverSocket = null;
        // With worker null, a running worker sees it is stale at its next check.
        worker = null;
    }
}
