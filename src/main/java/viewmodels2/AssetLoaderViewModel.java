package viewmodels2;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.loaders.AssetSearchLoader;
import app.loaders.AssetViewerLoader;

import com.garreno.teltalio.models.Employee;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * #View Model, interface between the back end and the UI.
 * Runs the 2 loaders and returns the live data to the observer.
 *
 */
public class AssetLoaderViewModel extends AndroidViewModel {

  /*Nullable data for observables and the executor that runs the loaders*/
  private MutableLiveData queryData;
  /**
   * Both loaders share one single-thread executor, so a search and a viewer load never run at once
   * and run in submission order.
   */
  private MutableLiveData bundleData;
  private final ExecutorService
          executor = Executors.newSingleThreadExecutor();

  public AssetLoaderViewModel(Application application) {
    super(application);
  }

  /**
   * #Getters
   * -MutableLiveData here
   *
   * @return MutableLiveData
   */
  public MutableLiveData getBundleData() {
    if (this.bundleData == null){
      this.bundleData = new MutableLiveData();
    }
    return this.bundleData;
  }

  /**
   * Submit the bundle to the search loader
   */
  public void submitBundle(Bundle stringContent, int resultReceiverId, Employee user) {
    //pass a reference of both the livedata observer and the loader to a creator
    AssetSearchLoader
            searchLoader = new AssetSearchLoader(stringContent, getApplication(), bundleData,
                                                 resultReceiverId, user);

    //submit an async task and pass the result to the observer
    executor.submit(searchLoader);
  }

  /**
   * Passes the queryData field as it stands, so getQueryData() must run first or the loader
   * receives null. The same holds for bundleData in submitBundle.
   */
  public void submitQuery(String selectionQuery, Employee activeUser){
    AssetViewerLoader viewHomeLoader = new AssetViewerLoader(selectionQuery, activeUser, this.queryData);
    executor.submit(viewHomeLoader);
  }

  public MutableLiveData getQueryData() {

    if (queryData == null) {
      this.queryData = new MutableLiveData();
    }

    //nullSafe init, return the livedata holding the query result
    return this.queryData;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    if (executor != null) {
      // Queued loaders still finish after shutdown. Further submits throw
      // RejectedExecutionException.
      executor.shutdown();
    }
  }
}
