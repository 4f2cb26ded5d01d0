/*
 * Runs each ordering of app.filter.JobSortOrder against a small in-memory SQLite table, so the
 * order that getSortClause produces is seen on real rows. It also checks the labels from describe,
 * and that setSort changes index, label and clause together. The last test checks the column and
 * direction of the job list's own JobSortOrder modes. The helper builds a fresh database on each
 * call, so the tests share no rows.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The job orderings: the SQL clauses of the project job list and the sort modes of the job list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobSortOrderTest {

    /**
     * Builds a throwaway database, appends the ordering's clause to a fixed left join of jobs onto
     * statuses, and returns the identifiers in result order. The clause is concatenated right
     * after the join condition, so it has to bring its own leading space.
     */
    private static List<String> ordered(JobSortOrder order) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE job_status (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE jobs (identifier TEXT, job_status_id INTEGER, assets_name TEXT)");
        for (int id : new int[]{1, 3, 5, 6, 15}) db.execSQL("INSERT INTO job_status VALUES (" + id + ")");
        // The rows mix an upper-case and a lower-case identifier, statuses spread over 1 to 15,
        // and two jobs without an asset name. Case folding, status ranking and null placement each
        // change the result.
        String[][] jobs = {{"J-5", "3", "pump"}, {"J-4", "15", null}, {"j-1", "5", "Boiler"}, {"J-3", "6", "meter"}, {"J-2", "1", null}, {"J-0", "5", "alarm"}};
        for (String[] job : jobs) db.execSQL("INSERT INTO jobs VALUES (?, ?, ?)", job);
        // The left join keeps jobs whose status id has no status row.
        Cursor cursor = db.rawQuery("SELECT jobs.identifier FROM jobs LEFT JOIN job_status ON jobs.job_status_id = job_status._id"
                + order.getSortClause(), null);
        List<String> identifiers = new ArrayList<>();
        while (cursor.moveToNext()) identifiers.add(cursor.getString(0));
        cursor.close();
        db.close();
        return identifiers;
    }

    @Test
    public void statusOrderIsNewAcceptedInProgressPausedCompletedThenIdentifier() {
        // Ascending by status gives J-2 (status 1), J-3 (6), the two status-5 jobs J-0 and j-1,
        // J-4 (15), then J-5 (3). Six before five and three last show the rank is not the numeric
        // id.
        assertEquals(List.of("J-2", "J-3", "J-0", "j-1", "J-4", "J-5"), ordered(new JobSortOrder(1, true)));
        // Descending reverses the statuses but keeps identifiers ascending within a status.
        assertEquals(List.of("J-5", "J-4", "J-0", "j-1", "J-3", "J-2"), ordered(new JobSortOrder(1, false)));
    }

    @Test
    public void identifierAndAssetNameOrderIgnoreCaseAndPutMissingAssetsLast() {
        // Identifier order ignores case, so j-1 sits between J-0 and J-2.
        assertEquals(List.of("J-0", "j-1", "J-2", "J-3", "J-4", "J-5"), ordered(new JobSortOrder(0, true)));
        // Index 5 orders by asset name ignoring case: alarm, Boiler, meter, pump, and then J-2 and
        // J-4, whose asset is null.
        assertEquals(List.of("J-0", "j-1", "J-3", "J-5", "J-2", "J-4"), ordered(new JobSortOrder(5, true)));
    }

    @Test
    public void describeNamesTheChosenOrderingAndSetSortSwitchesBoth() {
        Context context = RuntimeEnvironment.getApplication();
        JobSortOrder order = new JobSortOrder(2, true);
        assertTrue(order.describe(context).contains("Template (A–Z)"));
        order.setSort(6, false);
        assertEquals(6, order.getSortIndex());
        assertTrue(order.describe(context).contains("Asset identifier (Z–A)"));
        assertTrue(order.getSortClause().contains("assets_identifier DESC"));
    }

    /**
     * Only indexes 0 to 6 name an ordering; index 7 ends in ArrayIndexOutOfBoundsException rather
     * than a default ordering.
     */
    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void anIndexOutsideTheSevenOrderingsIsRefused() {
        new JobSortOrder(7, true).getSortClause();
    }

    @Test
    public void jobListSortModesPickColumnAndDirection() {
        // This is the job list's separate JobSortOrder in app.jobs, built from a mode number alone
        // and exposing column and direction apart.
        app.jobs.JobSortOrder createdNewestFirst = new app.jobs.JobSortOrder(6);
        assertEquals("created_on", createdNewestFirst.getSortColumn());
        assertFalse(createdNewestFirst.isAscending());
        app.jobs.JobSortOrder createdOldestFirst = new app.jobs.JobSortOrder(5);
        assertEquals("created_on", createdOldestFirst.getSortColumn());
        assertTrue(createdOldestFirst.isAscending());
        // Map and calendar orderings (200 to 202) and unknown modes sort by start time, ascending.
        app.jobs.JobSortOrder other = new app.jobs.JobSortOrder(202);
        assertEquals("start_date_time", other.getSortColumn());
        assertTrue(other.isAscending());
        // Mode 1 is descending, though it is not one of the created-on modes.
        assertFalse(new app.jobs.JobSortOrder(1).isAscending());
    }
}
