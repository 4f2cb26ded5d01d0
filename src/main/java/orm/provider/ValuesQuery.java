package orm.provider;

import android.content.ContentValues;

/**
 * Values to write, together with a selection and its arguments.
 */
public interface ValuesQuery extends UriProvider {

    String[] getSelectionArgs();
    ContentValues getValues();
    String getSelection();

}
