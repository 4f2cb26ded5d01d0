package listeners;

import app.items.ChannelItem;
import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/**
 * Takes the channel picked in a list, and the access configurations of the meter configuration
 * being edited: a tapped one is sent to the meter, an edited one reported as changed.
 */
public interface ChannelSelectionListener extends app.listener.SaveListener, app.listener.ChannelSelectionListener {
    void onChannelSelected(ChannelItem item);

    default void onAccessConfigLoaded(MeterConfig configuration, MeterAccessConfiguration accessConfiguration) {
    }

    default void onAccessConfigurationChanged(MeterConfig configuration, MeterAccessConfiguration accessConfiguration) {
    }

    default void forwardAccessConfiguration(MeterConfig configuration, MeterAccessConfiguration accessConfiguration) {
    }

    @Override
    default void onSectionClicked(ChannelItem item) {
        onChannelSelected(item);
    }

    @Override
    default void onAccessConfigurationClicked(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
        forwardAccessConfiguration(item, accessConfiguration);
    }

    @Override
    default void onEditAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
        onAccessConfigurationChanged(item, accessConfiguration);
    }

    @Override
    default void onDeleteAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
    }
}
