/*
 * A concrete ContentObserverLiveData with no additions; the context and URI go straight to the
 * parent.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

public class ContentUriLiveDataE extends ContentObserverLiveData {

  public ContentUriLiveDataE(Context context, Uri uri) {
    super(context, uri);
  }
}
