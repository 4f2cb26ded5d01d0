/*
 * A plain state holder whose three LiveData fields are written by the screen. Scanning starts as
 * false; the device list and the selection hold no value until they are set. getSelectedDevice
 * reads the selection directly for code that cannot observe.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import smartmeter.TelegramHeader;

/** The M-Bus scan: whether it runs, the devices it found, and the device picked to install. */
public class MbusScanViewModel extends ViewModel {

    /**
     * Starting at false lets observers see the idle state at once.
     */
    private final MutableLiveData<Boolean> scanning = new MutableLiveData<>(false);
    private final MutableLiveData<List<TelegramHeader>> deviceList = new MutableLiveData<>();
    private final MutableLiveData<TelegramHeader> selectedDevice = new MutableLiveData<>();

    public LiveData<Boolean> getScanningData() {
        return scanning;
    }

    public void setScanning(boolean running) {
        scanning.setValue(running);
    }

    public LiveData<List<TelegramHeader>> getDeviceListData() {
        return deviceList;
    }

    public void setDeviceList(List<TelegramHeader> devices) {
        deviceList.setValue(devices);
    }

    public LiveData<TelegramHeader> getSelectedDeviceData() {
        return selectedDevice;
    }

    public TelegramHeader getSelectedDevice() {
        // Null until selectDevice has been called.
        return selectedDevice.getValue();
    }

    public void selectDevice(TelegramHeader device) {
        selectedDevice.setValue(device);
    }
}
