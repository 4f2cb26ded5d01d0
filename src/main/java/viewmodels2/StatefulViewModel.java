package viewmodels2;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;

/**
 * A ViewModel which has a default state using a LiveData object that holds a ProcessState enum to
 * indicate progress of various processes.
 * @see ProcessState
 *
 */
public abstract class StatefulViewModel extends AndroidViewModel {

    /**
     * Starts at READY, so observers see READY before any process runs.
     */
    private final MutableLiveData stateData = new MutableLiveData(ProcessState.READY);


    /**
     * Takes the Application from Teltalio, so subclasses need no constructor argument.
     */
    public StatefulViewModel() {
        super(Teltalio.getApplicationInstance());
    }

    public final MutableLiveData getStateData() {
        return stateData;
    }

    /**
     * Puts the state back to READY before a new process starts, so observers attached for it see
     * only that process's states.
     */
    public final void reset() {
        stateData.setValue(ProcessState.READY);
    }
}
