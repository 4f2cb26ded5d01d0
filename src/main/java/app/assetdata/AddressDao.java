package app.assetdata;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * The address table, looked up by server id.
 */
public final class AddressDao {
    private final RuntimeExceptionDao addressRuntimeDao;

    public AddressDao(RuntimeExceptionDao addressRuntimeDao) {
        this.addressRuntimeDao = addressRuntimeDao;
    }

    /**
     * Never returns null: a fresh unsaved Address when no row has that server id or the query
     * fails.
     */
    public Address findByServerId(int serverId) {
        Address address = null;
        try {
            QueryBuilder queryBuilder = addressRuntimeDao.queryBuilder();
            queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            address = (Address) queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return address != null ? address : new Address();
    }

    public void save(Address address) {
        addressRuntimeDao.createOrUpdate(address);
    }
}
