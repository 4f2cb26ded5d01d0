/*
 * Maps one row of the job_workflow_files table through ORMLite. Each row describes a file attached
 * to a job workflow, with links to its job, company, uploading employee and an optional S3File
 * record. The static constants hold the content URI, the MIME types and the column names that
 * queries and content-provider code share. Plain setters change only the Java object.
 * incrementRetryCount and updateDirty instead write single columns straight to the row whose _id
 * matches getID() and then call refresh(), so they need a row that has already been saved. getJob
 * and getJobWorkflow may reload their foreign objects before returning them.
 */
package com.garreno.teltalio.models;

import android.content.ContentResolver;
import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.FileUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;

@DefaultSortOrder("_id ASC")
@MimeType("vnd.teltalio." + JobWorkflowFile.ENTITY)
@UriPaths({JobWorkflowFile.TABLE_NAME, JobWorkflowFile.TABLE_NAME + "/#"})
@DatabaseTable(tableName = JobWorkflowFile.TABLE_NAME)
public class JobWorkflowFile extends Basemodel {

    public static final String ENTITY = "job_workflow_file";
    public static final String ENTITY_PL = "job_workflow_files";
    // Example: ContentResolver.CURSOR_DIR_BASE_TYPE gives
    // "vnd.android.cursor.dir/vnd.teltalio.job_workflow_files". The item type differs only in its
    // cursor.item prefix.
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final String CONTENT_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.teltalio." + ENTITY_PL;
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/" + ENTITY_PL);

    public static final String TABLE_NAME = ENTITY_PL;
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String JOBWORKFLOW_FIELD_NAME = "job_workflows";
    public static final String JOB_FIELD_NAME = "job_id";
    public static final String DONEBY_FIELD_NAME = "dont_by";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String SERVERID_FIELD_NAME = "server_id";
    // The file path is kept in a column named "action". getPath, getFile and getPath2File all read
    // it.
    public static final String PATH_FIELD_NAME = "action";
    public static final String MIMETYPE_FIELD_NAME = "mime_type";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String CREATEDON_FIELD_NAME = "created_on";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";

    public static final String FILESIZE_FIELD_NAME = "file_size";
    public static final String S3FILE_FIELD_NAME = "s3file_id";
    // incrementRetryCount uses this column name when it writes the count through an UpdateBuilder.
    public static final String RETRY_COUNT = "retry_count";
    public static final long RETRY_COUNT_LIMIT = 100000;

    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;

    /**
     * Local auto-generated PK.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;

    // Each foreign field stores only the related row's id, so an object read from the database has
    // just its id set until it is refreshed.
    @DatabaseField(columnName = JOBWORKFLOW_FIELD_NAME, foreign = true)
    private JobWorkflow jobWorkflow;

    @DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
    private Employee done_by;

    @DatabaseField(columnName = JOB_FIELD_NAME, foreign = true)
    private Job job;

    // With no columnName, the column takes the field's own name, file_encrypted.
    @DatabaseField
    private boolean file_encrypted = false;

    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    @DatabaseField(columnName = SERVERID_FIELD_NAME)
    private Integer server_id;

    @DatabaseField(columnName = PATH_FIELD_NAME)
    private String path;

    @DatabaseField(columnName = MIMETYPE_FIELD_NAME)
    private String mime_type;

    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    @DatabaseField(columnName = CREATEDON_FIELD_NAME)
    private long created_on;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    // The size is kept as text, not as a number.
    @DatabaseField(columnName = FILESIZE_FIELD_NAME)
    private String file_size;

    @DatabaseField(columnName = S3FILE_FIELD_NAME, foreign = true)
    private S3File s3file_id;

    @DatabaseField(columnName = RETRY_COUNT)
    private long retry_count;

    public Company getCompany() {
        return company;
    }

    public long getCreatedOn() {
        return created_on;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public Employee getDoneBy() {
        return done_by;
    }

    // File's constructor throws NullPointerException on a null path, so getFile and getFileName
    // need a stored path.
    public File getFile() {
        return new File(getPath());
    }

    // Returns the last path segment; for example, "/sdcard/a/photo.jpg" yields "photo.jpg".
    public String getFileName() {
        return getFile().getName();
    }

    public Integer getID() {
        return this.id;
    }

    // instanceof is false for null, so a missing job is returned as null. A null job template is
    // taken as the sign that only the id was loaded, and only then is the job refreshed.
    public Job getJob() {
        if (this.job instanceof Job) {

            if (this.job.getJobTemplate() == null) {
                try {
                    this.job.refresh();

                } catch (SQLException e) {
                    // If the refresh fails, the job is returned with whatever fields it already
                    // had.
                    e.printStackTrace();
                }

            }

        }
        return this.job;
    }

    // Unlike getJob, this refreshes on every call and so costs one query each time. A failed
    // refresh is ignored and the object is returned as it was.
    public JobWorkflow getJobWorkflow() {
        if (this.jobWorkflow instanceof JobWorkflow) {
            try {
                this.jobWorkflow.refresh();
            } catch (SQLException e) {}
        }
        return this.jobWorkflow;
    }

    public String getPath() {
        return path;
    }

    // Treats the stored path as a URI string rather than a plain file path. A URISyntaxException
    // from FileUtils.uriToFile reaches the caller.
    public File getPath2File() throws URISyntaxException {
        return FileUtils.uriToFile(Uri.parse(getPath()));
    }

    public long getRetryCount() {
        return retry_count;
    }

    public S3File getS3fileID() {
        return s3file_id;
    }

    public long getSentOn() {
        return sent_on;
    }

    public Integer getServerID() {
        return server_id;
    }

    public long getUpdatedOn() {
        return updated_on;
    }

    // Stores one more than the argument, not one more than the current count. Passing 3 writes 4,
    // whatever retry_count held before.
    public void incrementRetryCount(long newRetry_counts) {
        // The field is set before the update so the same incremented value goes into both the
        // field and the row. If the update throws, the field still holds the new value.
        retry_count = newRetry_counts + 1;

        final UpdateBuilder updateBuilder = getDao().updateBuilder();

        try {
            updateBuilder.updateColumnValue(RETRY_COUNT, SelectArgUtils.longSelectArg(retry_count));
            // Limits the update to this row, so getID() must return the saved key.
            updateBuilder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));

            getDao().update(updateBuilder.prepare());
            refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isFileEncrypted() {
        return file_encrypted;
    }

    public void setCompany(Company company) {
        this.company = company;
    }


    public void setCreatedOn(long created_on) {
        this.created_on = created_on;
    }

    // The field is a primitive boolean, so passing a null Boolean throws NullPointerException on
    // unboxing.
    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setDoneBy(Employee doneBy) {
        this.done_by = doneBy;
    }

    public void setFileEncrypted(boolean file_encrypted) {
        this.file_encrypted = file_encrypted;
    }

    public void setID(Integer id) {
        this.id = id;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public void setJobWorkflow(JobWorkflow jobWorkflow) {
        this.jobWorkflow = jobWorkflow;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRetryCount(long retry_counts) {
        this.retry_count = retry_counts;
    }

    public void setS3fileID(S3File s3file_id) {
        this.s3file_id = s3file_id;
    }

    public void setSentOn(long sent_on) {
        this.sent_on = sent_on;
    }

    public void setServerID(Integer server_id) {
        this.server_id = server_id;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

    // Writes dirty and sets sent_on to DateTimeUtils.nowEpochSeconds() in one UPDATE, whichever
    // value dirty has. The in-memory dirty field is not assigned here; it changes only through the
    // refresh() that follows.
    public void updateDirty(boolean dirty) {

        final UpdateBuilder updateBuilder = getDao().updateBuilder();

        try {
            updateBuilder.updateColumnValue(DIRTY_FIELD_NAME, SelectArgUtils.booleanSelectArg(dirty));
            updateBuilder.updateColumnValue(SENTON_FIELD_NAME, SelectArgUtils.longSelectArg(DateTimeUtils.nowEpochSeconds()));
            updateBuilder.where().eq("_id", SelectArgUtils.objectSelectArg(this.getID()));

            getDao().update(updateBuilder.prepare());
            refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
