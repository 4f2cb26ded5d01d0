package storage;

import java.util.List;

import smartmeter.MeterConfig;

/**
 * Where the meter configurations are kept, by meter identifier.
 */
public interface MeterConfigStorage {
    MeterConfig find(String meterIdentifier);

    void remove(String meterIdentifier);

    List findAll();

    void removeAll();

    void save(MeterConfig configuration);
}
