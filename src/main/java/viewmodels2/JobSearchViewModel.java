/*
 * Runs job searches on one background thread, and the loader posts into searchResult. The loader
 * gets the field as it stands, so getSearchResult must be called before search. Clearing the
 * ViewModel shuts the executor down.
 */
package viewmodels2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.loaders.JobSearchLoader;
import com.garreno.teltalio.models.Employee;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobSearchViewModel extends AndroidViewModel {

    /**
     * A single thread, so searches run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MutableLiveData searchResult;

    public JobSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public void search(String searchTerm, Employee employee) {

        JobSearchLoader loader = new JobSearchLoader(searchTerm, searchResult, employee);
        executor.submit(loader);
    }

    public MutableLiveData getSearchResult() {
        if (searchResult == null) {
            searchResult = new MutableLiveData();
        }
        return searchResult;
    }

    @Override
    public void onCleared() {
        super.onCleared();

        // Searches already queued still run; later submits are rejected.
        if (executor != null) {
            executor.shutdown();
        }

    }
}
