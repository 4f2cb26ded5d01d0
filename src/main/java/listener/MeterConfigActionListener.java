package listener;

import smartmeter.MeterConfig;

/**
 * The connection wizard's meter configuration steps: a tapped configuration is taken as the one to
 * use (onMeterConfigSaved), its more button opens its details.
 */
public interface MeterConfigActionListener extends app.listener.MeterConfigActionListener {
    void onMeterConfigSaved(MeterConfig meterConfig);

    void onMeterConfigDetails(MeterConfig meterConfig);

    void onMeterConfigSelected(MeterConfig meterConfig);

    void onMeterConfigRemoved(MeterConfig meterConfig);

    @Override
    default void onConfigClicked(MeterConfig item) {
        onMeterConfigSaved(item);
    }

    @Override
    default void onMoreClicked(MeterConfig item) {
        onMeterConfigDetails(item);
    }
}
