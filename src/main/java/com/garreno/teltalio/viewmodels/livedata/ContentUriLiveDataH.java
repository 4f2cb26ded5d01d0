/*
 * A concrete ContentObserverLiveData that only forwards its context and URI to the parent
 * constructor.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

public class ContentUriLiveDataH extends ContentObserverLiveData {

  public ContentUriLiveDataH(Context context, Uri uri) {
    super(context, uri);
  }
}
