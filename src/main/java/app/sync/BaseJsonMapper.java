package app.sync;

import android.content.Context;

import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.data.DatabaseHelper;

/**
 * Base JSON mapper class to map json objects to database models
 */

public abstract class BaseJsonMapper {

    protected Context context;

    /**
     * Set when each mapper is constructed. Subclasses reach it only through getDatabaseHelper().
     */
    private DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

    protected JsonFieldReader jsonReader;

    protected DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
