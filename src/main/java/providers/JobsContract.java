package providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs of JobProvider: the job table, and the custom query that joins each job with its
 * template, status, address, customer, asset, project, contract and subcontractor. A selection or
 * sort order given with CONTENT_URI names columns by table ("jobs.company_id").
 */
public abstract class JobsContract implements BaseColumns {

    public static final Uri jobContentUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.job").appendPath("job").build();

    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.job").appendPath("custom").build();

    /**
     * The columns the job lists read from a CONTENT_URI cursor.
     */
    public static final String[] PROJECTION = {
            "jobs._id",
            "job_templates.mobile_view_data",
            "job_status._id AS job_status__id",
            "contracts.is_deleted AS contracts_is_deleted",
            "subcontractors.is_deleted AS subcontractors_is_deleted"
    };
}
