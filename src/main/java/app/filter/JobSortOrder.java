package app.filter;

import android.content.Context;

import com.garreno.teltalio.R;

/**
 * Both clause arrays hold seven entries in the same order, and labels_asc and labels_desc must
 * follow it too. In the status entry, ids 1, 6, 5, 15 and 3 get keys 0 to 4 and any other id keeps
 * its own value as the key, so id 2 ties with id 5 and id 4 ties with id 3; jobs.identifier breaks
 * such ties. The descending asset entries have no null replacement, so SQLite puts null assets
 * last.
 */
public class JobSortOrder {

    // ASCENDING sorts
    public static String ascendingClauses[] = {

            // Ascending ASC: job identifier ordering is sorted by identifier
            " ORDER BY jobs.identifier COLLATE NOCASE ASC",

            // ASC: a custom CASE maps each status id to a custom index
            // which is just sorted ascending
            " ORDER BY CASE WHEN job_status._id IS 1 THEN 0" +
                    "  WHEN job_status._id IS 6 THEN 1" +
                    "  WHEN job_status._id IS 5 THEN 2" +
                    "  WHEN job_status._id IS 15 THEN 3" +
                    "  WHEN job_status._id IS 3 THEN 4" +
                    " ELSE job_status._id END COLLATE NOCASE ASC," +
                    "jobs.identifier COLLATE NOCASE ASC",

            // ASC job template name
            " ORDER BY job_templates.name COLLATE NOCASE ASC,jobs.identifier COLLATE NOCASE ASC",

            // ASC location sort first by address then by jobIdentifier
            " ORDER BY CASE WHEN addresses.address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE addresses.address_line_1 END COLLATE NOCASE ASC,jobs.identifier COLLATE NOCASE ASC",

            // Customer name ASC sort order
            " ORDER BY CASE WHEN customers_name IS NULL THEN 'ZZZZZZZZZZZ' ELSE  customers_name END COLLATE NOCASE ASC,jobs.identifier COLLATE NOCASE ASC",

            // ASC asset name
            " ORDER BY CASE WHEN assets_name IS NULL THEN 'ZZZZZZZZZZZ' ELSE assets_name END COLLATE NOCASE ASC,jobs.identifier COLLATE NOCASE ASC",

            // ASC asset identifier
            " ORDER BY CASE WHEN assets_identifier IS NULL THEN 'ZZZZZZZZZZZ' ELSE assets_identifier END COLLATE NOCASE ASC,jobs.identifier COLLATE NOCASE ASC"
    };

    // DESCENDING sorts
    public static String descendingClauses[] = {

            // DESC: job identifier ordering is sorted by identifier
            " ORDER BY jobs.identifier COLLATE NOCASE DESC",

            // DESC: job status custom ordinal sort descending
            " ORDER BY CASE WHEN job_status._id IS 1 THEN 0" +
                    "  WHEN job_status._id IS 6 THEN 1" +
                    "  WHEN job_status._id IS 5 THEN 2" +
                    "  WHEN job_status._id IS 15 THEN 3" +
                    "  WHEN job_status._id IS 3 THEN 4" +
                    " ELSE job_status._id END COLLATE NOCASE DESC," +
                    "jobs.identifier COLLATE NOCASE ASC",

            // DESC: job template name descending
            " ORDER BY job_templates.name COLLATE NOCASE DESC,jobs.identifier COLLATE NOCASE ASC",

            // DESC location sort
            " ORDER BY CASE WHEN addresses.address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE addresses.address_line_1 END COLLATE NOCASE DESC,jobs.identifier COLLATE NOCASE ASC",

            // customer name DESC sort order
            " ORDER BY CASE WHEN customers_name IS NULL THEN 'ZZZZZZZZZZZ' ELSE  customers_name END COLLATE NOCASE DESC,jobs.identifier COLLATE NOCASE ASC",

            // DESC asset name sort
            "ORDER BY assets_name DESC,jobs.identifier COLLATE NOCASE ASC",

            // DESC asset identifier sort
            "ORDER BY assets_identifier DESC,jobs.identifier COLLATE NOCASE ASC",
    };

    private boolean ascending;
    private int sortIndex;

    public JobSortOrder(int sortIndex, boolean ascending) {
        this.sortIndex = sortIndex;
        this.ascending = ascending;
    }

    /**
     * sortIndex must be valid in the labels array for the current direction.
     */
    public String describe(Context context)
    {
        String[] sortLabelsArray = ascending
                ? context.getResources().getStringArray(R.array.project_jobs_orderings_labels_asc)
                : context.getResources().getStringArray(R.array.project_jobs_orderings_labels_desc);
        return context.getString(R.string.project_list_ordered_by,sortLabelsArray[this.sortIndex]);

    }

    public int getSortIndex()
    {
        return this.sortIndex;
    }

    public String getSortClause()
    {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return ascending ? ascendingClauses[sortIndex] : descendingClauses[sortIndex];
    }

    /**
     * Index and direction are set together, so the clause and the label always come from the same
     * direction.
     */
    public void setSort(int sortIndex, boolean ascending)
    {
        this.sortIndex = sortIndex;
        this.ascending = ascending;
    }

}
