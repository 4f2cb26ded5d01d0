/*
 * Reads job template data: fields and workflows by name within a template, a template by id, and
 * whether any team template row exists. It also builds the SQL text of a template filter for an
 * employee. Only getTemplatesWhereStatement applies the inherited company; the other lookups have
 * no company condition. mName is only stored and returned.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.TeamJobTemplate;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class JobTemplateQuery extends BaseQuery {

    private String mName;

    public JobTemplateQuery() {
        super();
    }

    public JobTemplateQuery(Company company) {
        super(company);
    }

    private QueryBuilder<JobTemplateField, Integer> getJobTemplateFieldQb() {
        return getHelper().getJobTemplateFieldDao().queryBuilder();
    }

    private QueryBuilder<JobTemplateWorkflow, Integer> getJobTemplateWorkflowQb() {
        return getHelper().getJobTemplateWorkflowDao().queryBuilder();
    }

    private QueryBuilder<TeamJobTemplate, Integer> getTeamJobTemplateQb() {
        return getHelper().getTeamJobTemplateDao().queryBuilder();
    }

    private QueryBuilder<JobTemplate, Integer> getTemplateQb() {
        return getHelper().getJobTemplateDao().queryBuilder();
    }

    /**
     * Returns null when the template has no field with that exact name; a SQLException goes to the
     * caller.
     */
    public JobTemplateField getJobFieldByTemplate(int templateId, String fieldName) throws SQLException {
        QueryBuilder<JobTemplateField, Integer> qb = getJobTemplateFieldQb();
        qb
                .where().eq("name", SelectArgUtils.stringSelectArg(fieldName)).and()
                .eq("job_template_id", SelectArgUtils.intSelectArg(templateId));

        return qb.queryForFirst();
    }

    public JobTemplateWorkflow getJobWorkflowByTemplate(int templateId, String workflowName) throws SQLException {
        QueryBuilder<JobTemplateWorkflow, Integer> qb = getJobTemplateWorkflowQb();
        qb
                .where().eq("name", SelectArgUtils.stringSelectArg(workflowName)).and()
                .eq("job_template_id", SelectArgUtils.intSelectArg(templateId));

        return qb.queryForFirst();
    }

    public String getName() {
        return mName;
    }

    /**
     * Looks the template up by _id alone. It returns null both when none exists and when the query
     * fails, after printing the stack trace.
     */
    public JobTemplate getTemplateByID(int id) {

        try {
            QueryBuilder<JobTemplate, Integer> qb = getTemplateQb();
            qb.where().eq("_id", SelectArgUtils.intSelectArg(id));
            return qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds only the WHERE text, not a query. is_deleted false, the status condition and
     * company_id are three clauses that where.and(3) joins. For a non-admin the status condition
     * is status 1. For an admin, where.or(2) first merges status 0 and status 1 into one clause,
     * so the count stays three. Values are passed directly rather than as SelectArg. Any failure
     * gives an empty string, including a null employee.
     */
    public String getTemplatesWhereStatement(Employee employee) {
        try {
            QueryBuilder<JobTemplate, Integer> qb = getTemplateQb();
            Where where = qb.where();

            where.eq("is_deleted", false);

            // employees who are not administrators
            // only see templates with status 1
            if (!employee.isAdmin()) {
                where.eq("job_template_status_id", 1);
            } else {
                // administrators see templates with status 0 or 1
                where.eq("job_template_status_id", 0);
                where.eq("job_template_status_id", 1);
                where.or(2);
            }

            // only templates of company
            where.eq("company_id", mCompany.getID());
            where.and(3);

            return where.getStatement();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The query has no conditions, so the result is true when the team job template table has any
     * row, for any company. It is false when the table is empty or the query fails.
     */
    public boolean hasTeamJobTemplates() {
        QueryBuilder<TeamJobTemplate, Integer> qb = getTeamJobTemplateQb();
        boolean hasTeamJobTemplates = false;

        try {
            TeamJobTemplate teamJobTemplate = qb.queryForFirst();
            hasTeamJobTemplates = null != teamJobTemplate;
        } catch (SQLException e) {
            hasTeamJobTemplates = false;
        }

        return hasTeamJobTemplates;
    }

    public void setName(String name) {
        mName = name;
    }
}
