package viewmodels2;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.collection.LruCache;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.map.AssetMarkerLoader;

import com.garreno.teltalio.models.Employee;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapViewModel extends AndroidViewModel {

  private AssetMarkerLoader mapRepository;
  private MutableLiveData mapData;

  public MapViewModel(Application application) {
    super(application);
    // The part of the maxMemory() that is allocated to our App in KB.
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // The memory cache size allocated. Use 1/8th of the available memory for this memory cache.
    final int memCacheSize = maxMemory / 8;
    final LruCache<String, Bitmap> mcache = new LruCache<String, Bitmap>(memCacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
      }
    };

    //instantiate loader
    this.mapRepository = new AssetMarkerLoader(getApplication(), mcache);
  }

  public MutableLiveData getMapData() {
    if (this.mapData == null){
      this.mapData =  new MutableLiveData();
    }
    return this.mapData;
  }

  public void loadMap(LatLngBounds bounds, int zoom, boolean showFilter, Bundle tracingBundle, Employee user) {
    // Passes the mapData field as it stands, so getMapData() must run first for the loader to get
    // a non-null LiveData.
    this.mapRepository.startLoad(this.mapData, bounds, zoom, showFilter, tracingBundle, user);
  }

  @Override
  public void onCleared() {
    super.onCleared();
    //termination sequence
    mapRepository.release();
  }
}
