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
import smartmeter.MeterConfig;
import storage.MeterConfigStorage;

/**
 * The stored meter configurations, the one on screen, and the default one the meter session
 * uses (stored by its identifier in ConfigStore).
 */
public class MeterConfigViewModel extends AndroidViewModel {

    private final MutableLiveData<List<MeterConfig>> configurations = new MutableLiveData<>();
    private final MutableLiveData<MeterConfig> currentConfiguration = new MutableLiveData<>();

    public MeterConfigViewModel(@NonNull Application application) {
        super(application);
    }

    private MeterConfigStorage store() {
        return LogManager.meterConfigs();
    }

    public LiveData<List<MeterConfig>> getConfigurations() {
        return configurations;
    }

    /** Reads the stored configurations, and the default one as the current. */
    public void loadConfigurations() {
        List<MeterConfig> all = new ArrayList<>();
        if (store() != null) {
            all.addAll(store().findAll());
        }
        configurations.setValue(all);
        currentConfiguration.setValue(getCurrentConfig());
    }

    /** The stored configuration with this identifier; null when there is none. */
    public MeterConfig getConfiguration(String meterIdentifier) {
        if (meterIdentifier == null || store() == null) {
            return null;
        }
        return store().find(meterIdentifier);
    }

    /** The default configuration, as stored; null when none is set. */
    public MeterConfig getCurrentConfig() {
        return getConfiguration(ConfigStore.getCurrentMeterConfig(getApplication()));
    }

    public LiveData<MeterConfig> getCurrentConfiguration() {
        return currentConfiguration;
    }

    public void setCurrentConfiguration(MeterConfig configuration) {
        currentConfiguration.setValue(configuration);
    }

    public void saveConfiguration(MeterConfig configuration) {
        store().save(configuration);
        loadConfigurations();
    }

    public void deleteConfiguration(MeterConfig configuration) {
        store().remove(configuration.getMeterIdentifier());
        if (configuration.getMeterIdentifier().equals(ConfigStore.getCurrentMeterConfig(getApplication()))) {
            ConfigStore.clearMeterConfig(getApplication());
        }
        loadConfigurations();
    }

    /** Makes the configuration the one the meter session uses. */
    public void setDefaultConfiguration(MeterConfig configuration) {
        ConfigStore.saveMeterConfig(getApplication(), configuration);
        currentConfiguration.setValue(configuration);
    }

    /** Forgets the default configuration. */
    public void resetCurrentConfiguration() {
        ConfigStore.clearMeterConfig(getApplication());
        currentConfiguration.setValue(null);
    }

    /** The configuration named by the meter identifier that the meter service and the stored default carry. */
    public MeterConfig parseMeterConfig(String meterIdentifier) {
        return getConfiguration(meterIdentifier);
    }
}
