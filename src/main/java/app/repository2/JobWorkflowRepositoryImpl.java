package app.repository2;

import androidx.annotation.NonNull;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.garreno.teltalio.utils.StringUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.assetdata.JobWorkflowDao;

/**
 * Job Workflow eRepository implementation. Please try to follow the single responsibility rule. It should handle
 * all persistence related activities for the Job Workflow model. However refrain from using {@link RuntimeExceptionDao}s directly
 */
public final class JobWorkflowRepositoryImpl implements JobWorkflowRepository {

    /**
     * Template workflows are read through the runtime DAO. Job workflows are written only through
     * the wrapping DAO.
     */
    private final RuntimeExceptionDao<JobTemplateWorkflow, Integer> jobTemplateWorkflowDao;
    private final JobWorkflowDao jobWorkflowDao;

    public JobWorkflowRepositoryImpl(@NotNull RuntimeExceptionDao<JobTemplateWorkflow, Integer> jobTemplateWorkflowDao,
                              @NotNull JobWorkflowDao jobWorkflowDao) {

        this.jobTemplateWorkflowDao = jobTemplateWorkflowDao;
        this.jobWorkflowDao = jobWorkflowDao;
    }

    /**
     * Rethrows a checked exception unchanged without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is erased at runtime, so the original SQLException escapes unwrapped and
        // undeclared.
        throw (T) throwable;
    }

    /**
     * Looks up a single template workflow by its row id; null when none matches.
     */
    private JobTemplateWorkflow queryTemplateWorkflow(final int id) {
        try {
            QueryBuilder<JobTemplateWorkflow, Integer> qb = jobTemplateWorkflowDao.queryBuilder();
            Where<JobTemplateWorkflow, Integer> where = qb.where();
            where.eq("_id", SelectArgUtils.intSelectArg(id));
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Queries all template workflows for a specific job template and orders then by order number
     *
     * @param jobTemplateId the {@link JobTemplate} id to query for; the job template workflows
     * @return the template workflows
     */
    private Iterable<JobTemplateWorkflow> queryTemplateWorkflows(final int jobTemplateId) {
        try {
            QueryBuilder<JobTemplateWorkflow, Integer> templateWorkflowQb = jobTemplateWorkflowDao.queryBuilder();
            Where<JobTemplateWorkflow, Integer> where = templateWorkflowQb.where();
            where.eq("job_template_id", SelectArgUtils.intSelectArg(jobTemplateId));
            // Ascending order number, so workflows are created in template order.
            templateWorkflowQb.orderBy("order_number", true);
            return templateWorkflowQb.query();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Updates which {@link JobWorkflow}s should be shown on the mobile app
     *
     * @param visible whether or not they should be visible on mobile
     * @throws SQLException
     */
    @Override
    public void updateVisibility(int jobId, boolean visible) throws SQLException {
        jobWorkflowDao.setShowOnMobile(jobId, visible);
    }

    /**
     * Moves a workflow from one order to another setting everything active that should be and not active everything else
     *
     * @param jobId        the job id
     * @param activeStatus the new active status for these workflows
     * @param oldNumber    the old order number; exclusive
     * @param newNumber    the new order number; inclusive
     */
    @Override
    public void reorderWorkflows(final int jobId, final int activeStatus, final int oldNumber, final int newNumber) throws SQLException {
        // Runs first with false, passing activeStatus and oldNumber - 1 as the range arguments.
        // The later true call wins where the two overlap. For example, old 3 and new 5 gives
        // (activeStatus, 2, false) then (3, 5, true).
        jobWorkflowDao.setActiveByOrderRange(jobId, activeStatus, oldNumber - 1, false);

        // When moving backward or staying in place, only the clearing call runs.
        if (oldNumber < newNumber) {
            jobWorkflowDao.setActiveByOrderRange(jobId, oldNumber, newNumber, true);
        }
    }

    /**
     * Creates the {@link JobWorkflow}s for a job based on the template
     *
     * @param job         the {@link Job} to create this template on
     * @param jobTemplateId the {@link JobTemplate} to query for the appropriate {@link JobTemplateWorkflow}s
     * @param company     the {@link Company} the workflow belongs to
     */
    @Override
    public void createWorkflows(@NotNull Job job, int jobTemplateId, @NotNull Company company) {
        Iterable<JobTemplateWorkflow> templateWorkflows = queryTemplateWorkflows(jobTemplateId);

        // Workflows are collected and inserted in one batch; a template with no workflows gives an
        // empty batch.
        List<JobWorkflow> workflows = new ArrayList<>();

        if (templateWorkflows != null) {
            for (final JobTemplateWorkflow t : templateWorkflows) {

                final JobWorkflow w = new JobWorkflow();
                w.setName(t.getName());
                w.setAction(t.getAction());

                // See if we need to parse the table entry split by ||| into options
                if ("table".equals(t.getAction())) {
                    try {
                        String[] localEntries = StringUtils.split("\\|\\|\\|", t.getActionValueEntered());
                        // With fewer than two pieces, or if splitting throws, both values stay
                        // unset.
                        if (localEntries.length >= 2) {
                            List<String> tempList = new ArrayList<String>();
                            for (int m = 2; m < localEntries.length; m++) {
                                tempList.add(localEntries[m]);
                            }
                            w.setActionValueEntered(StringUtils.joinList(tempList, "|||"));
                            w.setActionValues(localEntries[0] + "|||" + localEntries[1]);
                        }
                    } catch (Exception e1) {
                        // DO nothing
                    }
                } else {
                    // Other actions copy the template's entered value into the action values, and
                    // the entered value stays unset.
                    w.setActionValues(t.getActionValueEntered());
                }

                w.setCompany(company);
                w.setJob(job);

                w.setTemplateWorkflowId(t.getID());
                w.setNetstedWorkflowID(t.getNetstedWorkflowID());
                w.setOrderNumber(t.getOrderNumber());
                w.setOptional(t.isOptional());

                workflows.add(w);
            }
        }

        // fixme this can cause sql issues?? to be used on error stack
        jobWorkflowDao.createAllInBatch(workflows);
    }

    /**
     * Get existing JobWorkflows that matches the jobId and template workflow id
     *
     * @param jobId    the job id
     * @param templateWorkflowId   the template workflow id
     * @return JobWorkflow
     */
    @Nullable
    @Override
    public JobWorkflow findWorkflow(@NonNull int jobId, @NonNull int templateWorkflowId) {
        return jobWorkflowDao.findByJobAndTemplate(jobId, templateWorkflowId);
    }

    /**
     * Save JobWorkflow if it is not exists, else update JobWorkflow
     *
     * @param jobId           the {@link Job} id
     * @param jobWorkflow     the {@link JobWorkflow}
     * @return JobWorkflow
     */
    @Override
    public @NotNull JobWorkflow saveWorkflow(int jobId, @NonNull JobWorkflow jobWorkflow) {
        // Only a workflow with a non-zero server id reloads its nested workflow id from the
        // template, and gets 0 when the template is gone. A null or zero server id keeps the
        // incoming value.
        if (jobWorkflow.getServerID() != null && jobWorkflow.getServerID() != 0) { //workflow created, read the nestedID, otherwise use default.
            final JobTemplateWorkflow template = queryTemplateWorkflow(jobWorkflow.getTemplateWorkflowId());
            jobWorkflow.setNetstedWorkflowID(template != null ? template.getNetstedWorkflowID() : 0);
        }

        // An existing row is matched by job id and template workflow id.
        JobWorkflow currentJobWorkflow = findWorkflow(jobId, jobWorkflow.getTemplateWorkflowId());

        if (currentJobWorkflow == null) {
            return jobWorkflowDao.save(jobWorkflow);
        } else {
            // Keeps the stored row's id and active flag, so a save does not undo local reordering.
            jobWorkflow.setID(currentJobWorkflow.getID());
            jobWorkflow.setActive(currentJobWorkflow.isActive());

            // A clean stored row is replaced by the incoming workflow. A dirty one keeps its local
            // data and is only made visible. Either way the saved row is visible.
            if(!currentJobWorkflow.getDirty()) {
                jobWorkflow.setVisibilty(true);
                return jobWorkflowDao.save(jobWorkflow);
            } else {
                currentJobWorkflow.setVisibilty(true);
                return jobWorkflowDao.save(currentJobWorkflow);
            }
        }
    }
}
