/*
 * The constructor publishes the stored port list, then looks up the selected device by the address
 * in ConfigStore. setSelectedDevice changes only the LiveData, while selectDevice also writes
 * ConfigStore, so only that path survives a new model. saveDevice stores the device and then
 * rereads the whole list, so observers of getDeviceList get a fresh list rather than an edited
 * one. Both LiveData fields use setValue, so every public method and the constructor must run on
 * the main thread.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LogManager;
import app.smartmeter.dlms.ConfigStore;
import devices.OpticalPortDevice;
import storage.OpticalPortStorage;

/**
 * The saved optical ports and the one the meter session uses (stored by its address in
 * ConfigStore).
 */
public class BluetoothViewModel extends AndroidViewModel {

    private final MutableLiveData<List<OpticalPortDevice>> deviceList = new MutableLiveData<>();
    private final MutableLiveData<OpticalPortDevice> selectedDevice = new MutableLiveData<>();

    public BluetoothViewModel(@NonNull Application application) {
        super(application);
        // The list is loaded first, so getDeviceList holds a value, possibly empty, as soon as the
        // model exists.
        loadDevices();
        String address = ConfigStore.getCurrentPortConfig(application);
        OpticalPortStorage store = LogManager.portConfigs();
        // With no stored address or no store, the selection starts as null and find is not called.
        selectedDevice.setValue(address == null || store == null ? null : store.find(address));
    }

    private void loadDevices() {
        OpticalPortStorage store = LogManager.portConfigs();
        List<OpticalPortDevice> devices = new ArrayList<>();
        // A missing store publishes an empty list instead of null.
        if (store != null) {
            devices.addAll(store.findAll());
        }
        deviceList.setValue(devices);
    }

    public LiveData<List<OpticalPortDevice>> getDeviceList() {
        return deviceList;
    }

    public LiveData<OpticalPortDevice> getSelectedDevice() {
        return selectedDevice;
    }

    /** Shows the device as the selection without storing it as the session's port. */
    public void setSelectedDevice(OpticalPortDevice device) {
        selectedDevice.setValue(device);
    }

    /** Makes the device the session's port; null clears it. */
    public void selectDevice(OpticalPortDevice device) {
        // Null removes the stored port, and the published selection becomes null too.
        if (device == null) {
            ConfigStore.clearPortConfig(getApplication());
        } else {
            ConfigStore.savePortConfigFrom(getApplication(), device);
        }
        selectedDevice.setValue(device);
    }

    /** Forgets the session's port. */
    public void reset() {
        selectDevice(null);
    }

    public void saveDevice(OpticalPortDevice device) {
        try {
            // Any failure here, including no store being available, is only printed; the list is
            // reloaded either way.
            LogManager.portConfigs().save(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadDevices();
    }
}
