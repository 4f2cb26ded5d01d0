/*
 * Finds one JobWorkflow of the Job given at construction. It can search by id, name, template
 * workflow id, or the order number of the workflow's template. Every lookup filters on
 * mJob.getID(), so the job must be non-null. A lookup returns null when nothing matches, and
 * SQLExceptions go to the caller.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class JobWorkflowQuery extends BaseQuery {

    private Job mJob;

    public JobWorkflowQuery(Company company, Job job) {
        super(company);
        mJob = job;
    }

    private QueryBuilder<JobTemplateWorkflow, Integer> getJobTemplateWorkflowQb() {
        return getHelper().getJobTemplateWorkflowDao().queryBuilder();
    }

    private QueryBuilder<JobWorkflow, Integer> getJobWorkflowQb() {
        return getHelper().getJobWorkflowDao().queryBuilder();
    }

    public JobWorkflow getJobWorkflowById(int id) throws SQLException {
        QueryBuilder<JobWorkflow, Integer> qb = getJobWorkflowQb();

        qb
                .where().eq("job_id", SelectArgUtils.objectSelectArg(mJob.getID())).and()
                .eq("_id", SelectArgUtils.intSelectArg(id));

        return qb.queryForFirst();
    }

    public JobWorkflow getJobWorkflowByName(String name) throws SQLException {
        QueryBuilder<JobWorkflow, Integer> qb = getJobWorkflowQb();

        qb.
                where().eq("job_id", SelectArgUtils.objectSelectArg(mJob.getID())).and()
                .eq("name", SelectArgUtils.stringSelectArg(name));

        return qb.queryForFirst();
    }

    /**
     * Joins the job's workflows to template workflows with the given order_number. The ORMLite
     * join is inner, so a workflow without a matching template row is never returned. If several
     * match, queryForFirst returns one.
     */
    public JobWorkflow getJobWorkflowByPosition(int orderNumber) throws SQLException {
        QueryBuilder<JobWorkflow, Integer> qb = getJobWorkflowQb();
        QueryBuilder<JobTemplateWorkflow, Integer> relatedQb = getJobTemplateWorkflowQb();

        qb
                .where()
                    .eq("job_id", SelectArgUtils.objectSelectArg(mJob.getID()));

        relatedQb
                .where()
                    .eq("order_number", SelectArgUtils.intSelectArg(orderNumber));

        qb.join(relatedQb);

        return qb.queryForFirst();

    }

    /**
     * Matches template_workflow_id against the given value, limited to this job.
     */
    public JobWorkflow getJobWorkflowByTempaleId(int templateWorkflowId) throws SQLException {
        QueryBuilder<JobWorkflow, Integer> qb = getJobWorkflowQb();

        qb
                .where().eq("job_id", SelectArgUtils.objectSelectArg(mJob.getID())).and()
                .eq("template_workflow_id", SelectArgUtils.intSelectArg(templateWorkflowId));

        return qb.queryForFirst();

    }
}
