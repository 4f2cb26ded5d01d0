/*
 * Runs job template searches on one background thread and delivers each result through cursorData.
 * It also exposes a cached LiveData that watches job content. cursorData is passed to the loader
 * as it stands, so getCursorData must run before submitQuery for the loader to get a non-null
 * target.
 */
package viewmodels2;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.viewmodels.livedata.JobContentLiveData;

import app.loaders.JobTemplateLoader;
import providers.JobsContract;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobTemplateSearchViewModel extends AndroidViewModel {
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private JobContentLiveData contentLoader;
  private MutableLiveData cursorData;

  public JobTemplateSearchViewModel(@NonNull Application application) {
    super(application);
  }

  public void submitQuery(int companyId, String selection, Employee user) {
    //run a loader task with the cursor data and the query passed in
    try{
      JobTemplateLoader templateLoader = new JobTemplateLoader(companyId, this.cursorData, selection, user);
      // The catch covers building and submitting the loader, such as RejectedExecutionException
      // after onCleared has shut the executor down. Exceptions thrown while the task runs go into
      // the discarded Future instead.
      executor.submit(templateLoader);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * returns livedata that observes the job content uri
   * @return content livedata
   */
  public JobContentLiveData getContentLoader() {
    //created lazily on first access
    if (this.contentLoader == null){
      this.contentLoader = new JobContentLiveData(Teltalio.getAppContext(), JobsContract.jobContentUri);
    }
    return this.contentLoader;
  }

  public MutableLiveData getCursorData() {
    if (this.cursorData == null){
      this.cursorData = new MutableLiveData();
    }
    return this.cursorData;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    //null check, termination sequence
    if (executor != null) {
      executor.shutdown();
    }
    // getCursorData creates the LiveData if needed, so only the value check decides anything here;
    // a non-null value must be a Cursor.
    if (getCursorData() != null && getCursorData().getValue() != null) {
      Cursor c = (Cursor)getCursorData().getValue();
      c.close();
    }
  }
}
