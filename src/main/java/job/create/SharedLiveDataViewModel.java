package job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Exposes its one untyped MutableLiveData directly, so any holder can both set and observe values.
 */
public final class SharedLiveDataViewModel extends ViewModel {
    private final MutableLiveData liveData = new MutableLiveData();

    public final MutableLiveData getLiveData() {
        return this.liveData;
    }
}
