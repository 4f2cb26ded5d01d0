package listeners;

import smartmeter.MbusChannel;
import smartmeter.MeterConfig;

/**
 * The actions on one M-Bus channel of a meter configuration: read it, write it, edit its
 * settings, or open its registers.
 */
public interface MeterActionListener {
    void writeSettings(int channel, MeterConfig configuration, MbusChannel channelSettings);

    void openSettings(int channel, MeterConfig configuration);

    void readRegisters(int channel, MeterConfig configuration);

    void openChannelConfiguration(int channel, MeterConfig configuration);
}
