/*
 * Records that an employee raised an alarm on a step, which is either a job workflow step or a
 * form field, together with a message, a time, the step's id, name and type, and the id and
 * identifier of the step's container. The two static create overloads refresh the step, fill a new
 * alarm from it and from the employee, insert it through the default helper's StepAlarm DAO, and
 * return the inserted object. toUri builds the item URI from CONTENT_URI and the local id.
 */
package com.garreno.teltalio.models;

import android.net.Uri;

import com.garreno.teltalio.models.annotations.DefaultSortOrder;
import com.garreno.teltalio.models.annotations.MimeType;
import com.garreno.teltalio.models.annotations.UriPaths;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;

@DefaultSortOrder(value = "_id ASC")
@MimeType("vnd.teltalio.step_alarms")
@UriPaths({StepAlarm.ENTITY_PL, StepAlarm.ENTITY_PL + "/#"})
@DatabaseTable(tableName = StepAlarm.TABLE_NAME)
public class StepAlarm extends Basemodel {

    public static final String TABLE_NAME = "step_alarms";
    public static final String COMPANY_FIELD_NAME = "company_id";
    public static final String DIRTY_FIELD_NAME = "dirty";
    public static final String ENTITY = "step_alarm";
    public static final String ENTITY_PL = "step_alarms";
    public static final Uri CONTENT_URI = Uri.parse("content://com.garreno.teltalio/step_alarms");
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.teltalio.step_alarms";
    public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.teltalio.step_alarms";
    // The database assigns this on insert; adapter.create in the create methods fills it into the
    // alarm object.
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer server_id;
    @DatabaseField
    private long sent_on;
    // Set by both create methods from DateTimeUtils.nowEpochSeconds().
    @DatabaseField
    private long alarm_at;

    @DatabaseField
    private String stepName;
    // The create methods set this to one of the Types constants, which tells whether stepId refers
    // to a workflow step or a form field.
    @DatabaseField
    private String stepType;
    @DatabaseField
    private String stepContainerIdentifier;
    @DatabaseField
    private String alarmMessage;
    @DatabaseField(foreign = true)
    private Employee alarm_by;
    @DatabaseField
    private int stepId;
    // Set to the job's ID for a workflow step, or to the form's server ID for a form field.
    @DatabaseField
    private int stepContainerId;

    @DatabaseField(columnName = DIRTY_FIELD_NAME)
    private boolean dirty = false;

    @DatabaseField(columnName = COMPANY_FIELD_NAME, foreign = true)
    private Company company;

    public StepAlarm() {

    }

    public Integer getID() {
        return id;
    }

    public void setID(Integer i_id) {
        this.id = i_id;
    }

    public Integer getServerID() {
        return server_id;
    }

    public void setServerID(Integer i_id) {
        this.server_id = i_id;
    }

    public long getAlarmedAt() {
        return this.alarm_at;
    }

    public void setAlarmedAt(long timestamp) {
        this.alarm_at = timestamp;
    }

    public String getStepName() {
        return this.stepName;
    }

    /**
     * Some sort of descriptive identifier for the step.
     *
     * @param pStepName the step's name
     */
    public void setStepName(String pStepName) {
        this.stepName = pStepName;
    }

    public String getStepType() {
        return this.stepType;
    }

    public void setStepType(String pStepType) {
        this.stepType = pStepType;
    }

    public String getAlarmMessage() {
        return this.alarmMessage;
    }

    public void setAlarmMessage(String pAlarmMessage) {
        this.alarmMessage = pAlarmMessage;
    }

    public Employee getAlarmedBy() {
        return this.alarm_by;
    }

    public void setAlarmedBy(Employee pEmployee) {
        alarm_by = pEmployee;
    }

    public long getSentOn() {
        return sent_on;
    }

    public void setSentOn(long pSentOn) {
        sent_on = pSentOn;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean is_dirty) {
        dirty = is_dirty;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company pValue) {
        company = pValue;
    }

    // If refresh throws SQLException, the trace is printed and the method carries on with the
    // step's fields as they were. A null employee, or a step whose getJob returns null, ends in
    // NullPointerException before anything is inserted.
    public static StepAlarm create(Employee pByEmployee, JobWorkflow pJobWorkflowStep, String pAlarmMessage) {

        try {
            pJobWorkflowStep.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        StepAlarm alarm = new StepAlarm();
        alarm.setCompany(pByEmployee.getCompany());
        alarm.setAlarmedBy(pByEmployee);
        alarm.setAlarmedAt(DateTimeUtils.nowEpochSeconds());
        alarm.setStepId(pJobWorkflowStep.getID());
        alarm.setStepName(pJobWorkflowStep.getName());
        alarm.setStepType(StepAlarm.Types.JobWorkflow);
        alarm.setAlarmMessage(pAlarmMessage);
        Job job = pJobWorkflowStep.getJob();
        // For workflow steps, the container ID and the identifier come from two different job
        // values: the ID and getIdentifier as a string.
        alarm.setStepContainerId(job.getID());
        alarm.setStepContainerIdentifier(String.valueOf(job.getIdentifier()));

        // RuntimeExceptionDao rethrows any SQLException from create as a RuntimeException, so a
        // failed insert reaches the caller unchecked.
        RuntimeExceptionDao<StepAlarm, Integer> adapter = DatabaseHelpers.getDefaultHelper().getStepAlarmDao();
        adapter.create(alarm);
        return alarm;
    }

    // Same flow as the workflow overload, but the container comes from the field's Form, and a
    // null form ends in NullPointerException.
    public static StepAlarm create(Employee pByEmployee, FormField pFormFieldStep, String pAlarmMessage) {

        try {
            pFormFieldStep.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        StepAlarm alarm = new StepAlarm();
        alarm.setCompany(pByEmployee.getCompany());
        alarm.setAlarmedBy(pByEmployee);
        alarm.setAlarmedAt(DateTimeUtils.nowEpochSeconds());
        alarm.setStepId(pFormFieldStep.getID());
        alarm.setStepName(pFormFieldStep.getName());
        alarm.setStepType(Types.FormField);
        alarm.setAlarmMessage(pAlarmMessage);
        Form form = pFormFieldStep.getForm();
        // Both container values come from the form's server ID, so a server ID of 42 gives
        // container ID 42 and identifier "42".
        alarm.setStepContainerId(form.getServerID());
        alarm.setStepContainerIdentifier(String.valueOf(form.getServerID()));
        RuntimeExceptionDao<StepAlarm, Integer> adapter = DatabaseHelpers.getDefaultHelper().getStepAlarmDao();
        adapter.create(alarm);
        return alarm;
    }

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public int getStepContainerId() {
        return stepContainerId;
    }

    public void setStepContainerId(int stepContainerId) {
        this.stepContainerId = stepContainerId;
    }

    /**
     * Get the step container identifier.  This can be the job identifier or the form's server ID.
     *
     * @return The step container identifier
     */
    public String getStepContainerIdentifier() {
        return stepContainerIdentifier;
    }

    public void setStepContainerIdentifier(String stepContainerIdentifier) {
        this.stepContainerIdentifier = stepContainerIdentifier;
    }

    public Uri toUri() {
        return Uri.parse(CONTENT_URI.toString() + "/" + this.getID());
    }

    // These are the only two stepType values the create methods set, JobWorkflow or FormField. The
    // class is an inner class, but its constants are compile-time constants and can be read
    // without a StepAlarm instance.
    public class Types {

        public static final String JobWorkflow = "job_workflow";
        public static final String FormField = "form_field";
    }
}
