/*
 * loadAttachments passes the cursor LiveData to each JobFieldsLoader it submits, so results reach
 * whoever observes getCursor. The change-watching LiveData is created on the first get, using the
 * application context. Loads run one after another in the order they were submitted.
 */
package viewmodels;

import android.content.Context;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.viewmodels.livedata.ContentUriLiveDataB;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.jobs.contract.JobFieldContract;
import app.loaders.JobFieldsLoader;

/**
 * The job's fields shown as attachments in the job details: loaded by JobFieldsLoader on one
 * background thread; attachmentsChanged fires when the job fields change.
 */
public class AttachmentsViewModel extends ViewModel {

    /**
     * A single thread keeps two loads of attachments from running at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Cursor> cursor = new MutableLiveData<>();
    private ContentUriLiveDataB attachmentsChanged;

    public ContentUriLiveDataB getAttachmentsChanged() {
        // Created on demand, so the content URI is only watched once an observer asks for it.
        if (attachmentsChanged == null) {
            attachmentsChanged = new ContentUriLiveDataB(Teltalio.getAppContext(), JobFieldContract.CONTENT_URI);
        }
        return attachmentsChanged;
    }

    public MutableLiveData<Cursor> getCursor() {
        return cursor;
    }

    public void loadAttachments(Context context, Job job) {
        executor.submit(new JobFieldsLoader(context, cursor, job));
    }

    @Override
    protected void onCleared() {
        // Loaders already queued still finish, and a loadAttachments call after this throws
        // RejectedExecutionException.
        executor.shutdown();
    }
}
