/*
 * Persists job workflow rows through an ORMLite runtime DAO: batch insert, single save, lookup by
 * job and template workflow, and bulk updates of the show_on_mobile and active flags across a
 * job's rows.
 */
package app.assetdata;

import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JobWorkflowDao {
    @NotNull
    private final RuntimeExceptionDao jobWorkflowDao;

    public JobWorkflowDao(@NotNull RuntimeExceptionDao jobWorkflowRuntimeDao) {
        Intrinsics.checkNotNullParameter(jobWorkflowRuntimeDao, "jobWorkflowRuntimeDao");
        this.jobWorkflowDao = jobWorkflowRuntimeDao;
    }

    /**
     * callBatchTasks runs every create inside one batch call instead of as separate statements; an
     * empty list inserts nothing.
     */
    public void createAllInBatch(@NotNull List jobWorkflows) {
        Intrinsics.checkNotNullParameter(jobWorkflows, "jobWorkflows");
        jobWorkflowDao.callBatchTasks(
                () -> {
                    for (Object jobWorkflow : jobWorkflows)
                        jobWorkflowDao.create((JobWorkflow) jobWorkflow);
                    return null;
                }
        );
    }

    @NotNull
    public JobWorkflow save(@NotNull JobWorkflow jobWorkflow) {
        Intrinsics.checkNotNullParameter(jobWorkflow, "jobWorkflow");
        jobWorkflowDao.createOrUpdate(jobWorkflow);
        return jobWorkflow;
    }

    /**
     * Returns the first workflow matching both the job and the template, or null when none matches
     * or the query throws; the exception is only printed.
     */
    @Nullable
    public JobWorkflow findByJobAndTemplate(int jobId, int templateWorkflowId) {
        JobWorkflow jobWorkflow = null;
        try {
            QueryBuilder<JobWorkflow, Integer> queryBuilder = jobWorkflowDao.queryBuilder();
            queryBuilder.where()
                    .eq("job_id", SelectArgUtils.intSelectArg(jobId))
                    .and()
                    .eq("template_workflow_id", SelectArgUtils.intSelectArg(templateWorkflowId));
            jobWorkflow = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return jobWorkflow;
    }

    /**
     * Sets the flag on every workflow row of the job at once, not on a single workflow.
     */
    public void setShowOnMobile(int jobId, boolean showOnMobile) throws SQLException {
        UpdateBuilder updateBuilder = jobWorkflowDao.updateBuilder();
        updateBuilder.updateColumnValue("show_on_mobile", showOnMobile);
        updateBuilder.where().eq("job_id", SelectArgUtils.intSelectArg(jobId));
        updateBuilder.update();
    }

    /**
     * SQL BETWEEN is inclusive, so from 2 to 4 updates order numbers 2, 3 and 4; if from is
     * greater than to, no row matches.
     */
    public final void setActiveByOrderRange(int jobId, int from, int to, boolean active) throws SQLException {
        UpdateBuilder updateBuilder = jobWorkflowDao.updateBuilder();
        updateBuilder.updateColumnValue("active", active);
        updateBuilder.where()
                .eq("job_id", SelectArgUtils.intSelectArg(jobId))
                .and()
                .between("order_number", from, to);
        updateBuilder.update();
    }

}
