/*
 * Drops the ORMLite tables for a fixed list of models, one after another, through
 * TableUtils.dropTable with errors ignored. Each drop sits in its own try with separate catches
 * for SQLException and runtime failures, so a failing table is logged and the remaining drops
 * still run. No table is recreated here. Models outside the list, such as the asset models altered
 * by other migrations, keep their tables and rows.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.CustomerAddress;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.models.FormTemplateField;
import com.garreno.teltalio.models.FormTemplateWorkflow;
import com.garreno.teltalio.models.FormWorkflow;
import com.garreno.teltalio.models.TeltalioSettings;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobFieldFile;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobStatusChangeMessage;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.models.JobWorkflowText;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.PersonAddress;
import com.garreno.teltalio.models.S3File;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.StepAlarm;
import com.garreno.teltalio.models.Track;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class DropAllTablesMigration extends SchemaUpgrade
{
    public DropAllTablesMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        try
        {
            // The true argument tells ORMLite to ignore errors from the DROP statement itself, so
            // a table that is already gone does not raise. Dropping addresses also removes
            // addresses_server_id_idx, which IndexCreationMigration creates on it.
            TableUtils.dropTable(connectionSource, Address.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Address", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Address", re);
        }
        try
        {
            // Every block repeats one shape: a model class, ignoreErrors true, and log messages
            // naming that model. To add a model to the wipe, copy a block and add the model's
            // import.
            TableUtils.dropTable(connectionSource, Company.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Company", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Company", re);
        }
        try
        {
            // customers_server_id_idx from IndexCreationMigration is removed together with this
            // table.
            TableUtils.dropTable(connectionSource, Customer.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Customer", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Customer", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, CustomerAddress.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the CustomerAddress", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the CustomerAddress", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, Employee.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Employee", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Employee", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, Form.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Form", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Form", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormStatus.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormStatus", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormStatus", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormField.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormField", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormField", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormFieldFile.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormFieldFile", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormFieldFile", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormTemplate.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplate", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplate", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormTemplateField.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplateField", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplateField", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormTemplateWorkflow.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplateWorkflow", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormTemplateWorkflow", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, FormWorkflow.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormWorkflow", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the FormWorkflow", re);
        }
        try
        {
            // Only the job status, status change message and job template tables are dropped at
            // this point. The per-job tables, JobWorkflow through Job, come later, after Track.
            TableUtils.dropTable(connectionSource, JobStatusChangeMessage.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobStatusChangeMessage", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobStatusChangeMessage", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobStatus.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobStatus", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobStatus", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobTemplate.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplate", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplate", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobTemplateField.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplateField", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplateField", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobTemplateWorkflow.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplateWorkflow", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobTemplateWorkflow", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, Person.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Person", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Person", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, PersonAddress.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the PersonAddress", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the PersonAddress", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, Shift.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Shift", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Shift", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, StepAlarm.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the StepAlarm", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the StepAlarm", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, Track.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Track", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Track", re);
        }
        try
        {
            // This removes job_workflows along with its job_id and template_workflow_id indexes.
            // It also removes the order numbers and nested workflow ids that
            // JobOrderNumberMigration and JobWorkflowTemplateCopyMigration write into its rows.
            TableUtils.dropTable(connectionSource, JobWorkflow.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflow", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflow", re);
        }
        try
        {
            // JobWorkflowText and JobWorkflowFile are dropped after JobWorkflow. Each drop stands
            // alone, so these do not depend on the earlier drop succeeding.
            TableUtils.dropTable(connectionSource, JobWorkflowText.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflowText", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflowText", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobWorkflowFile.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflowFile", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobWorkflowFile", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, S3File.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the S3File", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the S3File", re);
        }
        try
        {
            // This removes job_fields, its job_id index, and the order numbers
            // JobOrderNumberMigration copies in from template fields.
            TableUtils.dropTable(connectionSource, JobField.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobField", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobField", re);
        }
        try
        {
            TableUtils.dropTable(connectionSource, JobFieldFile.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobFieldFile", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the JobFieldFile", re);
        }
        try
        {
            // Job is dropped after its workflow and field tables, and the nested_steps_stack
            // column added by JobNestedStepsMigration goes with it.
            TableUtils.dropTable(connectionSource, Job.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Job", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the Job", re);
        }
        // TeltalioSettings is dropped with the data tables, so its stored values are lost as well.
        try
        {
            TableUtils.dropTable(connectionSource, TeltalioSettings.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the TeltalioSettings", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the TeltalioSettings", re);
        }
        try
        {
            // This is the table CreateCompanyFileUploadMigration creates. Once it is gone, the
            // createTable call there can succeed again.
            TableUtils.dropTable(connectionSource, CompanyFileUpload.class, true);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the CompanyFileUpload", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not drop the CompanyFileUpload", re);
        }
    }
}
