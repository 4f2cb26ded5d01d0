package listener;

import smartmeter.TelegramHeader;

/** The M-Bus screen: a device picked from the scan list is installed on a channel. */
public interface TypeActionListener extends app.listener.TypeActionListener {
    void onChannelPicked(TelegramHeader selectedItem);

    @Override
    default void onInstallClicked(TelegramHeader item) {
        onChannelPicked(item);
    }
}
