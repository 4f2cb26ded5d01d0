/*
 * Routes the generic access configuration row events to the connection wizard's own callbacks. A
 * tap confirms the tapped configuration, and the row menu's edit and delete report it as edited or
 * removed.
 */
package listener;

import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/**
 * The connection wizard's access level steps: a tapped access configuration is confirmed, the
 * row menu edits or removes it.
 */
public interface ChannelSelectionListener extends app.listener.ChannelSelectionListener {
    void onAccessUpdate(MeterConfig meterConfig, MeterAccessConfiguration configuration);

    void onConfigurationConfirm(MeterConfig meterConfig, MeterAccessConfiguration configuration);

    void onAccessConfigEdited(MeterConfig meterConfig, MeterAccessConfiguration configuration);

    void onAccessConfigRemoved(MeterConfig meterConfig, MeterAccessConfiguration configuration);

    @Override
    default void onAccessConfigurationClicked(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
        // A tap goes straight to confirmation, with no separate selection step.
        onConfigurationConfirm(item, accessConfiguration);
    }

    @Override
    default void onEditAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
        // Each default passes the meter configuration and its access configuration on unchanged.
        onAccessConfigEdited(item, accessConfiguration);
    }

    @Override
    default void onDeleteAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration) {
        onAccessConfigRemoved(item, accessConfiguration);
    }
}
