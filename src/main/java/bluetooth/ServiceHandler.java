package bluetooth;

import android.os.Bundle;
import android.os.Message;

import com.garreno.geoconnect.services.BluetoothBackgroundService;

/**
 * The meter service's handler: forwards the meter session's messages (55 association, 61
 * responses, 63 errors, 68 status, 403 M-Bus devices), whose Bundle travels as obj, to the
 * screens, and everything else as the Bluetooth service's handler does.
 */
public class ServiceHandler extends com.garreno.geoconnect.services.ServiceHandler {

    public ServiceHandler(BluetoothBackgroundService service) {
        super(service);
    }

    @Override
    protected boolean dispatchMessage(Message msg, BluetoothBackgroundService service) {
        switch (msg.what) {
            case 55:
            case 61:
            case 63:
            case 68:
            case 403:
                Bundle data = new Bundle();
                if (msg.obj instanceof Bundle) {
                    data.putAll((Bundle) msg.obj);
                }
                service.sendToClients(msg.what, data);
                return true;
            default:
                return super.dispatchMessage(msg, service);
        }
    }
}
