/*
 * Creates six single-column indexes with raw CREATE INDEX statements: addresses and customers on
 * server_id, assets on identifier, asset_fields on asset_id, job_fields on job_id, and
 * job_workflows on template_workflow_id. Each statement has its own try, so a failure on one, such
 * as an index that already exists, is logged and the rest are still attempted. Each table's DAO is
 * fetched outside its try, so a failure while getting a DAO is not caught here and ends upgrade.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

public class IndexCreationMigration extends SchemaUpgrade
{
    public IndexCreationMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                        DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        RuntimeExceptionDao<Address, Integer> addressDao = databaseHelper.getAddressRuntimeDao();
        try
        {
            // The statement has no IF NOT EXISTS, so on a second run each CREATE INDEX fails, and
            // the failure is only logged.
            addressDao.executeRaw("CREATE INDEX `addresses_server_id_idx` ON `addresses` ( `server_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index addresses_server_id_idx",
                re
            );
        }

        RuntimeExceptionDao<Customer, Integer> customerDao = databaseHelper.getCustomerRuntimeDao();
        try
        {
            customerDao.executeRaw("CREATE INDEX `customers_server_id_idx` ON `customers` ( `server_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index customers_server_id_idx",
                re
            );
        }

        RuntimeExceptionDao<Asset, Integer> assetDao = databaseHelper.getAssetRuntimeDao();
        try
        {
            // Unlike the two tables above, assets is indexed on identifier. The server_id indexes
            // cover only addresses and customers.
            assetDao.executeRaw("CREATE INDEX `assets_identifier_idx` ON `assets` ( `identifier` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index assets_identifier_idx",
                re
            );
        }

        RuntimeExceptionDao<AssetField, Integer> assetFieldDao = databaseHelper.getAssetFieldRuntimeDao();
        try
        {
            assetFieldDao.executeRaw("CREATE INDEX `asset_fields_asset_id_idx` ON `asset_fields` ( `asset_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index asset_fields_asset_id_idx",
                re
            );
        }

        RuntimeExceptionDao<JobField, Integer> jobFieldDao = databaseHelper.getJobFieldDao();
        try
        {
            jobFieldDao.executeRaw("CREATE INDEX `job_fields_job_id_idx` ON `job_fields` ( `job_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index job_fields_job_id_idx",
                re
            );
        }

        RuntimeExceptionDao<JobWorkflow, Integer> jobWorkflowDao = databaseHelper.getJobWorkflowDao();
        try
        {
            // The job_id index on job_workflows is created separately by
            // JobWorkflowIndexMigration; this statement covers only template_workflow_id.
            jobWorkflowDao.executeRaw
                ( "CREATE INDEX `job_workflows_template_workflow_id_idx` ON `job_workflows` ( `template_workflow_id` )");
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause
            (
                logTag,
                "Could not create index job_workflows_template_workflow_id_idx",
                re
            );
        }
    }
}
