package viewmodels2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.jobs.contract.JobWorkflowContract;
import app.loaders.JobStepsLoader;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.activities.jobs.JobCursorInfo;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.viewmodels.livedata.ContentUriLiveDataC;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a job's workflow steps on one background thread and publishes them through stepsResult.
 */
public class JobStepsViewModel extends AndroidViewModel {

    public MutableLiveData stepsLiveData = new MutableLiveData();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ContentUriLiveDataC stepsUri;
    private MutableLiveData stepsResult;
    private JobStepsLoader stepsLoader;


    public JobStepsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadSteps(Job job, int templateId, int lastStepId) {
        // The loader is kept so resetTemplateId can run it again. stepsResult must already exist
        // through getStepsResult().
        stepsLoader = new JobStepsLoader(getApplication(), stepsResult, job, templateId, lastStepId);
        executor.submit(stepsLoader);

    }

    public ContentUriLiveDataC getStepsUri() {
        if (stepsUri == null) {
            stepsUri = new ContentUriLiveDataC(Teltalio.getAppContext(), JobWorkflowContract.CONTENT_URI);
        }

        return stepsUri;
    }

    public MutableLiveData getStepsResult() {
        if (stepsResult == null) {
            stepsResult = new MutableLiveData();
        }
        return stepsResult;
    }

    public void resetTemplateId() {
        if (stepsLoader != null) {
            // Reruns the last loader with template id -1. Before the first loadSteps call this
            // does nothing.
            stepsLoader.setTemplateId(-1);
            executor.submit(stepsLoader);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();

        if (executor != null) {
            // Queued loads are dropped, a running load is interrupted, and any later submit is rejected.
            executor.shutdownNow();
        }

        // The result is a JobCursorInfo, and its cursor is closed together with the ViewModel: the
        // observer gets the current result at once, and that of a load still running on arrival.
        getStepsResult().observeForever(value -> {
            if (value != null) {
                ((JobCursorInfo) value).getCursor().close();
            }
        });
    }
}
