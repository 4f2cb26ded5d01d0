package app.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.smartmeter.dlms.ConfigStore;

/** The meter test screen's stored defaults besides the meter configuration. */
public class MeterDataViewModel extends AndroidViewModel {

    public MeterDataViewModel(@NonNull Application application) {
        super(application);
    }

    /** Forgets the default optical port. */
    public void clear() {
        ConfigStore.clearPortConfig(getApplication());
    }
}
