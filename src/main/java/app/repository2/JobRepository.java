package app.repository2;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Person;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

import app.assetdata.JobDao;

/**
 * Persistence entry point for jobs. Workflow and field rows are created through their own
 * repositories.
 */
public interface JobRepository {
    /**
     * Shared factory; its constructor is private, so this is the only instance.
     */
    @NotNull JobRepository.Factory FACTORY = Factory.INSTANCE;

    /**
     * Creates a {@link Job} for this {@link JobTemplate}.
     * <p>This will create all corresponding {@link JobWorkflow}s and {@link JobField}s as well</p>
     *
     * @param identifier the job identifier; a temporary one is generated when null.
     * @param contractId the contract id, if any.
     * @param subcontractorId the subcontractor id, if any.
     * @param templateId The job template id that use to create the job.
     * @param projectId the project id, if any.
     * @param employeeId the id of the employee the job is assigned to.
     * @param currentEmployee the current {@link Employee}, set as the creator.
     * @param startDate The date and time when this job is planned to start.
     * @param person the contact person, if any.
     * @param assetId the asset id, if any.
     * @param address the address, if any.
     * @param customer the customer, if any.
     * @param color the job color; null or "0" means none.
     * @param jobStatusId The target job status id that we want to set to this job; 6 when null.
     * @return the created job.
     */
    Job createJob(String identifier, @Nullable Integer contractId, @Nullable Integer subcontractorId,
                  int templateId, @Nullable Integer projectId, @Nullable Integer employeeId, @NotNull Employee currentEmployee,
                  long startDate, @Nullable Person person, @Nullable Integer assetId, @Nullable Address address,
                  @Nullable Customer customer, @Nullable String color, @Nullable Integer jobStatusId);

    /**
     * Find the {@link Job} that matches the server ID otherwise it returns null.
     * in case of duplicates, the first job will return.
     *
     * @param serverID the server id of the job
     * @return the matched jobs.
     */
    @Nullable Job getJob(int serverID);//get a job by serverID

    /**
     * Find the {@link Job} and returns the job with id otherwise it returns null.
     *
     * @param id the id of the job
     * @return the first matched job.
     */
    @Nullable Job findJob(int id);//get a job by id

    /**
     * Get all {@link Job}'s for given requested status.
     * The job which is in a job status other than requested status will be excluded
     * @param requestedStatus
     * @return all jobs list.
     */
    List getJobs(int requestedStatus);


    /**
     * Moves a workflow from one order to another setting everything active that should be and not active everything else
     *
     * @param jobId        the job id
     * @param activeStatus the new active status for these workflows
     * @param oldNumber    the old order number; exclusive
     * @param newNumber    the new order number; inclusive
     */
    void reorderWorkflow(int jobId, int activeStatus, int oldNumber, int newNumber) throws SQLException;

    /**
     * The implementation passes the second and third values to the job DAO as contract and
     * subcontractor ids.
     */
    void updateJobStatus(int jobId, int jobStatusId, int employeeId) throws SQLException;


    /**
     * Builds a job repository and the repositories it relies on.
     */
    final class Factory {

        @NotNull static final JobRepository.Factory INSTANCE = new JobRepository.Factory();

        /**
         * All DAOs come from the same helper, so jobs, workflows and fields are written to the
         * same database. Every call builds new objects.
         */
        @NotNull public JobRepository create(@NotNull final DatabaseHelper databaseHelper) {
            RuntimeExceptionDao<JobTemplate, Integer> jobTemplateDao = databaseHelper.getJobTemplateRuntimeDao();
            JobWorkflowRepository jobWorkflowRepository = JobWorkflowRepository.FACTORY.create(databaseHelper);
            JobFieldRepository jobFieldRepository = JobFieldRepository.FACTORY.create(databaseHelper);
            // The job DAO wraps both the job DAO and the contract subcontractor DAO.
            JobDao jobDao = new JobDao(databaseHelper.getJobRuntimeDao(), databaseHelper.getContractSubContractorsRuntimeDao());
            return new JobRepositoryImpl(jobTemplateDao, jobWorkflowRepository, jobFieldRepository, jobDao);
        }

        /**
         * Private, so instances can only come from the shared factory.
         */
        private Factory() {
        }
    }

}
