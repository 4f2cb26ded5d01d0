/*
 * Creates the table for CompanyFileUpload from its ORMLite mapping, and logs either a checked
 * SQLException or a runtime failure instead of letting it stop the upgrade.
 */
package app.db.migrations;

import app.logging.DebugLog;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.CompanyFileUpload;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

public class CreateCompanyFileUploadMigration extends SchemaUpgrade
{
    public CreateCompanyFileUploadMigration( SQLiteDatabase database, ConnectionSource connectionSource,
                                                DatabaseHelper databaseHelper)
    {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade()
    {
        try
        {
            // createTable issues a plain CREATE TABLE, so if the table already exists it fails,
            // and that failure lands in one of the catches below.
            TableUtils.createTable(connectionSource, CompanyFileUpload.class);
        }
        catch (SQLException sqe)
        {
            DebugLog.errorWithCause(logTag, "Could not create new table CompanyFileUpload", sqe);
        }
        catch (RuntimeException re)
        {
            DebugLog.errorWithCause(logTag, "Could not create new table CompanyFileUpload", re);
        }
    }
}
