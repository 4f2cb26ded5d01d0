/*
 * Resolves template, field and workflow identifiers to numeric IDs with ORMLite query builders and
 * SelectArg parameters. Field and workflow lookups first resolve the template through
 * findJobTemplateId. That method only matches templates of the refreshed job's company that are
 * not marked deleted, and the second query then matches the identifier within that template. The
 * name lookup queries templates directly by name and company.
 */
package com.garreno.teltalio.scripting;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * ID lookups for page scripts, scoped to the company of the current job. A 0 result means an empty
 * identifier, no matching row or a SQL error.
 */
public class JobTemplateLookup extends ScriptBridge {
    public JobTemplateLookup(Context context, DatabaseHelper databaseHelper, Employee employee, WebView webView, Job job, JobWorkflowListener scriptingListener) {
        super(context, databaseHelper, employee, webView, job, scriptingListener);
    }

    @JavascriptInterface
    public int getJobFieldIdByIdentifier(String templateIdentifier, String fieldIdentifier) {
        // A 0 template ID stops here, so a field identifier is never searched across templates.
        int templateId = this.findJobTemplateId(templateIdentifier);
        JobTemplateField templateField = null;
        if (templateId == 0) {
            return 0;
        }
        QueryBuilder queryBuilder = this.databaseHelper.getJobTemplateFieldDao().queryBuilder();
        try {
            // queryForFirst returns at most one row; with no ordering set, which row wins among
            // duplicate identifiers is left to the database.
            queryBuilder.where().eq("job_template_id", SelectArgUtils.intSelectArg(templateId)).and().eq("identifier", SelectArgUtils.stringSelectArg(fieldIdentifier));
            templateField = (JobTemplateField)queryBuilder.queryForFirst();
            return templateField == null ? 0 : templateField.getID();
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            return 0;
        }
    }

    @JavascriptInterface
    public int getJobTemplateIdByIdentifier(String templateIdentifier) {
        return this.findJobTemplateId(templateIdentifier);
    }

    @JavascriptInterface
    public int getJobTemplateIdByName(String templateName) {
        int templateId = 0;
        QueryBuilder queryBuilder = this.databaseHelper.getJobTemplateDao().queryBuilder();
        try {
            // Unlike findJobTemplateId, no is_deleted condition is applied here, so a template
            // marked deleted can still match by name.
            queryBuilder.where().eq("name", SelectArgUtils.stringSelectArg(templateName)).and().eq("company_id", SelectArgUtils.objectSelectArg(this.getRefreshedJob().getCompany()));
            JobTemplate template = (JobTemplate)queryBuilder.queryForFirst();
            templateId = template == null ? 0 : template.getID();
            return templateId;
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            return 0;
        }
    }

    @JavascriptInterface
    public int getJobWorkflowIdByIdentifier(String templateIdentifier, String workflowIdentifier) {
        // Same two-step shape as the field lookup, against the workflow table.
        int templateId = this.findJobTemplateId(templateIdentifier);
        JobTemplateWorkflow templateWorkflow = null;
        if (templateId == 0) {
            return 0;
        }
        QueryBuilder queryBuilder = this.databaseHelper.getJobTemplateWorkflowDao().queryBuilder();
        try {
            queryBuilder.where().eq("job_template_id", SelectArgUtils.intSelectArg(templateId)).and().eq("identifier", SelectArgUtils.stringSelectArg(workflowIdentifier));
            templateWorkflow = (JobTemplateWorkflow)queryBuilder.queryForFirst();
            return templateWorkflow == null ? 0 : templateWorkflow.getID();
        }
        catch (SQLException sQLException) {
            sQLException.printStackTrace();
            return 0;
        }
    }

    /**
     * A null or empty identifier returns 0 without querying; the company filter comes from
     * getRefreshedJob on every call.
     */
    private int findJobTemplateId(String templateIdentifier) {
        if (templateIdentifier == null || templateIdentifier.isEmpty()) {
            return 0;
        }
        QueryBuilder queryForWhere = this.databaseHelper.getJobTemplateDao().queryBuilder();
        try {
            // Matches are scoped to one company, so the same identifier used in another company's
            // templates is never returned.
            queryForWhere.where().eq("identifier", SelectArgUtils.stringSelectArg(templateIdentifier)).and().eq("company_id", SelectArgUtils.objectSelectArg(getRefreshedJob().getCompany())).and().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            JobTemplate template = (JobTemplate) queryForWhere.queryForFirst();
            return template == null ? 0 : template.getID();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
