/*
 * Drives one GATT connection and turns reads, writes, descriptor reads and service discovery into
 * futures. Each request becomes a GattOperation placed on its own FIFO queue. The matching result
 * hook from GattCallbackBase polls the head of that queue and completes it, so results are paired
 * with requests by order, not by UUID. Discovery is tracked separately in discoveryTask.
 * setAddress must come before connect when no gatt is held, and requests need the gatt stored by
 * connect or onConnected. close and onDisconnected complete every pending operation with null, and
 * a pending discovery with false.
 */
package bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Base64;

import java.io.Closeable;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.DebugLog;
import com.garreno.geoconnect.services.BleController;

public class BluetoothClient extends GattCallbackBase implements Closeable {

    private BluetoothManager manager = null;
    private BluetoothGatt gatt = null;
    /**
     * MAC address of the target; connect and findConnectedDevice compare against it, and close
     * resets it to null.
     */
    private String address = null;

    private GattOperation connectTask = null, spareTask = null;
    private GattOperation discoveryTask = null;

    /**
     * Concurrent FIFO queues, because callers add requests while the GATT callbacks poll them;
     * each poll completes the oldest request of that kind.
     */
    private Queue readQueue = null;
    private Queue writeQueue = null;
    private Queue descriptorQueue = null;

    private BluetoothAdapter adapter;
    private Context context;

    /**
     * The controller goes to the base class as its ResultCallback for connection events; the
     * BluetoothManager is fetched once here for connected-device lookups.
     */
    public BluetoothClient(BleController callback, BluetoothAdapter adapter, Context context) {
        super(callback);
        this.adapter = adapter;
        this.context = context;
        this.manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.readQueue = new ConcurrentLinkedQueue();
        this.writeQueue = new ConcurrentLinkedQueue();
        this.descriptorQueue = new ConcurrentLinkedQueue();
    }

    /**
     * Returns the GATT-connected device whose address equals the stored one, or null when none
     * matches, including when address is null.
     */
    private BluetoothDevice findConnectedDevice() {
        for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.getAddress().equals(address))
                return device;
        }
        return null;
    }

    /**
     * Completes a pending discovery with false and each queued read, write and descriptor request
     * with null, then empties the queues so later results cannot reach these operations; the
     * result is always false.
     */
    private boolean cancelPending() {
        if (discoveryTask != null) {
            discoveryTask.complete(false);
            discoveryTask = null;
        }

        if (readQueue != null) {
            for (Object o : readQueue) {
                GattOperation readRequest = (GattOperation) o;
                readRequest.complete(null);
            }
            readQueue.clear();
        }
        if (writeQueue != null) {
            for (Object o : writeQueue) {
                GattOperation writeRequest = (GattOperation) o;
                writeRequest.complete(null);
            }
            writeQueue.clear();
        }

        if (descriptorQueue != null) {
            for (Object o : descriptorQueue) {
                GattOperation readRequest = (GattOperation) o;
                readRequest.complete(null);
            }
            descriptorQueue.clear();
        }
        return false;
    }

    /**
     * A missing service throws, but a missing characteristic comes back as null, so callers check
     * it; malformed UUID strings make UUID.fromString throw.
     */
    private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String uuid) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            DebugLog.verbose("BluetoothService", "service not found " +  serviceUuid);
            throw new RuntimeException("Service not found");
        }

        return service.getCharacteristic(UUID.fromString(uuid));
    }

    public String getDeviceAddress() {
        if (gatt != null)
            return gatt.getDevice().getAddress();
        return null;
    }

    public String getDeviceName() {
        if (gatt != null)
            return gatt.getDevice().getName();
        return null;
    }

    /**
     * Works on the given address, not the stored one: name is added only when a GATT-connected
     * device matches, while address and isConnected are always present, e.g. an unmatched address
     * gives isConnected false and no name.
     */
    public JSONObject getConnectionInfo(String address) throws JSONException {
        JSONObject info = new JSONObject();
        boolean isConnected = false;
        for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
            if (device.getAddress().equals(address)) {
                info.put("name", device.getName());
                isConnected = true;
            }
        }
        info.put("address", address);
        info.put("isConnected", isConnected);
        return info;
    }

    /**
     * Queues a read and returns its future; call() issues the read on the current gatt, and
     * onReadResult later completes the future with the bytes, or with null on failure.
     */
    public FutureTask readCharacteristic(final String serviceUuid,final String characteristicUuid) {

        GattOperation readRequest = new GattOperation() {
            @Override
            public synchronized Object call() {
                if (gatt == null) {
                    throw new RuntimeException("gatt not available");
                }
                BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid,characteristicUuid);
                if (characteristic == null) {
                    throw new RuntimeException("Characteristic not found.");
                }
                gatt.readCharacteristic(characteristic);
                DebugLog.info("BluetoothService", "readCharacteristic " + characteristicUuid);
                return super.call();
            }
        };

        readQueue.add(readRequest);

        return readRequest.asFuture();
    }

    /**
     * Same pattern as readCharacteristic but on descriptorQueue; a missing descriptor throws from
     * call(), and onDescriptorReadResult completes the future.
     */
    public FutureTask readDescriptor(final String serviceUuid, final String characteristicUuid, final String descriptorUuid) {

        GattOperation readRequest = new GattOperation() {
            @Override
            public synchronized Object call() {

                if (gatt == null) {
                    throw new RuntimeException("gatt not available");
                }
                BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid,characteristicUuid);
                if (characteristic == null) {
                    throw new RuntimeException("Characteristic not found.");
                }
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
                if (descriptor == null) {
                    throw new RuntimeException("Descriptor not found.");
                }
                gatt.readDescriptor(descriptor);

                return super.call();
            }
        };
        descriptorQueue.add(readRequest);
        return readRequest.asFuture();
    }

    @Override
    public void onReadResult(String uuid, byte[] value, boolean success) {
        // The oldest queued read is taken whatever uuid arrived, so reads must finish in the order
        // they were queued.
        GattOperation readRequest = (GattOperation) readQueue.poll();
        readRequest.complete(success ? value : null);
    }

    @Override
    public void onWriteResult(String uuid, byte[] value, boolean success) {
        // Completes the oldest write; on success the value is the characteristic's current bytes
        // as reported by the base class.
        GattOperation writeRequest = (GattOperation) writeQueue.poll();
        writeRequest.complete(success ? value : null);
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    @Override
    public void close() {
        // Pending requests are failed first so their waiters are released before the connection
        // goes away; gatt and address are then cleared, so a later connect needs setAddress and
        // builds a new connection.
        cancelPending();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        address = null;
    }

    @Override
    public void onConnected(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public void onDescriptorReadResult(String uuid, byte[] value, boolean success) {
        GattOperation readRequest = (GattOperation) descriptorQueue.poll();

        readRequest.complete(success ? value : null);

    }

    @Override
    public void onDisconnected() {
        cancelPending();
    }

    /**
     * Text that is not valid Base64 makes Base64.decode throw inside call(); the future completes
     * through onWriteResult.
     */
    public FutureTask writeCharacteristic(final String serviceUuid, final String characteristicUuid, final String value) {

        GattOperation writeRequest = new GattOperation() {
            @Override
            public synchronized Object call() {
                if (gatt == null) {
                    throw new RuntimeException("gatt not available");
                }
                BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid,characteristicUuid);
                if (characteristic == null) {
                    throw new RuntimeException("Characteristic not found.");
                }

                // The value arrives as Base64 text.
                characteristic.setValue(Base64.decode(value,Base64.DEFAULT));
                gatt.writeCharacteristic(characteristic);
                return super.call();
            }
        };

        writeQueue.add(writeRequest);
        return writeRequest.asFuture();
    }
    @Override
    public void onServices(List services) {
        discoveryTask.complete(services);
        discoveryTask = null;
    }

    public void clearConnectTask() {
        if (connectTask != null) connectTask = null;
    }

    /**
     * With a held gatt it reconnects that object; otherwise it prefers a device already connected
     * with the stored address, falls back to the adapter, and registers this object as the
     * callback with autoConnect off. It always returns true, and the outcome arrives through
     * onConnectionStateChange.
     */
    public boolean connect() {
        DebugLog.warning("BluetoothService", "connect initialized");
        if (gatt != null) {
            DebugLog.debug("BluetoothService", "Trying to use an existing mBluetoothGatt for connection.");
            gatt.connect();
        }
        else {
            BluetoothDevice device = findConnectedDevice();
            if (device == null){
                device = adapter.getRemoteDevice(address);
            }
            gatt = device.connectGatt(context, false, this);
        }
        return true;
    }

    public void disconnect(String address) {
        // The resulting disconnected state reaches onDisconnected through the base class, which
        // fails pending requests.
        gatt.disconnect();
    }

    /**
     * A discovery still in flight is shared, so a second caller gets the same future. Otherwise
     * discovery starts at once: if the stack refuses it, the task is cleared and completed with
     * false; on success, onServices completes it with the list.
     */
    public FutureTask discoverServices()
    {
        if (discoveryTask != null) {
            return discoveryTask.asFuture();
        }
        discoveryTask = new GattOperation() {
            @Override
            public synchronized Object call() {
                if (gatt == null) {
                    throw new RuntimeException("gatt not available");
                }
                gatt.discoverServices();

                return super.call();
            }
        };
        if (!gatt.discoverServices()) {
            GattOperation failedTask = discoveryTask;
            discoveryTask = null;
            failedTask.complete(false);
            return failedTask.asFuture();
        }
        return discoveryTask.asFuture();
    }

    public BluetoothGatt getGatt()
    {
        return gatt;
    }
}
