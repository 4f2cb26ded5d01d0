/*
 * Checks that the app's database helper ends at version 135 with every model table and its seeded
 * status rows, whatever it starts from: no file at all, a file below version 90, or a version 90
 * file. Each test ends in assertCompleteSchema, which reads the real table names from
 * sqlite_master and checks them against MainContentProvider.modelClasses and a fixed total. Both
 * upgrade tests write an older database file first and only then ask DatabaseHelpers for the
 * helper, so the helper finds the lower version when it opens the file.
 */
package com.garreno.teltalio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.TeltalioSettings;
import com.garreno.teltalio.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import app.data.store.DatabaseHelpers;
import java.util.List;


/**
 * The app's database, teltalio62.db: created whole on first start, and brought from an older
 * version to 135 through the migrations.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns only the app's own tables: SQLite's internal sqlite_ tables and the android_metadata
     * table that Android adds are left out, so they do not count toward the total checked below.
     */
    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    private static void assertCompleteSchema(DatabaseHelper helper) {
        // Opening the writable database is what runs creation or the upgrade, so the version is
        // read only after that work is done.
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(135, db.getVersion());
        List<String> tables = tables(db);
        // getTableName declares java.sql.SQLException, so it is rethrown as an AssertionError and
        // this helper needs no throws clause.
        for (Class<?> model : MainContentProvider.modelClasses) {
            try {
                assertTrue(model.getSimpleName(), tables.contains(helper.getTableName(model)));
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
        }
        // The exact total also catches a table left behind that belongs to no model, which the
        // per-model check above would miss.
        assertEquals(81, tables.size());
        // The seeded rows have fixed ids: form status 4 is Inprogress, 5 is Sent, and job status
        // holds 15 rows, with id 15 being Paused.
        assertEquals("Inprogress", ((FormStatus) helper.getFormStatusRuntimeDao().queryForId(4)).getName());
        assertEquals("Sent", ((FormStatus) helper.getFormStatusRuntimeDao().queryForId(5)).getName());
        assertEquals(15, helper.getJobStatusRuntimeDao().countOf());
        assertEquals("Paused", ((JobStatus) helper.getJobStatusRuntimeDao().queryForId(15)).getName());
    }

    @Test
    public void firstStartCreatesEveryTableAndSeedsStatusesAndSettings() throws Exception {
        DatabaseHelper helper = DatabaseHelpers.getHelperForContext(context);

        assertCompleteSchema(helper);
        // The settings row with id 0 must hold the version name taken from the installed package
        // info.
        TeltalioSettings settings = helper.getTeltalioSettingsRuntimeDao().queryForId(0);
        assertEquals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, settings.getVersionName());
        assertTrue(context.getDatabasePath("teltalio62.db").exists());
    }

    @Test
    public void aDatabaseOlderThanNinetyIsRebuiltAndTheUserLoggedOut() {
        // The version 89 file holds a jobs table with one row; a count of 0 afterwards shows that
        // the table was dropped and rebuilt rather than migrated.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("teltalio62.db"), null);
        old.execSQL("CREATE TABLE jobs (_id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO jobs (_id, name) VALUES (1, 'stale')");
        old.setVersion(89);
        old.close();
        // The logged-in flag is set true so that the rebuild can be seen to clear it.
        AppPreferences.setLoggedIn(context, true);

        DatabaseHelper helper = DatabaseHelpers.getHelperForContext(context);

        assertCompleteSchema(helper);
        assertEquals(0, helper.getJobRuntimeDao().countOf());
        assertFalse(AppPreferences.isLoggedIn(context));
    }

    @Test
    public void aVersionNinetyDatabaseRunsEveryMigrationUpTo135() {
        // A full current schema is built first, then companyfileuploads is dropped and the version
        // is set to 90, so only migrations 91 to 135 run, and the table must come back through
        // them.
        DatabaseHelper first = new DatabaseHelper(context);
        SQLiteDatabase db = first.getWritableDatabase();
        // A table that migration 91 creates, which a version 90 database lacks.
        db.execSQL("DROP TABLE companyfileuploads");
        db.setVersion(90);
        // The file is closed so that the next helper reopens it and reads version 90.
        first.close();

        DatabaseHelper helper = DatabaseHelpers.getHelperForContext(context);

        assertCompleteSchema(helper);
    }
}
