package app.listener;

import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/** Takes the taps on an access configuration row: the row itself, edit, or delete. */
public interface ChannelSelectionListener {
    void onAccessConfigurationClicked(MeterConfig item, MeterAccessConfiguration accessConfiguration);

    void onEditAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration);

    void onDeleteAccessConfiguration(MeterConfig item, MeterAccessConfiguration accessConfiguration);
}
