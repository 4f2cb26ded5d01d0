/*
 * Keeps one location LiveData per ViewModel, shared by both accessors.
 */
package viewmodels2;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.garreno.teltalio.viewmodels.livedata.LocationLiveData;

public class LocationViewModel extends AndroidViewModel {
  //initialize a null object
  private LocationLiveData locationData;

  public LocationViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * Returns the location livedata
   * @return locationdata
   */
  public LiveData getLocationData() {
    //ensure there is only one reference
    if (locationData == null) {
      locationData = new LocationLiveData(getApplication());
    }
    return locationData;
  }

  public LiveData loadLocation(Context context, float distance, int minutes) {
    // Whichever accessor runs first picks the constructor. Once the LiveData exists, later
    // distance and minutes arguments are ignored, and the context passed here is used instead of
    // the Application.
    if (locationData == null){
      this.locationData = new LocationLiveData(context, distance, minutes);
    }
    return this.locationData;
  }
}
