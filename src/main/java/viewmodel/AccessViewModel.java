package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.items.ChannelItem;

/**
 * Shared by the M-Bus screen and its channel picker: the channel picked, kept for a retry, and
 * handed to the screen once as a result.
 */
public class AccessViewModel extends ViewModel {

    private final List<ChannelItem> channels = ChannelViewModel.MbusChannels.items();
    private final MutableLiveData<ResultWrapper> channelResult = new MutableLiveData<>();
    private Integer selectedChannel;

    public List<ChannelItem> getChannels() {
        return channels;
    }

    public void selectChannel(int channel) {
        selectedChannel = channel;
        channelResult.setValue(new ResultWrapper(channel));
    }

    public Integer getSelectedChannel() {
        return selectedChannel;
    }

    public LiveData<ResultWrapper> getChannelResult() {
        return channelResult;
    }
}
