/*
 * Defines the content Uris and the query projection for project records served by a content
 * provider.
 */
package provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Extending BaseColumns adds the standard _ID and _COUNT column names.
 */
public abstract class ProjectContract implements BaseColumns
{
    /**
     * Both Uris share one authority and differ only in their last path segment, project or custom.
     */
    public static final Uri projectContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.project")
            .appendPath ("project")
            .build ();

    public static final Uri customContentUri = new Uri.Builder ()
            .scheme (ContentResolver.SCHEME_CONTENT)
            .authority ("com.garreno.teltalio.project")
            .appendPath ("custom")
            .build ();

    /**
     * Column expressions for a query over several joined tables. Names that clash between tables
     * are renamed with AS; for example the three _id columns become addresses__id, customers__id
     * and project_status__id, so the cursor can tell them apart. Unqualified names such as icon or
     * date_due are left for the query to resolve.
     */
    public static String[] projection = {
            "projects._id",
            "projects.name",
            "projects.company_id",
            "icon",
            "projects.identifier",
            "date_start",
            "date_due",
            "date_end",
            "projects.is_deleted",
            "projects.is_active",
            "addresses._id AS addresses__id",
            "addresses.address_line_1",
            "addresses.address_line_2",
            "addresses.address_line_3",
            "addresses.lat",
            "addresses.lng",
            "addresses.server_id AS addresses_server_id",
            "customers._id AS customers__id",
            "customers.name AS customers_name",
            "project_status.color_code",
            "project_status.name AS project_status_name",
            "project_status._id AS project_status__id",
            "contracts.name AS contracts_name",
            "contracts.is_deleted AS contracts_is_deleted",
            "subcontractors.is_deleted AS subcontractors_is_deleted",
            "subcontractors.id AS subcontractors_id",
            "subcontractors.name AS subcontractors_name"
    };
}
