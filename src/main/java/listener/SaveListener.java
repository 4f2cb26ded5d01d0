package listener;

import app.items.ChannelItem;

/** Takes the channel picked in a selection dialog. */
public interface SaveListener extends app.listener.SaveListener {
    void onSave(ChannelItem item);

    @Override
    default void onSectionClicked(ChannelItem item) {
        onSave(item);
    }
}
