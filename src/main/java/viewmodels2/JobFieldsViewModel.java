/*
 * ViewModel that loads a job's fields on one background thread into a shared MutableLiveData, and
 * exposes a LiveData that watches the job-field content URI. The loader is handed the
 * jobFieldsResult field as it stands, so getJobFieldsResult must have been called before
 * loadJobFields. When cleared, it stops the executor and closes any Cursor left as the result.
 */
package viewmodels2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.jobs.contract.JobFieldContract;
import app.loaders.JobFieldsLoader;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.viewmodels.livedata.ContentUriLiveDataB;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobFieldsViewModel extends AndroidViewModel {

    /**
     * A single thread, so loads run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ContentUriLiveDataB jobFieldsLiveData;
    private MutableLiveData jobFieldsResult;

    public JobFieldsViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadJobFields(Context context, Job job) {

        JobFieldsLoader jobFieldsLoader = new JobFieldsLoader(context, jobFieldsResult, job);
        executor.submit(jobFieldsLoader);
    }

    public ContentUriLiveDataB getJobFieldsLiveData() {
        // Created lazily once and then reused, so all observers share one instance.
        if (jobFieldsLiveData == null) {
            jobFieldsLiveData = new ContentUriLiveDataB(Teltalio.getAppContext(), JobFieldContract.CONTENT_URI);
        }

        return jobFieldsLiveData;
    }

    public MutableLiveData getJobFieldsResult() {
        if (jobFieldsResult == null) {
            jobFieldsResult = new MutableLiveData();
        }
        return jobFieldsResult;
    }

    @Override
    public void onCleared() {
        super.onCleared();

        if (executor != null) {
            // shutdown lets loads already submitted finish, and any later submit is rejected.
            executor.shutdown();
        }

        // The getter creates the holder if it is missing; a value that is set must be a Cursor, or
        // the cast throws.
        if(getJobFieldsResult() != null && getJobFieldsResult().getValue() != null) {
            ((Cursor)getJobFieldsResult().getValue()).close();
        }

    }
}
