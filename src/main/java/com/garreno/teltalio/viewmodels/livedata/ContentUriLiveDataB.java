/*
 * A concrete ContentObserverLiveData with no extra behavior; it passes its context and URI
 * straight to the parent.
 */
package com.garreno.teltalio.viewmodels.livedata;

import android.content.Context;
import android.net.Uri;

public class ContentUriLiveDataB extends ContentObserverLiveData {

  public ContentUriLiveDataB(Context context, Uri uri) {
    super(context, uri);
  }
}
