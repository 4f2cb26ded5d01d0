/*
 * Request that carries values to write to its URI.
 */
package orm.provider;

import android.content.ContentValues;

public interface ValuesProvider extends UriProvider {
    ContentValues getValues();
}
