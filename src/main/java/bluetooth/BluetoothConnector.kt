/*
 * Opens an RFCOMM connection to one device, identified by address and a service UUID. connect()
 * first closes any socket held from before and cancels discovery. It then tries the UUIDs known
 * for the device, ordered so that ones equal to the requested UUID come first. The first socket
 * that connects is stored in _socket and returned. close() releases that socket's streams and the
 * socket itself.
 */
package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.ParcelUuid
import app.bluetooth.resources.BluetoothHelper
import timber.log.Timber
import java.io.IOException
import java.util.UUID

class BluetoothConnector(
    private val context: Context,
    private val deviceAddress: String?,
    private var uuidText:String?
) {

    private var _socket: BluetoothSocket? = null


    /**
     * Chooses a secure or insecure RFCOMM socket, then blocks in connect(). On any exception it
     * logs, closes the partly created socket and returns null.
     */
    private fun connectSocket(secure:Boolean,device: BluetoothDevice,uuid:UUID): BluetoothSocket? {
        var tmpsocket:BluetoothSocket?=null
        try {
            tmpsocket = if (secure) {
                device.createRfcommSocketToServiceRecord(uuid)
            } else {
                device.createInsecureRfcommSocketToServiceRecord(uuid)
            }
            tmpsocket.connect();
            return tmpsocket
        } catch (e: Exception) {
            Timber.tag("REPORT LOG").e(e, "Error creating or connecting Bluetooth socket")
            try { tmpsocket?.close() } catch (ignored: IOException) { }
            return null
        }
    }



    // Closes any open connection, waits up to a second, then cancels discovery
    private fun cancelDiscoveryAndWait(adapter: BluetoothAdapter) {
          close(); //close connection first
            // wait() needs the monitor of this, hence the synchronized block. An interrupt ends
            // the wait early and is only logged.
            synchronized(this) {
               try {
                  Timber.tag("REPORT LOG").d("wait BT")
                  (this as Object).wait(1000);
              } catch (e: InterruptedException) {
                   Timber.tag("REPORT LOG").w(e)
               }
          }
          adapter.cancelDiscovery()
       }


    /**
     * Input stream, output stream and socket are each closed in their own try, so one failure does
     * not stop the rest. _socket is cleared in finally even if closing throws.
     */
    fun close() {
        val socket=_socket
        if (socket!=null) {

            try {
                socket.inputStream?.let { input ->
                    if (input.markSupported()) input.reset();
                    input.close()
                    Timber.tag("REPORT LOG").d("Closing BT Input...")
                }
            } catch (e: IOException) {
                Timber.tag("REPORT LOG").e(e, "Error closing BT Input")
            }


            try {
                socket.outputStream?.let { output ->
                    output.close()
                    Timber.tag("REPORT LOG").d("Closing BT Output...")
                }
            } catch (e: IOException) {
                Timber.tag("REPORT LOG").e(e, "Error closing BT Output")
            }

            try {
                socket?.close();
                Timber.tag("REPORT LOG").d("Closed BT")
            } catch (e: IOException) {
                Timber.tag("REPORT LOG").e(e, "Error closing socket")
            } finally {
                 this._socket=null
            }
        }
    }

    /**
     * Sorts UUIDs that equal the target before those that don't. Example: o1 equal and o2 not
     * gives compareValues(false, true), which is negative, so o1 comes first. Equal pairs compare
     * as 0, so sortedWith keeps their list order.
     */
    class UuidMatchComparator(private val uuid:ParcelUuid): Comparator<ParcelUuid> {
        override fun compare(o1: ParcelUuid?, o2: ParcelUuid?): Int {
            return compareValues((o2==uuid),(o1==uuid));
        }
    }

    // Function to handle the Bluetooth connection process
    fun connect(secure:Boolean): BluetoothSocket? {
        // Any socket held from before is closed by cancelDiscoveryAndWait, so every return below
        // yields null unless a new connection succeeds.
        val bluetoothManager=context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        val adapter= bluetoothManager.adapter
            val device = adapter.getRemoteDevice(deviceAddress)

            //Close any open connection and cancel discovery before connecting
            cancelDiscoveryAndWait(adapter)

        val uuidList=BluetoothHelper.getUuidsList(device.address)
        val uuids=uuidList.asList()
            if (null==uuidText) {
                println("bluetoothUUID is null")
                return _socket;
            }

            // UUID.fromString throws IllegalArgumentException for text that is not a valid UUID.
            val typeUUID=ParcelUuid(UUID.fromString(uuidText))

            // Nothing is tried unless the device's UUID list contains the requested UUID.
            if (uuids.contains(typeUUID)) {
                //Try the UUIDs equal to the requested one first
                val uuidsMatched=uuids.sortedWith (UuidMatchComparator(typeUUID))
                    uuidsMatched.forEach()  { pUUID ->
                        val tmpSocket=connectSocket(secure,device,pUUID.uuid);
                        if (null!=tmpSocket) {
                            if (tmpSocket.isConnected()) {
                                 Timber.tag("REPORT LOG").d("Connected to BT")
                                  _socket=tmpSocket
                                  return tmpSocket
                            }
                        }
                    }
            } else {
                println("UUID not found in list")
           }
        return _socket;
    }
}
