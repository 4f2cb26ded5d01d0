/*
 * Defines the content URI and column projection for job field rows served through a content
 * provider. It also defines an SQL fragment that checks whether each field holds a value, based on
 * its action.
 */
package app.jobs.contract;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class JobFieldContract implements BaseColumns {

    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.job_field").appendPath("job_field").build();

    public static String[] PROJECTION = {_ID, "job_id", "name", "action", "action_values", "action_value_entered", "dirty", "created_on", "order_number"};

    /**
     * VALIDATION SQL FOR DIFFERENT JOB FIELDS, CHECKING EACH FIELD
     * BASED ON ITS ACTION
     */
    public static String getActionValidationSql() {

        // The fragment begins with AND, so it must follow an existing WHERE condition, and it
        // refers to the table as job_fields, so that name or alias must be in the query. For
        // uploadedfile and companyfileupload, a row passes when action_values is non-empty. Every
        // other action needs a non-empty action_value_entered.
        final String VALIDATION_SQL =  "AND CASE job_fields.action " +

                "WHEN 'uploadedfile' THEN " +
                " (job_fields.action_values IS NOT NULL AND job_fields.action_values != '') " +

                "WHEN 'companyfileupload' THEN " +
                " (job_fields.action_values IS NOT NULL AND job_fields.action_values != '') " +
                "ELSE " +
                " (job_fields.action_value_entered IS NOT NULL AND job_fields.action_value_entered != '')" +
                "END ";

        return VALIDATION_SQL;
    }



}
