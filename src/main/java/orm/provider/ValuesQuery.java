package orm.provider;

import android.content.ContentValues;

/**
 * Values to write, together with a projection and a selection.
 */
public interface ValuesQuery extends UriProvider {

    String[] getProjection();
    ContentValues getValues();
    String getSelection();

}
