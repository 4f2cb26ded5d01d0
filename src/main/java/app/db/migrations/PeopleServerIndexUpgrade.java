/*
 * Replaces the people_server_id_idx index on people.server_id with a non-unique one: the old index
 * is dropped, then created again without UNIQUE.
 */
package app.db.migrations;

import com.garreno.teltalio.data.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

import app.logging.DebugLog;

public class PeopleServerIndexUpgrade extends SchemaUpgrade {

    public PeopleServerIndexUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                    DatabaseHelper databaseHelper) {
        super(database, connectionSource, databaseHelper);
    }

    @Override
    public void upgrade() {
        RuntimeExceptionDao peopleDao = databaseHelper.getPersonRuntimeDao();
        try {
            // DROP INDEX without IF EXISTS fails when the index is absent. The error is logged and
            // the create below still runs.
            peopleDao.executeRaw("DROP INDEX `people_server_id_idx`;");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not drop unique index people_server_id_idx", e);
        }

        try {
            // Without UNIQUE, several people rows may share a server_id value. If the drop above
            // failed while the index still exists, this CREATE also fails on the duplicate name
            // and is logged.
            peopleDao.executeRaw("CREATE INDEX `people_server_id_idx` ON `people` ( `server_id` )");
        } catch (RuntimeException e) {
            DebugLog.errorWithCause(logTag, "Could not create index people_server_id_idx", e);
        }
    }
}
