/*
 * Saves customers and looks them up by server id through an ORMLite runtime DAO.
 */
package app.assetdata;

import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomerDao {
    @NotNull
    private final RuntimeExceptionDao customerDao;

    public CustomerDao(@NotNull RuntimeExceptionDao customerRuntimeDao) {
        Intrinsics.checkNotNullParameter(customerRuntimeDao, "customerRuntimeDao");
        this.customerDao = customerRuntimeDao;
    }

    public void save(@NotNull Customer customer) {
        Intrinsics.checkNotNullParameter(customer, "customer");
        // Inserts the customer when its id has no row and updates that row otherwise.
        customerDao.createOrUpdate(customer);
    }

    /**
     * A missing row gives a new empty Customer rather than null. Null comes back only when the
     * query throws, and that SQLException is swallowed here, so callers must handle both results.
     */
    @Nullable
    public Customer findByServerId(int serverId) {
        Customer customer = null;
        try {
            QueryBuilder<Customer, Integer> queryBuilder = customerDao.queryBuilder();
            Intrinsics.checkNotNullExpressionValue(queryBuilder, "customerRuntimeDao.queryBuilder()");
            queryBuilder.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            customer = queryBuilder.queryForFirst();
            if (customer == null) customer = new Customer();
        } catch (SQLException ignored) {
        }
        return customer;
    }
}
