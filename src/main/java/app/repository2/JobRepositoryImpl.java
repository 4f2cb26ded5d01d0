package app.repository2;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.RandomStrings;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.assetdata.JobDao;

/**
 * Job eRepository implementation. Please try to follow the single responsibility rule. It should handle
 * all persistence related activities for the Job model and also rely on other repositories to persist
 * objects like {@link JobWorkflow}s, {@link JobField}s or attachments. This can also be used in a {@link JobService}
 * to help focus the service on managing background threads and job state. However refrain from using {@link RuntimeExceptionDao}s directly
 */
public final class JobRepositoryImpl implements JobRepository {

    /**
     * Template lookups go through the DAO. Workflows and fields are delegated to their
     * repositories.
     */
    private final RuntimeExceptionDao<JobTemplate, Integer> jobTemplateDao;
    private final JobWorkflowRepository jobWorkflowRepository;
    private final JobFieldRepository jobFieldRepository;
    private final JobDao jobDao;

    /**
     * Constructor
     *
     * @param jobTemplateDao       the {@link JobTemplate} runtime dao
     * @param jobWorkflowRepository the {@link JobWorkflow} repository
     * @param jobFieldRepository   the {@link JobField} eRepository
     * @param jobDao               the {@link Job} dao
     */
    public JobRepositoryImpl(@NotNull RuntimeExceptionDao<JobTemplate, Integer> jobTemplateDao,
                      @NotNull JobWorkflowRepository jobWorkflowRepository,
                      @NotNull JobFieldRepository jobFieldRepository,
                      @NotNull JobDao jobDao) {

        this.jobTemplateDao = jobTemplateDao;
        this.jobWorkflowRepository = jobWorkflowRepository;
        this.jobFieldRepository = jobFieldRepository;
        this.jobDao = jobDao;
    }

    /**
     * Creates a {@link Job} for this {@link JobTemplate}.
     * <p>This will create all corresponding {@link JobWorkflow}s and {@link JobField}s as well</p>
     *
     * @param identifier the job identifier; a temporary one is generated when null.
     * @param contractId the contract id, if any.
     * @param subcontractorId the subcontractor id, if any.
     * @param templateId The job template id that use to create job.
     * @param projectId the project id, if any.
     * @param employeeId the id of the employee the job is assigned to.
     * @param currentEmployee the current {@link Employee}, set as the creator.
     * @param activeStartDate The date and time when this job is planned to start.
     * @param contactPerson the contact person, if any.
     * @param assetId the asset id, if any.
     * @param address The address that the job needs to be linked to, if any.
     * @param customer The customer that the job needs to be linked to, if any.
     * @param color the job color; null or "0" means none.
     * @param jobStatusId The target job status id that we want to set to this job; 6 when null.
     * @return the created job.
     */
    @Override
    public Job createJob(String identifier,
                         @Nullable Integer contractId,
                         @Nullable Integer subcontractorId,
                         int templateId,
                         @Nullable Integer projectId,
                         @Nullable Integer employeeId,
                         @NotNull final Employee currentEmployee,
                         final long activeStartDate,
                         @Nullable Person contactPerson,
                         @Nullable Integer assetId,
                         @Nullable Address address,
                         @Nullable Customer customer,
                         @Nullable String color,
                         @Nullable Integer jobStatusId) {

        // The job is stored first, then its workflows and fields, which reference it.
        final Job job = new Job();

        if (identifier == null) {
            // The prefix starts with a space, so any check for temporary identifiers must include
            // it.
            identifier = " TMP:" + RandomStrings.randomString(10);
        }
        job.setIdentifier(identifier);

        // A job created here starts with server id 0.
        job.setServerID(0);
        // A null status id falls back to id 6.
        job.setJobStatus(JobStatus.fromID(jobStatusId != null ? jobStatusId : 6));

        // The start value is epoch milliseconds, as Date expects. The created and updated stamps
        // below use epoch seconds.
        job.setStartDateTime(new Date(activeStartDate));
        // English locale, so the stored date and time strings do not follow the device language.
        job.setStartDate(DateTimeUtils.formatDateOnly(activeStartDate, Locale.ENGLISH));
        job.setStartTime(DateTimeUtils.formatTime(activeStartDate, Locale.ENGLISH));

        // "0" is treated the same as no color and stored as an empty string.
        if (color == null || color.equals("0")) {
            job.setColor("");
        } else {
            job.setColor(color);
        }

        job.setIsFirstToAccept(false);

        if (contactPerson != null)
            job.setPerson(contactPerson);

        if (address != null) {
            job.setAddress(address);
        }

        if (customer != null) {
            job.setCustomer(customer);
        }

        // Ids of zero or less mean none. Only the id is set, so the job holds a reference, not a
        // loaded asset.
        if (assetId != null && assetId > 0) {
            Asset asset = new Asset();
            asset.setId(assetId);
            job.setAsset(asset);
        }

        if (projectId != null && projectId > 0) {
            Project project = new Project();
            project.setId(projectId);
            job.setProject(project);
        }

        if (contractId != null && contractId > 0) {
            Contract contract = new Contract();
            contract.setId(contractId);
            job.setContract(contract);
        }

        if (subcontractorId != null && subcontractorId > 0) {
            Subcontractor subcontractor = new Subcontractor();
            subcontractor.setId(subcontractorId);
            job.setSubcontractor(subcontractor);
        }

        // An unknown template id gives null. The job is then stored without settings or duration,
        // and no workflows or fields are found for it.
        final JobTemplate template = jobTemplateDao.queryForId(templateId);
        job.setJobTemplate(template);
        if (job.getJobTemplate() != null) {
            job.setSettings(job.getJobTemplate().getSettings());
            job.setDuration(String.valueOf(job.getJobTemplate().getDuration()));
        }

        // Only the id is set, so the assigned employee is a reference, not a loaded record.
        Employee assignedEmployee = new Employee();
        assignedEmployee.setID(employeeId);
        job.setEmployee(assignedEmployee);

        job.setCreatedBy(currentEmployee);
        job.setCompany(currentEmployee.getCompany());

        // Each timestamp is read separately, so they can differ if the clock ticks between calls.
        job.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        job.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        job.setViewable(true);
        // Marked dirty as a locally created job.
        job.setDirty(true);

        job.setUpdateCycleOn(DateTimeUtils.nowEpochSeconds());

        // fixme to catch sql exception? should propagate to client
        jobDao.create(job);

        // Runs after the job is stored, so the workflows and fields can reference its generated
        // id.
        Company company = currentEmployee.getCompany();
        createJobWorkflows(job, templateId, company);

        createJobFields(job, templateId, currentEmployee);

        return job;
    }

    @Nullable
    @Override
    public Job getJob(int serverID) {
        // Delegates to the DAO; null when no job has this server id. The DAO's checked exceptions
        // reach the caller unchecked, as the interface declares none.
        try {
            return jobDao.findByServerId(serverID);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    @Override
    public Job findJob(int id) {
        // The DAO result is cast to Job.
        return (Job) jobDao.findById(id);
    }

    @Override
    public List getJobs(int status) {
        // The requested status is passed to the DAO's employee id lookup.
        try {
            return jobDao.findIdsByEmployee(status);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void reorderWorkflow(final int jobId, final int activeStatus, final int oldNumber, final int newNumber) throws SQLException {
        jobWorkflowRepository.reorderWorkflows(jobId, activeStatus, oldNumber, newNumber);
    }

    @Override
    public void updateJobStatus(int jobId, int contractId, int subContractorId) throws SQLException {
        jobDao.updateContractAndSubcontractor(jobId, contractId, subContractorId);
    }

    /**
     * Creates every {@link JobField} for the Job, for the corresponding {@link JobTemplateField}
     *
     * @param job         the {@link Job} that fields should be created for
     * @param jobTemplateId the {@link JobTemplate} to query for the corresponding {@link JobTemplateField}s
     * @param employee    the current {@link Employee}
     */
    public void createJobFields(@NotNull Job job, int jobTemplateId, @NotNull Employee employee) {
        // Public delegate, so fields can be created for an existing job.
        jobFieldRepository.createJobFields(job, jobTemplateId, employee);
    }

    public void createJobWorkflows(@NotNull Job job, int jobTemplateId, @NotNull Company company) {
        // Public delegate, so workflows can be created for an existing job.
        jobWorkflowRepository.createWorkflows(job, jobTemplateId, company);
    }

}
