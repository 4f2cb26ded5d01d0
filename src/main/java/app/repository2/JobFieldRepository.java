package app.repository2;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobTemplateField;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;

/**
 * Job Field eRepository. Please try to follow the single responsibility rule. It should handle
 * all persistence related activities for the Job Field model. However refrain from using {@link RuntimeExceptionDao}s directly
 */
public interface JobFieldRepository {
    /**
     * Shared factory; its constructor is private, so this is the only instance.
     */
    @NotNull JobFieldRepository.Factory FACTORY = Factory.INSTANCE;

    /**
     * Update the Fields show on mobile flag
     *
     * @param visible boolean indicating if it should be mobile or not
     * @throws SQLException
     */
    void updateShowOnMobile(int jobId, boolean visible) throws SQLException;

    /**
     * Creates every {@link JobField} for the Job, for the corresponding {@link JobTemplateField}
     *
     * @param job         the {@link Job} that fields should be created for
     * @param jobTemplate the {@link JobTemplate} to query for the corresponding {@link JobTemplateField}s
     * @param employee    the current {@link Employee}
     */
    void createJobFields(Job job, int jobTemplate, Employee employee);

    /**
     * Counts how many fields {@link JobField} that are dirty
     *
     * @return the number of Job Fields who are dirty.
     */
    int countDirtyFields(int jobId);

    /**
     * Saves the {@link JobField} for the specific {@link Job} if there are any changes
     *
     * @param jobId              the id of the job
     * @param jobField           the {@link JobField} that needs to be saved
     * @param shouldRefreshField if we should refresh the field or not
     */
    void saveJobField(int jobId, @NotNull JobField jobField, boolean shouldRefreshField);


    /**
     * Builds repositories from a database helper; it holds no state of its own.
     */
    final class Factory {

        @NotNull static final JobFieldRepository.Factory INSTANCE = new JobFieldRepository.Factory();

        /**
         * A new repository is built on every call, with no caching. It wraps the template field
         * DAO and the job field DAO.
         */
        @NotNull public JobFieldRepository create(@NotNull final DatabaseHelper databaseHelper) {
            RuntimeExceptionDao<JobTemplateField, Integer> jobTemplateFieldDao = databaseHelper.getJobTemplateFieldRuntimeDao();
            RuntimeExceptionDao<JobField, Integer> jobFieldDao = databaseHelper.getJobFieldRuntimeDao();
            return new JobFieldRepositoryImpl(jobTemplateFieldDao, jobFieldDao);
        }

        /**
         * Private, so instances can only come from the shared factory.
         */
        private Factory() {
        }

    }
}
