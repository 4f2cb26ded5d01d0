/*
 * Extends several existing tables and creates four new project tables in one upgrade pass. Raw
 * ALTER TABLE statements add request columns to httpsenders, settings to job_templates and jobs, a
 * show_on_mobile flag to template fields, job fields and job workflows, and a project_id to jobs
 * and unassigned_jobs. TableUtils then builds the Project, ProjectFile, ProjectNote and
 * ProjectStatus tables from their model classes. Failures inside each try block are logged under
 * the inherited logTag, and later steps still run.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.ProjectFile;
import com.garreno.teltalio.models.ProjectNote;
import com.garreno.teltalio.models.ProjectStatus;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ProjectSchemaMigration extends SchemaUpgrade {

    public ProjectSchemaMigration(SQLiteDatabase database, ConnectionSource connectionSource, DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {

        RuntimeExceptionDao httpSenderRuntimeExceptionDao = databaseHelper.getHttpSenderRuntimeDao();
        RuntimeExceptionDao jobTemplateRuntimeExceptionDao = databaseHelper.getJobTemplateRuntimeDao();
        RuntimeExceptionDao jobFieldRuntimeExceptionDao = databaseHelper.getJobFieldDao();
        RuntimeExceptionDao jobWorkflowRuntimeExceptionDao = databaseHelper.getJobWorkflowDao();
        databaseHelper.getJobTemplateFieldDao();
        RuntimeExceptionDao jobRuntimeExceptionDao = databaseHelper.getJobRuntimeDao();

        // The four httpsenders columns share one try block: if one statement fails, the statements
        // after it are skipped, while the ones already run stay applied.
        try {
            httpSenderRuntimeExceptionDao.executeRaw("ALTER TABLE `httpsenders` ADD COLUMN max_retries  INTEGER DEFAULT 0;");
            httpSenderRuntimeExceptionDao.executeRaw("ALTER TABLE `httpsenders` ADD COLUMN method  STRING DEFAULT '';");
            httpSenderRuntimeExceptionDao.executeRaw("ALTER TABLE `httpsenders` ADD COLUMN headers  STRING DEFAULT '';");
            // jobworkflow has no DEFAULT, so existing rows hold NULL here.
            httpSenderRuntimeExceptionDao.executeRaw("ALTER TABLE `httpsenders` ADD COLUMN jobworkflow  INTEGER;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not update http sender to add in method", ex);
        }

        try {

            jobTemplateRuntimeExceptionDao.executeRaw("ALTER TABLE `job_templates` ADD COLUMN settings STRING DEFAULT '';");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Job template table", ex);
        }

        try {

            // DEFAULT 1 marks every existing template field as shown on mobile; the job field and
            // job workflow columns below use the same default.
            jobTemplateRuntimeExceptionDao.executeRaw("ALTER TABLE `job_template_fields` ADD COLUMN show_on_mobile  INTEGER DEFAULT 1;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobTemplateField table", ex);
        }

        try {

            jobFieldRuntimeExceptionDao.executeRaw("ALTER TABLE `job_fields` ADD COLUMN show_on_mobile INTEGER DEFAULT 1;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobField table", ex);
        }

        try {

            jobWorkflowRuntimeExceptionDao.executeRaw("ALTER TABLE `job_workflows` ADD COLUMN show_on_mobile INTEGER DEFAULT 1;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter JobWorkflow table", ex);
        }

        //additions for projects and jobs

        try {

            // As with httpsenders, a failure adding settings skips the project_id column that
            // follows.
            jobRuntimeExceptionDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN settings STRING DEFAULT '';");
            // project_id has no default, so jobs that existed before the upgrade hold NULL here.
            jobRuntimeExceptionDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN project_id INTEGER;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not alter Job table", ex);
        }

        try {

            // createTable builds the table from the annotated Project model. If the table already
            // exists, the CREATE fails and is logged like the other failures. SQLException has to
            // be caught because TableUtils declares it as a checked exception, unlike executeRaw
            // on a RuntimeExceptionDao.
            TableUtils.createTable(connectionSource, Project.class);

        } catch (SQLException | RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not create new table Project", ex);
        }

        try {

            TableUtils.createTable(connectionSource, ProjectFile.class);

        } catch (SQLException | RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not create new table Project Files", ex);
        }

        try {

            TableUtils.createTable(connectionSource, ProjectNote.class);

        } catch (SQLException | RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not create new table Project Notes", ex);
        }

        try {

            TableUtils.createTable(connectionSource, ProjectStatus.class);

        } catch (SQLException | RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not create new table ProjectStatus", ex);
        }

        // This DAO is fetched outside any try block, so an exception from the getter would leave
        // upgrade() without being logged here.
        RuntimeExceptionDao unAssignedJobRuntimeExceptionDao = databaseHelper.getUnassignedJobRuntimeDao();

        try {

            unAssignedJobRuntimeExceptionDao.executeRaw("ALTER TABLE `unassigned_jobs` ADD COLUMN project_id INTEGER;");

        } catch (RuntimeException ex) {

            DebugLog.errorWithCause(logTag, "Could not update Job table to add project", ex);
        }
    }
}
