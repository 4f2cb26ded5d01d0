package listeners;

import app.items.ChannelItem;

/** Takes the channel or section picked in a list. */
public interface ChannelSelectionListener extends app.listener.SaveListener {
    void onChannelSelected(ChannelItem item);

    @Override
    default void onSectionClicked(ChannelItem item) {
        onChannelSelected(item);
    }
}
