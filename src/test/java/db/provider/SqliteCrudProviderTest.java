/*
 * Runs a SqliteCrudProvider through a ContentResolver, using a subclass that routes one directory
 * URI and one numeric item URI to the ContractSubContractors table. The table is created by an
 * OpenHelper whose database has no file name. Tests insert rows, then check item and directory
 * queries, selection and sort order, MIME types, and that item updates and deletes touch only that
 * row. A URI with no route is rejected.
 */
package db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.garreno.teltalio.models.ContractSubContractors;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.sql.SQLException;

import routing.RouteBuilder;
import routing.UriRoutes;

/**
 * The app's ContentProviders (JobProvider, ShiftProvider, ...) are SqliteCrudProviders over a
 * model's table: these run one over the contract-subcontractor table through a ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SqliteCrudProviderTest {

    // With no DefaultContentUri on the model, the route takes the model's package and class name.
    private static final Uri LINKS = Uri.parse("content://com.garreno.teltalio.models/contractsubcontractors");

    /**
     * Opens a database with no name, which SQLiteOpenHelper keeps in memory, so each provider
     * starts with an empty table; at version 1, onUpgrade never has work to do.
     */
    public static class LinksHelper extends OrmLiteSqliteOpenHelper {
        public LinksHelper(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, ContractSubContractors.class);
            } catch (SQLException e) {
                // TableUtils throws a checked SQLException, which onCreate cannot declare, so it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    public static class LinksProvider extends SqliteCrudProvider {
        @Override
        protected Class getHelperClass() {
            return LinksHelper.class;
        }

        @Override
        public boolean onCreate() {
            // The empty path is the directory, code 1, and "#" is the numeric item segment, code
            // 2, which matches the URIs that insert returns.
            setRoutes(new RouteBuilder()
                    .addRoute(ContractSubContractors.class, UriRoutes.RouteType.DIRECTORY, "", 1)
                    .addRoute(ContractSubContractors.class, UriRoutes.RouteType.ITEM, "#", 2));
            return true;
        }
    }

    private LinksProvider provider;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Registered under LINKS's authority, so the application's ContentResolver sends each call
        // on these URIs to this provider.
        provider = Robolectric.setupContentProvider(LinksProvider.class, LINKS.getAuthority());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        provider.shutdown();
        // Resets the helper class held by OpenHelperManager, so the next test's provider starts
        // without one left set.
        OpenHelperManager.setOpenHelperClass(null);
    }

    private Uri insertLink(int contractId, int subcontractorId) {
        ContentValues values = new ContentValues();
        values.put(ContractSubContractors.CONTRACT_FIELD_NAME, contractId);
        values.put(ContractSubContractors.SUBCONTRACTOR_FIELD_NAME, subcontractorId);
        return resolver.insert(LINKS, values);
    }

    @Test
    public void insertedRowsAreFoundByTheirItemUriAndBySelection() {
        Uri first = insertLink(7, 3);
        Uri second = insertLink(7, 4);
        insertLink(8, 3);

        // Insert returns the directory URI with the new row's id appended.
        assertEquals(LINKS.buildUpon().appendPath(String.valueOf(ContentUris.parseId(first))).build(), first);
        try (Cursor item = resolver.query(second, null, null, null, null)) {
            assertEquals(1, item.getCount());
            item.moveToFirst();
            assertEquals(4, item.getInt(item.getColumnIndexOrThrow("subcontractor_id")));
        }
        // Rows (7,3) and (7,4) match the selection and (8,3) does not; sorting by subcontractor
        // descending puts 4 first.
        try (Cursor links = resolver.query(LINKS, new String[]{"subcontractor_id"}, "contract_id=?", new String[]{"7"}, "subcontractor_id DESC")) {
            assertEquals(2, links.getCount());
            links.moveToFirst();
            assertEquals(4, links.getInt(0));
        }
        // An item URI gets the cursor.item MIME type and the directory URI gets cursor.dir, both
        // built with the same provider name suffix.
        assertEquals("vnd.android.cursor.item/vnd.com.garreno.teltalio.models.provider.contractsubcontractors", resolver.getType(first));
        assertEquals("vnd.android.cursor.dir/vnd.com.garreno.teltalio.models.provider.contractsubcontractors", resolver.getType(LINKS));
    }

    @Test
    public void updateAndDeleteOfAnItemTouchOnlyThatRow() {
        Uri first = insertLink(7, 3);
        insertLink(7, 4);

        ContentValues values = new ContentValues();
        values.put(ContractSubContractors.CONTRACT_FIELD_NAME, 9);
        // The item URI limits the update to that row, so only the first link moves to contract 9.
        assertEquals(1, resolver.update(first, values, null, null));
        // The item's id and the caller's selection must both match.
        assertEquals(0, resolver.delete(first, "contract_id=?", new String[]{"7"}));
        assertEquals(1, resolver.delete(first, "contract_id=?", new String[]{"9"}));

        try (Cursor links = resolver.query(LINKS, null, null, null, null)) {
            assertEquals(1, links.getCount());
        }
        // The deleted item's URI now matches no row, so the query returns an empty cursor.
        try (Cursor gone = resolver.query(first, null, null, null, null)) {
            assertEquals(0, gone.getCount());
        }
    }

    @Test
    public void aUriWithNoRouteIsRejected() {
        try {
            // Called on the provider itself, so the route lookup's exception reaches the test; the
            // message has to name the unrouted path.
            provider.query(Uri.parse("content://com.garreno.teltalio.models/jobs"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("/jobs"));
        }
    }
}
