/*
 * Adds an order_number column to job_workflows and to job_fields, then fills it for rows that
 * belong to selected jobs by copying values from their templates. Each ALTER TABLE logs and
 * continues on failure. The copy step builds one job filter, joins it into a workflow query and a
 * field query, and rewrites the matched rows in batches. Job workflows also get the nested
 * workflow id copied from their template, the same copy JobWorkflowTemplateCopyMigration performs.
 */
package app.db.migrations;

import app.data.store.DatabaseHelpers;
import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.database.SQLiteDatabase;

public class JobOrderNumberMigration extends SchemaUpgrade
{
    public JobOrderNumberMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                    DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        // This DAO is fetched outside the try because the copy step below reuses it. A failure
        // while getting it is not caught by upgrade.
        RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = databaseHelper.getJobWorkflowDao();
        try
        {
            // Existing rows hold NULL in order_number until the copy step below fills the ones it
            // reaches.
            jobWorkflowDao.executeRaw
                    ( "ALTER TABLE `job_workflows` ADD COLUMN order_number INTEGER ");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
                    (
                            logTag,
                            "Could not update jobworkflow to add order number!",
                            re
                    );
        }
        RuntimeExceptionDao<JobField, Integer> jobFieldDao = databaseHelper.getJobFieldDao();
        try
        {
            jobFieldDao.executeRaw
                    ( "ALTER TABLE `job_fields` ADD COLUMN order_number INTEGER ");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
                    (
                            logTag,
                            "Could not update jobfield to add order number!",
                            re
                    );
        }

        try
        {
            RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();

            QueryBuilder<Job, Integer> jobQueryBuilder = jobDao.queryBuilder();
            // Selects jobs whose job_status_id is 1, 6, 5 or 15, with a viewable condition added
            // through and(). This query builder is never run on its own; it is handed to the two
            // joins below.
            jobQueryBuilder.where()
                    .eq("job_status_id", SelectArgUtils.intSelectArg(1))
                    .or()
                    .eq("job_status_id", SelectArgUtils.intSelectArg(6))
                    .or()
                    .eq("job_status_id", SelectArgUtils.intSelectArg(5))
                    .or()
                    .eq("job_status_id", SelectArgUtils.intSelectArg(15))
                    .and()
                    .eq("viewable", SelectArgUtils.booleanSelectArg(true));

            // Workflows are updated before fields, and both calls share this try. An exception in
            // the workflow pass therefore skips the field pass and is logged once below.
            applyWorkflowTemplateOrder(jobWorkflowDao, jobQueryBuilder);
            applyFieldTemplateOrder(jobFieldDao, jobQueryBuilder);
        }
        catch (Exception e )
        {
            DebugLog.errorWithCause
                    (
                            logTag,
                            "Could not update jobworkflows to copy over template data",
                            e
                    );
        }
    }

    /**
     * Inner-joins job workflows to the filtered job query and loads every match into memory. If
     * there are any, they are rewritten inside a single callBatchTasks call; a null or empty
     * result only logs a warning.
     */
    private void applyWorkflowTemplateOrder(RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao, QueryBuilder<Job, Integer> queryBuilder)
            throws  SQLException
    {
        QueryBuilder<JobWorkflow, Integer> statement = jobWorkflowDao.queryBuilder();
        statement.join(queryBuilder);

        List<JobWorkflow> jobWorkflows = statement.query();
        if (jobWorkflows != null && !jobWorkflows.isEmpty())
        {
            // The cast fixes the lambda as a Callable<Void>, which matches the Void that the
            // update helper returns.
            jobWorkflowDao.callBatchTasks((Callable<Void>) () ->

            {
                return updateJobWorkflowOrders(jobWorkflows, jobWorkflowDao);
            });
        }
        else
        {
            DebugLog.warning(logTag, "no job workflows found");
        }
    }

    /**
     * Works the same way as applyWorkflowTemplateOrder, but for job_fields: the join limits the
     * fields to jobs passing the filter, and an empty result only logs a warning.
     */
    private void applyFieldTemplateOrder(RuntimeExceptionDao<JobField, Integer> jobFieldDao, QueryBuilder<Job, Integer> queryBuilder)
            throws  SQLException
    {
        QueryBuilder<JobField, Integer> statement = jobFieldDao.queryBuilder();
        statement.join(queryBuilder);

        List<JobField> jobFields = statement.query();
        if (jobFields != null && !jobFields.isEmpty())
        {
            jobFieldDao.callBatchTasks((Callable<Void>) () ->

            {
                return updateJobFieldOrders(jobFields, jobFieldDao);
            });
        }
        else
        {
            DebugLog.warning(logTag, "no job fields found");
        }
    }

    /**
     * Each field's template field is refreshed before its order number is read, so the copied
     * value reflects the stored template row. A field whose template is null throws on the
     * refresh, which stops the loop and is caught by upgrade.
     */
    private static Void updateJobFieldOrders(
            List<JobField> jobFields,
            RuntimeExceptionDao<JobField, Integer> jfDao
    ) throws SQLException
    {
        for (JobField jf : jobFields)
        {
            JobTemplateField tmplF = jf.getJobTemplateField();
            tmplF.refresh();

            jf.setOrderNumber(tmplF.getOrderNumber());

            jfDao.update(jf);
        }

        // Returns null because the batch callable is typed Void.
        return null;
    }

    /**
     * Copies both the nested workflow id and the order number from each workflow's template
     * workflow, then saves the row. The template object is read as returned, without the refresh
     * that updateJobFieldOrders performs.
     */
    private static Void updateJobWorkflowOrders(
            List<JobWorkflow> jobWorkflows,
            RuntimeExceptionDao<JobWorkflow, Integer> jwDao
    )
    {
        for (JobWorkflow wf : jobWorkflows)
        {
            JobTemplateWorkflow tmplWf = wf.getTemplateWorkflow();

            wf.setNetstedWorkflowID(tmplWf.getNetstedWorkflowID());
            wf.setOrderNumber(tmplWf.getOrderNumber());

            jwDao.update(wf);
        }

        return null;
    }
}
