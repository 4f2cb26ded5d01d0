/*
 * Holds the content URIs and column projections for job workflow rows and their section rows. Both
 * URIs share one authority and differ only in the last path segment. The section projections
 * select a smaller set of columns than the workflow projections.
 */
package app.jobs.contract;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Workflow Contract to Represent Job Workflow and Section Workflow Items in the App.
 */
public abstract class JobWorkflowContract implements BaseColumns {

    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.job_workflow").appendPath("job_workflow").build();

    /**
     * The authority matches CONTENT_URI, and only the path segment job_workflow_section
     * distinguishes section requests from workflow ones.
     */
    public static final Uri SECTION_CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.garreno.teltalio.job_workflow").appendPath("job_workflow_section").build();

    public static String[] PROJECTION = {_ID, "company_id", "job_id", "action_value_entered", "dirty", "active", "optional", "done", "dont_at", "dont_by", "name", "action_values", "action", "template_workflow_id", "order_number"};

    /**
     * Lists the same columns in the same order as PROJECTION.
     */
    public static String[] DEFAULT_PROJECTION = {_ID, "company_id", "job_id", "action_value_entered", "dirty", "active", "optional", "done", "dont_at", "dont_by", "name", "action_values", "action", "template_workflow_id", "order_number"};
    /**
     * Each aliased entry is renamed to its own name, so the resulting cursor column names match
     * SECTION_PROJECTION. The last two entries carry no alias and keep their plain names.
     */
    public static String[] SECTION_PROJECTION_ALIASED = {_ID + " AS " +_ID, "name AS name", "action AS action", "done AS done", "active AS active", "optional AS optional", "netsted_workflow_id AS netsted_workflow_id", "template_workflow_id", "order_number"};
    public static String[] SECTION_PROJECTION = {_ID, "name", "action", "done", "active", "optional", "netsted_workflow_id", "template_workflow_id", "order_number"};





}
