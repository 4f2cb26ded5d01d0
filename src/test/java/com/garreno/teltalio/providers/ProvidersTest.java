package com.garreno.teltalio.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.data.MainContentProvider;
import com.garreno.teltalio.models.Address;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import providers.JobsContract;

/**
 * The providers over the app's database answer the URIs that the models and the job screens use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private android.content.ContentProvider provider;

    @After
    public void tearDown() {
        // The job list query takes the app-wide helper from OpenHelperManager again on each call,
        // as the app does; every hold is handed back so that the next test opens its own database.
        provider.shutdown();
        for (int i = 0; i < 3; i++) {
            OpenHelperManager.releaseHelper();
        }
        OpenHelperManager.setHelper(null);
        OpenHelperManager.setOpenHelperClass(null);
    }

    @Test
    public void aModelUriReachesTheMainProviderForInsertAndQuery() {
        provider = Robolectric.setupContentProvider(MainContentProvider.class, "com.garreno.teltalio");
        Uri addresses = Uri.parse("content://com.garreno.teltalio/" + Address.ENTITY_PL);
        ContentValues values = new ContentValues();
        values.put(Address.ADDRESS_LINE_ONE, "1 Quay Street");

        Uri inserted = resolver.insert(addresses, values);

        assertEquals(addresses.buildUpon().appendPath(String.valueOf(ContentUris.parseId(inserted))).build(), inserted);
        try (Cursor c = resolver.query(inserted, new String[]{Address.ADDRESS_LINE_ONE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("1 Quay Street", c.getString(0));
        }
        assertEquals("vnd.android.cursor.dir/vnd.teltalio.address", resolver.getType(addresses));
    }

    @Test
    public void theJobListQueryJoinsJobsWithTheirTemplateAndStatus() {
        provider = Robolectric.setupContentProvider(JobProvider.class, "com.garreno.teltalio.job");
        ContentValues job = new ContentValues();
        job.put("identifier", "J-1");
        job.put("company_id", 3);
        job.put("job_status_id", 5);
        Uri inserted = resolver.insert(JobsContract.jobContentUri, job);
        job.put("identifier", "J-2");
        job.put("company_id", 4);
        resolver.insert(JobsContract.jobContentUri, job);

        try (Cursor c = resolver.query(JobsContract.CONTENT_URI, JobsContract.PROJECTION, "jobs.company_id = ?", new String[]{"3"}, " ORDER BY jobs._id")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(ContentUris.parseId(inserted), c.getLong(c.getColumnIndexOrThrow("_id")));
            // Status 5, "Inprogress", is one of the rows the new database is seeded with.
            assertEquals(5, c.getInt(c.getColumnIndexOrThrow("job_status__id")));
        }
    }
}
