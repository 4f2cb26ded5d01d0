package storage;

import java.util.List;

import devices.OpticalPortDevice;

/**
 * Where the optical ports are kept, by Bluetooth address.
 */
public interface OpticalPortStorage {
    OpticalPortDevice find(String identifier);

    void remove(String identifier);

    List findAll();

    void removeAll();

    void save(OpticalPortDevice device) throws Exception;
}
