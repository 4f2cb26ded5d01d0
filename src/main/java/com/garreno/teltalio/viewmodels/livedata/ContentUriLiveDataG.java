/*
 * A concrete ContentObserverLiveData; all of its behavior comes from the parent, which receives
 * the context and URI.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

public class ContentUriLiveDataG extends ContentObserverLiveData {

  public ContentUriLiveDataG(Context context, Uri uri) {
    super(context, uri);
  }
}
