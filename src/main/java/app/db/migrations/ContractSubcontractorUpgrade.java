/*
 * Creates the contract and subcontractor tables. It then adds contract_id and subcontractor_id
 * integer columns to projects, customers, jobs, people and assets, two flag columns to companies,
 * and a server_id column to assets. Every statement sits in its own try block, so a single
 * failure, such as a column that already exists when the step runs again, is logged and skipped
 * without affecting the rest. The DAOs here serve only to reach executeRaw, and each ALTER names
 * its table explicitly.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class ContractSubcontractorUpgrade extends SchemaUpgrade {

    public ContractSubcontractorUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        try {
            // The ALTERs below declare no REFERENCES clause, so they succeed or fail independently
            // of whether these two creates worked.
            TableUtils.createTable(connectionSource, Contract.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Contract", e);
        }

        try {
            TableUtils.createTable(connectionSource, Subcontractor.class);
        } catch (SQLException | RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create new table Subcontractor", e);
        }

        RuntimeExceptionDao projectsDao = databaseHelper.getProjectRuntimeDao();

        try {
            // The link columns have no DEFAULT, so existing rows hold NULL in both columns until a
            // value is written.
            projectsDao.executeRaw("ALTER TABLE `projects` ADD COLUMN contract_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update project to add in contract_id",ex);
        }

        try {
            // Kept in a separate try from contract_id, so if one column already exists the other
            // is still added.
            projectsDao.executeRaw("ALTER TABLE `projects` ADD COLUMN subcontractor_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update project to add in subcontractor_id",ex);
        }

        RuntimeExceptionDao customerDao = databaseHelper.getCustomerRuntimeDao();

        try {
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN contract_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update customer to add in contract_id",ex);
        }

        try {
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN subcontractor_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update customer to add in subcontractor_id",ex);
        }

        RuntimeExceptionDao jobDao = databaseHelper.getJobRuntimeDao();

        try {
            // Same pair of nullable link columns on jobs, each guarded on its own.
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN contract_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update job to add in contract_id",ex);
        }

        try {
            jobDao.executeRaw("ALTER TABLE `jobs` ADD COLUMN subcontractor_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update job to add in subcontractor_id",ex);
        }

        RuntimeExceptionDao personDao = databaseHelper.getPersonRuntimeDao();

        try {
            // Same pair on people; a failure on an earlier table does not prevent these.
            personDao.executeRaw("ALTER TABLE `people` ADD COLUMN contract_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update person to add in contract_id",ex);
        }

        try {
            personDao.executeRaw("ALTER TABLE `people` ADD COLUMN subcontractor_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update person to add in subcontractor_id",ex);
        }

        RuntimeExceptionDao companyDao = databaseHelper.getCompanyDao();

        try {
            // Both company flags default to 0, so every existing company row starts with 0 rather
            // than NULL.
            companyDao.executeRaw("ALTER TABLE `companies` ADD COLUMN subcontractor_enabled INTEGER DEFAULT 0");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update company to add in subcontractor_enabled",ex);
        }

        try {
            companyDao.executeRaw("ALTER TABLE `companies` ADD COLUMN contract_enabled INTEGER DEFAULT 0");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update company to add in contract_enabled",ex);
        }

        RuntimeExceptionDao assetDao = databaseHelper.getAssetRuntimeDao();

        try {
            // The assets table must already exist for these three ALTERs to succeed; otherwise
            // each one fails and is logged separately.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN contract_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update asset to add in contract_id",ex);
        }

        try {
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN subcontractor_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update asset to add in subcontractor_id",ex);
        }

        try {
            // server_id is added without a default, so existing asset rows start with NULL.
            assetDao.executeRaw("ALTER TABLE `assets` ADD COLUMN server_id INTEGER");
        } catch (RuntimeException ex) {
            DebugLog.errorWithCause(logTag, "Could not update asset to add in server_Id",ex);
        }
    }
}
