/*
 * Deletes every row whose is_deleted flag is true from the table behind the default helper's store
 * DAO, in one DELETE statement.
 */
package app.cleanup;

import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import app.data.store.DatabaseHelpers;

public class DeletedRecordsPurger {

	public void purgeDeletedRecords() {
		RuntimeExceptionDao deletedRecordDao = DatabaseHelpers.getDefaultHelper().getStoreDao();
		try {
			DeleteBuilder deleteBuilder = deletedRecordDao.deleteBuilder();
			Where where = deleteBuilder.where();
			where.eq("is_deleted", SelectArgUtils.booleanSelectArg(true));

			deleteBuilder.delete();
		} catch (SQLException e) {
			// A failed delete is only printed; the caller gets no error and no count.
			e.printStackTrace();
		}
	}

}
