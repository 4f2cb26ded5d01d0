package viewmodels2;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.loaders.CalendarEventsLoader;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Employee;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * #Asset List View Model, interface between the DB and the UI.
 * Runs the list loader and passes its result to the observer.
 *
 */
public class AssetListViewModel extends AndroidViewModel {

  /*Nullable data for observables and the executor that runs the loader*/
  private MutableLiveData listData;
  /**
   * Single thread, so successive asset list loads run one at a time in submission order.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * #AssetList Constructor
   *
   * @param application
   */
  public AssetListViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * Submit new set of data to lookup, with a loader that performs the search
   * and a reference to the observer's live data
   */
  public void submitAssetList(Context appContext, Employee user, int resultReceiverId, int statusThreshold,
                              List hiddenCategories, final Asset selectAsset) {

    // Passes the listData field as it stands, so getListData() must run first or the loader
    // receives null.
    CalendarEventsLoader assetsLoader =
            new CalendarEventsLoader(appContext, user, resultReceiverId, statusThreshold, hiddenCategories, selectAsset, listData);
    //submit the async task and pass the result to the observer
    executor.submit(assetsLoader);
  }

  /**
   * #Getters
   *
   * @return MutableLiveData
   */
  public MutableLiveData getListData() {
    //nullSafe init
    if (this.listData == null) {
      this.listData = new MutableLiveData();
    }
    //pass out the livedata wrapper object
    return this.listData;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    //terminate
    if (executor != null) {
      // After shutdown, submitAssetList throws RejectedExecutionException. The executor is never
      // recreated here.
      executor.shutdown();
    }
  }
}
