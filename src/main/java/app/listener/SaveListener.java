package app.listener;

import app.items.ChannelItem;

/** Takes a tapped row of a section list. */
public interface SaveListener {
    void onSectionClicked(ChannelItem item);
}
