package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

/**
 * Emits each time the job content under the Uri changes while observed.
 */
public class JobContentLiveData extends ContentObserverLiveData {

  public JobContentLiveData(Context context, Uri uri) {
    super(context, uri);
  }
}
