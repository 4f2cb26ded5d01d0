/*
 * Maps a row of job_workflows_text through ORMLite. Each row is a tagged piece of text linked to a
 * job workflow, with the employee who entered it, sent and updated times and a dirty flag. Unlike
 * the other models here, it has no content URI or MIME constants.
 */
package com.garreno.teltalio.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "job_workflows_text")
public class JobWorkflowText extends Basemodel {

    public static final String ID_FIELD_NAME = "_id";
    public static final String JOBWORKFLOW_FIELD_NAME = "job_workflow_id";
    public static final String TAG_FIELD_NAME = "tag";
    public static final String TEXTDATA_FIELD_NAME = "text_data";
    public static final String DONEBY_FIELD_NAME = "done_by";
    public static final String SENTON_FIELD_NAME = "sent_on";
    public static final String UPDATEDON_FIELD_NAME = "updated_on";
    public static final String DIRTY_FIELD_NAME = "dirty";

    /**
     * Local auto-generated PK
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = ID_FIELD_NAME)
    private Integer id;

    /**
     * Holds only the workflow's id, and getJobWorkflow returns that object without refreshing it.
     */
    @DatabaseField(columnName = JOBWORKFLOW_FIELD_NAME, foreign = true)
    private JobWorkflow jobWorkflow;

    @DatabaseField(columnName = TAG_FIELD_NAME)
    private String tag;

    /**
     * LONG_STRING maps to a long-text column type, so text_data is not bound by the length limit
     * of an ordinary string column.
     */
    @DatabaseField(columnName = TEXTDATA_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String text_data;

    /**
     * This class has no getters or setters for done_by, sent_on or dirty.
     */
    @DatabaseField(columnName = DONEBY_FIELD_NAME, foreign = true)
    private Employee done_by;

    @DatabaseField(columnName = SENTON_FIELD_NAME)
    private long sent_on;

    @DatabaseField(columnName = UPDATEDON_FIELD_NAME)
    private long updated_on;

    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;


    @Override
    public Integer getId() {
        return id;
    }

    public JobWorkflow getJobWorkflow() {
        return jobWorkflow;
    }

    public String getTag() {
        return tag;
    }

    public String getTextData() {
        return text_data;
    }

    public long getUpdatedOn() {
        return updated_on;
    }


    /**
     * Because the id field allows generated-id insert, an id set here before create is inserted as
     * given. A null id lets the database generate one.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setJobWorkflow(JobWorkflow jobWorkflow) {
        this.jobWorkflow = jobWorkflow;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextData(String text_data) {
        this.text_data = text_data;
    }

    public void setUpdatedOn(long updated_on) {
        this.updated_on = updated_on;
    }

}
