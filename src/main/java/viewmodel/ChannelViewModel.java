/*
 * The rows are built once for each model instance, and a pick is published as a new ResultWrapper.
 * An observer can then skip a result it has already read after the wrapper is delivered again.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.items.ChannelItem;
import app.resources2.DrawableResourceIds;
import app.resources2.StringResources;

/** The four M-Bus channels of a meter configuration and the one picked. */
public class ChannelViewModel extends ViewModel {

    private final List<ChannelItem> channels = MbusChannels.items();
    private final MutableLiveData<ResultWrapper> selectedChannel = new MutableLiveData<>();

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void selectChannel(int channel) {
        // Each pick makes a new wrapper, so picking the same channel twice still delivers an
        // unhandled result.
        selectedChannel.setValue(new ResultWrapper(channel));
    }

    public LiveData<ResultWrapper> getSelectedChannel() {
        return selectedChannel;
    }

    /** The rows of M-Bus channels 1 to 4; a row's id is its channel number. */
    static final class MbusChannels {
        /**
         * Each call builds a new list, so AccessViewModel and this model do not share one.
         */
        static List<ChannelItem> items() {
            List<ChannelItem> items = new ArrayList<>();
            // All four rows use the same icon; only their ids and labels differ.
            int icon = DrawableResourceIds.ic_forward_black_24dp;
            items.add(new ChannelItem(1, StringResources.mbus_channel_1, icon));
            items.add(new ChannelItem(2, StringResources.mbus_channel_2, icon));
            items.add(new ChannelItem(3, StringResources.mbus_channel_3, icon));
            items.add(new ChannelItem(4, StringResources.mbus_channel_4, icon));
            return items;
        }
    }
}
