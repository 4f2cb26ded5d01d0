/*
 * Adds an identifier text column, defaulting to an empty string, to five job-related tables:
 * job_templates, job_template_fields, job_template_workflows, job_fields and job_workflows. Four
 * DAOs are fetched from the inherited databaseHelper, but each statement names its own table. Each
 * statement runs in a separate try block, so one failure is logged and the rest still run.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class IdentifierColumnMigration extends SchemaUpgrade {

    public IdentifierColumnMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {

        RuntimeExceptionDao jobTemplateRuntimeExceptionDao = databaseHelper.getJobTemplateRuntimeDao();
        RuntimeExceptionDao jobTemplateWorkflowRuntimeExceptionDao = databaseHelper.getJobTemplateWorkflowRuntimeDao();
        RuntimeExceptionDao jobFieldRuntimeExceptionDao = databaseHelper.getJobFieldDao();
        RuntimeExceptionDao jobWorkflowRuntimeExceptionDao = databaseHelper.getJobWorkflowDao();

        try {

            // With DEFAULT '' every existing template row gets an empty identifier instead of
            // NULL.
            jobTemplateRuntimeExceptionDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN identifier STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Job template table", ex);
        }

        try {

            // The template-field table is altered through the job-template DAO; because executeRaw
            // sends the SQL unchanged, the table named in the statement is the one changed.
            jobTemplateRuntimeExceptionDao.executeRaw("ALTER TABLE `job_template_fields` ADD COLUMN identifier STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobTemplateField table", ex);
        }

        try {

            jobTemplateWorkflowRuntimeExceptionDao.executeRaw("ALTER TABLE `job_template_workflows` ADD COLUMN identifier STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobTemplateWorkflow table", ex);
        }

        try {

            jobFieldRuntimeExceptionDao.executeRaw("ALTER TABLE `job_fields` ADD COLUMN identifier STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobField table", ex);
        }

        try {

            // This is the last of the five statements, and a failure here is only logged, so
            // upgrade() returns normally whichever of the statements succeeded.
            jobWorkflowRuntimeExceptionDao.executeRaw("ALTER TABLE `job_workflows` ADD COLUMN identifier STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobWorkflow table", ex);
        }


    }
}
