package app.listener;

import smartmeter.MeterConfig;

/** Takes the taps on a meter configuration row: the row itself, or its more button. */
public interface MeterConfigActionListener {
    void onConfigClicked(MeterConfig item);

    void onMoreClicked(MeterConfig item);
}
