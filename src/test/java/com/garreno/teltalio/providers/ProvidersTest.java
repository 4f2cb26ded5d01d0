/*
 * Exercises the registered content providers through the application's ContentResolver under
 * Robolectric. One test inserts and queries an address by its model URI and checks the MIME type.
 * One inserts two jobs and filters the joined job list by company. One stores shifts through the
 * database helper's DAO, runs ShiftsLoader, and reads the Cursor it sets on a LiveData after the
 * main looper is idled.
 */
package com.garreno.teltalio.providers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.store.DatabaseHelpers;
import app.loaders.ShiftsLoader;
import providers.JobsContract;

/**
 * The providers that the manifest registers answer the URIs that the models and the job screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    /**
     * Resolver of the Robolectric application, so each insert and query reaches whichever provider
     * the manifest maps to the URI's authority.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aModelUriReachesTheMainProviderForInsertAndQuery() {
        Uri addresses = Uri.parse("content://com.garreno.teltalio/" + Address.ENTITY_PL);
        ContentValues values = new ContentValues();
        values.put(Address.ADDRESS_LINE_ONE, "1 Quay Street");

        Uri inserted = resolver.insert(addresses, values);

        // The returned URI must be the collection URI with the new row id as its last path
        // segment.
        assertEquals(addresses.buildUpon().appendPath(String.valueOf(ContentUris.parseId(inserted))).build(), inserted);
        // Querying the item URI reads back just that row, and try-with-resources closes the
        // cursor.
        try (Cursor c = resolver.query(inserted, new String[]{Address.ADDRESS_LINE_ONE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("1 Quay Street", c.getString(0));
        }
        // A collection URI reports the dir MIME type rather than the item type.
        assertEquals("vnd.android.cursor.dir/vnd.teltalio.address", resolver.getType(addresses));
    }

    @Test
    public void theJobListQueryJoinsJobsWithTheirTemplateAndStatus() {
        ContentValues job = new ContentValues();
        job.put("identifier", "J-1");
        job.put("company_id", 3);
        job.put("job_status_id", 5);
        Uri inserted = resolver.insert(JobsContract.jobContentUri, job);
        // The same ContentValues is reused and only identifier and company_id change, so the
        // second job keeps job_status_id 5 but belongs to company 4.
        job.put("identifier", "J-2");
        job.put("company_id", 4);
        resolver.insert(JobsContract.jobContentUri, job);

        // The selection keeps only company 3, so exactly the first job should remain. The sort
        // argument is passed as given, with its own ORDER BY words.
        try (Cursor c = resolver.query(JobsContract.CONTENT_URI, JobsContract.PROJECTION, "jobs.company_id = ?", new String[]{"3"}, " ORDER BY jobs._id")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The joined row's _id is the jobs row id that the insert returned.
            assertEquals(ContentUris.parseId(inserted), c.getLong(c.getColumnIndexOrThrow("_id")));
            // Status 5, "Inprogress", is one of the rows the new database is seeded with.
            assertEquals(5, c.getInt(c.getColumnIndexOrThrow("job_status__id")));
        }
    }

    @Test
    public void theShiftLogLoaderReadsTheEmployeesFinishedShiftsNewestFirst() {
        Company company = new Company();
        company.setID(1);
        Employee employee = new Employee();
        employee.setID(7);
        employee.setCompany(company);
        // Stop times 100, 0 and 300. The shift with stop 0 has not finished, so the loader should
        // return two rows.
        for (long stop : new long[]{100, 0, 300}) {
            Shift shift = new Shift();
            shift.setCompany(company);
            shift.setEmployee(employee);
            shift.setStartOn(50);
            shift.setStopOn(stop);
            DatabaseHelpers.getDefaultHelper().getShiftRuntimeDao().create(shift);
        }
        MutableLiveData<Cursor> shifts = new MutableLiveData<>();

        // run() is called directly on the test thread. The main looper is then idled so any result
        // posted there has reached the LiveData before it is read.
        new ShiftsLoader(employee, RuntimeEnvironment.getApplication(), shifts).run();
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor c = shifts.getValue()) {
            // Two finished shifts, newest stop first: 300 comes before 100.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(300, c.getLong(c.getColumnIndexOrThrow("stop_on")));
        }
    }
}
