package app.repository2;

import androidx.annotation.NonNull;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;

import app.assetdata.JobWorkflowDao;

/**
 * Job Workflow eRepository. Please try to follow the single responsibility rule. It should handle
 * all persistence related activities for the Job Workflow model. However refrain from using {@link RuntimeExceptionDao}s directly
 */
public interface JobWorkflowRepository {
    /**
     * Shared factory; its constructor is private, so this is the only instance.
     */
    @NotNull JobWorkflowRepository.Factory FACTORY = Factory.INSTANCE;

    /**
     * Updates which {@link JobWorkflow}s should be shown on the mobile app
     *
     * @param visible whether or not they should be visible on mobile
     * @throws SQLException
     */
    void updateVisibility(int jobId, boolean visible) throws SQLException;

    /**
     * Creates the {@link JobWorkflow}s for a job based on the template
     *
     * @param job         the {@link Job} to create this template on
     * @param jobTemplateId the {@link JobTemplate} to query for the appropriate {@link JobTemplateWorkflow}s
     * @param company     the {@link Company} the workflow belongs to
     */
    void createWorkflows(@NotNull Job job, int jobTemplateId, @NotNull Company company);

    /**
     * Moves a workflow from one order to another setting everything active that should be and not active everything else
     *
     * @param jobId        the job id
     * @param activeStatus the new active status for these workflows
     * @param oldNumber    the old order number; exclusive
     * @param newNumber    the new order number; inclusive
     */
    void reorderWorkflows(int jobId, int activeStatus, int oldNumber, int newNumber) throws SQLException;

    /**
     * Get existing JobWorkflows that matches the jobId and template workflow id
     *
     * @param jobId              the job id
     * @param templateWorkflowId the template workflow id
     * @return JobWorkflow
     */
    @Nullable JobWorkflow findWorkflow(@NonNull int jobId, @NonNull int templateWorkflowId);

    /**
     * Save JobWorkflow if it is not exists, else update JobWorkflow
     *
     * @param jobId           the {@link Job} id
     * @param jobWorkflow     the {@link JobWorkflow}
     * @return JobWorkflow
     */
    @NotNull JobWorkflow saveWorkflow(int jobId, @NonNull JobWorkflow jobWorkflow);


    /**
     * Creates a {@link JobWorkflowRepositoryImpl}
     */
    final class Factory {

        @NotNull static final JobWorkflowRepository.Factory INSTANCE = new JobWorkflowRepository.Factory();

        /**
         * Every call builds a new repository. The job workflow DAO is wrapped, while the template
         * workflow DAO is used directly.
         */
        @NotNull public JobWorkflowRepository create(@NotNull final DatabaseHelper databaseHelper) {
            RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = databaseHelper.getJobWorkflowRuntimeDao();
            JobWorkflowDao wrappedJobWorkflowDao = new JobWorkflowDao(jobWorkflowDao);
            RuntimeExceptionDao<JobTemplateWorkflow, Integer> jobTemplateWorkflowDao = databaseHelper.getJobTemplateWorkflowRuntimeDao();
            return new JobWorkflowRepositoryImpl(jobTemplateWorkflowDao, wrappedJobWorkflowDao);
        }

        /**
         * Private, so instances can only come from the shared factory.
         */
        private Factory() {
        }
    }

}
