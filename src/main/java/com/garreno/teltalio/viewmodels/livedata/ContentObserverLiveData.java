/*
 * Turns content-provider changes under one URI into LiveData emissions. While the LiveData is
 * observed, a ContentObserver registered for the URI and its descendants posts the selfChange flag
 * on each change, and the observer is unregistered again when the LiveData goes inactive.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

public abstract class ContentObserverLiveData extends MutableLiveData {

  protected ContentObserver observer;

  protected Context mContext;
  private Uri mUri;

  protected ContentObserverLiveData(Context context, Uri uri) {
    // Only the application context is kept, so the instance holds no reference to a short-lived
    // Activity context.
    mContext = context.getApplicationContext();
    mUri = uri;
  }

  @Override
  public void onActive() {
    // With a null Handler, onChange is not delivered on the main thread, which is why postValue is
    // used.
    observer = new ContentObserver(null) {
      @Override
      public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ContentObserverLiveData.this.postValue(selfChange);
      }
    };

    try {
      mContext.getContentResolver().registerContentObserver(mUri, true, observer);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onInactive() {
    mContext.getContentResolver().unregisterContentObserver(observer);
  }
}
