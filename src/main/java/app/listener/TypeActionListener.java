package app.listener;

import smartmeter.TelegramHeader;

/** Takes the install tap on an M-Bus device found by the scan. */
public interface TypeActionListener {
    void onInstallClicked(TelegramHeader item);
}
