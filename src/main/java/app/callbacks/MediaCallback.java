/*
 * Callbacks for a picked media URI, an updated item list, and a start and end range.
 */
package app.callbacks;

import android.net.Uri;

import java.util.ArrayList;

public interface MediaCallback
{
    void onUriPicked(int resultCode, Uri uri);
    void onListUpdated(int resultCode, ArrayList messageItems);
    void onRangeSet(int start, int end);
}
