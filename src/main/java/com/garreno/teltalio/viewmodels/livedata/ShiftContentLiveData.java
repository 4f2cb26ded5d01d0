package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

/**
 * Emits each time the shift content under the Uri changes while observed.
 */
public class ShiftContentLiveData extends ContentObserverLiveData {

  public ShiftContentLiveData(Context context, Uri uri) {
    super(context, uri);
  }
}
