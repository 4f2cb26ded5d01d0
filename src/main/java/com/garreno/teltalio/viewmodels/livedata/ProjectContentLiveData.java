package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

/**
 * Emits each time the project content under the Uri changes while observed.
 */
public class ProjectContentLiveData extends ContentObserverLiveData {

  public ProjectContentLiveData(Context context, Uri uri) {
    super(context, uri);
  }
}
