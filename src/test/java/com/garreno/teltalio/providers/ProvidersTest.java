package com.garreno.teltalio.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garreno.teltalio.models.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.JobsContract;

/**
 * The providers that the manifest registers answer the URIs that the models and the job screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aModelUriReachesTheMainProviderForInsertAndQuery() {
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
