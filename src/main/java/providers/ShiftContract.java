/*
 * Names the shift table's content URI and the columns read from it.
 */
package providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI and column list of ShiftProvider's shift table.
 */
public abstract class ShiftContract implements BaseColumns {

    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.shift").appendPath("shift").build();

    /**
     * _ID comes from BaseColumns, so the id column is named _id as cursor adapters expect.
     */
    public static final String[] projection = {_ID, "start_on", "stop_on"};
}
