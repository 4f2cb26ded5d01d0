package job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel;
import com.garreno.teltalio.utils.Event;

/**
 * Exposes its one MutableLiveData directly, so any holder can both set and observe values.
 */
public final class SharedLiveDataViewModel extends ViewModel {
    private final MutableLiveData<Event<EmployeeUIModel>> liveData = new MutableLiveData<>();

    public final MutableLiveData<Event<EmployeeUIModel>> getLiveData() {
        return this.liveData;
    }
}
