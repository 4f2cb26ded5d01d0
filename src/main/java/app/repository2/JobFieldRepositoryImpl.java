package app.repository2;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;

import app.data.store.DatabaseHelpers;

/**
 * Job Field eRepository implementation. Please try to follow the single responsibility rule. It should handle
 * all persistence related activities for the Job Field model. However refrain from using {@link RuntimeExceptionDao}s directly
 */
public final class JobFieldRepositoryImpl implements JobFieldRepository {

    /**
     * Runtime DAOs report database errors as unchecked exceptions, so most methods here declare
     * none.
     */
    private final RuntimeExceptionDao<JobTemplateField, Integer> jobTemplateFieldDao;
    private final RuntimeExceptionDao<JobField, Integer> jobFieldDao;

    /**
     * Constructor
     *
     * @param jobTemplateFieldDao the {@link JobTemplateField} runtime dao
     * @param jobFieldDao  the {@link JobField} runtime dao
     */
    public JobFieldRepositoryImpl(
            @NotNull RuntimeExceptionDao<JobTemplateField, Integer> jobTemplateFieldDao,
            @NotNull RuntimeExceptionDao<JobField, Integer> jobFieldDao) {

        this.jobTemplateFieldDao = jobTemplateFieldDao;
        this.jobFieldDao = jobFieldDao;
    }

    /**
     * Rethrows a checked exception unchanged without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to the type parameter is erased at runtime. The original SQLException therefore
        // escapes unwrapped, even though callers do not declare it.
        throw (T) throwable;
    }

    /**
     * Queries all template fields for a specific job template and orders then by order number
     *
     * @param jobTemplateId the {@link JobTemplate} id to query for; the job template fields
     * @return the template fields
     */
    private Iterable<JobTemplateField> queryTemplateFields(final int jobTemplateId) {
        try {
            QueryBuilder<JobTemplateField, Integer> templateFieldQb = jobTemplateFieldDao.queryBuilder();

            Where<JobTemplateField, Integer> where = templateFieldQb.where();
            where.eq("job_template_id", SelectArgUtils.intSelectArg(jobTemplateId));
            templateFieldQb.orderBy("order_number", true);
            // Ascending order number, so fields are created in template order.
            return templateFieldQb.query();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Update the Fields show on mobile flag
     *
     * @param visible boolean indicating if it should be mobile or not
     * @throws SQLException
     */
    @Override
    public void updateShowOnMobile(int jobId, boolean visible) throws SQLException {
        // One statement updates every field of the job; a job with no fields is left unchanged.
        UpdateBuilder<JobField, Integer> ub = jobFieldDao.updateBuilder();
        ub.updateColumnValue("show_on_mobile", visible);
        ub.where().eq("job_id", SelectArgUtils.intSelectArg(jobId));
        ub.update();
    }

    /**
     * Creates every {@link JobField} for the Job, for the corresponding {@link JobTemplateField}
     *
     * @param job         the {@link Job} that fields should be created for
     * @param jobTemplate the {@link JobTemplate} to query for the corresponding {@link JobTemplateField}s
     * @param employee    the current {@link Employee}
     */
    @Override
    public void createJobFields(@NotNull Job job, int jobTemplate, @NotNull Employee employee) {
        Iterable<JobTemplateField> templateFields = queryTemplateFields(jobTemplate);
        // A template with no fields creates nothing.
        if (templateFields != null) {
            for (JobTemplateField field : templateFields) {
                JobField jobField = new JobField();
                jobField.setJob(job);
                jobField.setJobTemplateField(field);
                jobField.setName(field.getName());
                jobField.setAction(field.getAction());
                jobField.setActionValues(field.getActionValues());
                // Text and long-note fields with a default are prefilled. They are marked dirty,
                // attributed to the employee and stamped now, as if entered. A null or empty
                // default does not take this branch.
                if (("text".equals(field.getAction()) || "longnote".equals(field.getAction())) && field.getActionValues() != null && !"".equals(field.getActionValues())) {
                    jobField.setDirty(true);
                    jobField.setCompany(employee.getCompany());
                    jobField.setDoneBy(employee);
                    jobField.setActionValueEntered(field.getActionValues());
                    jobField.setDoneAt(DateTimeUtils.nowEpochSeconds());
                } else {
                    // Every other field starts with an empty entered value.
                    jobField.setActionValueEntered("");
                }
                jobField.setShowOnMobile(field.isShowOnMobile());
                jobField.setOrderNumber(field.getOrderNumber());

                // fixme to catch sql exceptions? should be able to propagate to client and show what it was
                jobFieldDao.create(jobField);
            }
        }
    }

    /**
     * Counts how many fields {@link JobField} that are dirty
     *
     * @return the number of Job Fields who are dirty.
     */
    @Override
    public int countDirtyFields(int jobId) {
        try {
            QueryBuilder<JobField, Integer> qb = jobFieldDao.queryBuilder();
            Where<JobField, Integer> where = qb.where();
            where.eq("job_id", SelectArgUtils.intSelectArg(jobId)).and().eq("dirty", SelectArgUtils.booleanSelectArg(true));
            // Needed so the prepared query selects a count rather than rows.
            qb.setCountOf(true);
            // The long count is cast to int.
            int dirtyCount = (int) jobFieldDao.countOf(qb.prepare());

            return dirtyCount;
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Saves the {@link JobField} for the specific {@link Job} if there are any changes
     *
     * @param jobId              the id of the job
     * @param jobField           the {@link JobField} that needs to be saved
     * @param shouldRefreshField if we should refresh the field or not
     */
    @Override
    public void saveJobField(final int jobId, @NotNull final JobField jobField, final boolean shouldRefreshField) {
        // Must not be null, since its id is read before anything is saved.
        final JobTemplateField jobTemplateField = jobField.getJobTemplateField();

        // The lookup runs first, so an existing row is found by job and template field id.
        JobField currentJobField = findJobField(jobId, jobTemplateField.getID());

        // sync the show on mobile flag from the template field
        if (shouldRefreshField) {
            // A failed refresh is printed and the save goes on with the field's current
            // show-on-mobile flag.
            try {
                // Gives the template field a DAO so refresh can reload it from the database.
                jobTemplateField.setDao(DatabaseHelpers.getDefaultHelper().getJobTemplateFieldDao());
                jobTemplateField.refresh();
                jobField.setShowOnMobile(jobTemplateField.isShowOnMobile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (currentJobField == null) {
            jobFieldDao.create(jobField);
        } else {
            // Reusing the stored id makes createOrUpdate update that row instead of inserting a
            // second one. The caller's object keeps this id even when it is not saved.
            jobField.setID(currentJobField.getID());//retain the id if it exists
            // A dirty stored row keeps the local input, and the incoming field is dropped.
            if (!currentJobField.getDirty()) { // a dirty field is not overwritten
                jobFieldDao.createOrUpdate(jobField);
            }
        }

    }

    /**
     * Returns the first row for the job and template field, or null when there is none.
     */
    @Nullable public JobField findJobField(final int jobId, final int jobTemplateFieldId) {
        try {
            QueryBuilder<JobField, Integer> builder = jobFieldDao.queryBuilder();
            builder.where().eq("job_id", SelectArgUtils.intSelectArg(jobId)).and()
                    .eq("template_field_id", SelectArgUtils.intSelectArg(jobTemplateFieldId));

            return builder.queryForFirst();
        } catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

}
