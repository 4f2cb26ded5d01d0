/*
 * Copies the nested workflow id from each job workflow's template workflow onto the job workflow
 * itself, for workflows of jobs that match a status and viewable filter. upgrade builds the job
 * filter, applyTemplateNestedIds joins it into a workflow query and runs the updates in one batch,
 * and updateWorkflowNestedIds does the copy for each row. No column is added, and any exception
 * along the way is logged and ends the migration.
 */
package app.db.migrations;

import app.data.store.DatabaseHelpers;
import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Job;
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

public class JobWorkflowTemplateCopyMigration extends SchemaUpgrade
{
    public JobWorkflowTemplateCopyMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                    DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = databaseHelper.getJobWorkflowDao();
        try
        {
            RuntimeExceptionDao<Job, Integer> jobDao = DatabaseHelpers.getDefaultHelper().getJobRuntimeDao();

            QueryBuilder<Job, Integer> jobQueryBuilder = jobDao.queryBuilder();
            // This is the same filter JobOrderNumberMigration uses: job_status_id 1, 6, 5 or 15,
            // with viewable true added through and().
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

            applyTemplateNestedIds(jobWorkflowDao, jobQueryBuilder);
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
     * The join makes the workflow query return only rows tied to jobs that pass the filter. When
     * none match, nothing is updated and a warning is logged.
     */
    private void applyTemplateNestedIds(RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao, QueryBuilder<Job, Integer> queryBuilder)
            throws  SQLException
    {
        QueryBuilder<JobWorkflow, Integer> statement = jobWorkflowDao.queryBuilder();
        statement.join(queryBuilder);

        List<JobWorkflow> jobWorkflows = statement.query();
        if (jobWorkflows != null && !jobWorkflows.isEmpty())
        {
            jobWorkflowDao.callBatchTasks((Callable<Void>) () ->

            {
                return updateWorkflowNestedIds(jobWorkflows, jobWorkflowDao);
            });
        }
        else
        {
            DebugLog.warning(logTag, "no job workflows found");
        }
    }

    /**
     * Saves every matched workflow with its template's nested id, even when the value is already
     * equal. A workflow whose template workflow is null throws on the getter call, which stops the
     * loop and is logged by upgrade.
     */
    private static Void updateWorkflowNestedIds(
            List<JobWorkflow> jobWorkflows,
            RuntimeExceptionDao<JobWorkflow, Integer> jwDao
    )
    {
        for (JobWorkflow wf : jobWorkflows)
        {
            JobTemplateWorkflow tmplWf = wf.getTemplateWorkflow();

            wf.setNetstedWorkflowID(tmplWf.getNetstedWorkflowID());

            jwDao.update(wf);
        }

        return null;
    }
}
