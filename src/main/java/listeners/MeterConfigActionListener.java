package listeners;

import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/**
 * The actions on the stored meter configurations: list, edit, save, remove, and read or write
 * their access levels on the meter.
 */
public interface MeterConfigActionListener extends app.listener.MeterConfigActionListener {
    void showConfigurationEditor(MeterConfig configuration);

    void saveConfiguration(MeterConfig configuration);

    void showConfigurationList();

    void removeConfiguration(MeterConfig configuration);

    void sendAccessRequest(MeterConfig configuration);

    void sendAccessConfiguration(MeterConfig configuration, MeterAccessConfiguration accessConfiguration);

    /** A tapped row opens that configuration in the editor. */
    @Override
    default void onConfigClicked(MeterConfig item) {
        showConfigurationEditor(item);
    }

    @Override
    default void onMoreClicked(MeterConfig item) {
    }
}
