/*
 * Looks up addresses with the address DAO's ORMLite query builder, matching the local _id or the
 * server_id column and returning the first hit.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class AddressQuery extends BaseQuery {

    /**
     * A fresh builder per call keeps where clauses from earlier lookups out of the next one.
     */
    private QueryBuilder<Address, Integer> getQb() {
        return getHelper().getAddressDao().queryBuilder();
    }

    public Address getAddressById(int id) {
        QueryBuilder<Address, Integer> qb = getQb();
        Address o = null;
        try {
            qb.where().eq("_id", SelectArgUtils.intSelectArg(id));
            o = qb.queryForFirst();
        } catch (SQLException ignore) {
        }
        // A SQL error is swallowed, so null means either no match or a failed query.
        return o;
    }

    public Address getAddressByServerId(int serverId) {
        QueryBuilder<Address, Integer> qb = getQb();
        Address o = null;
        try {
            qb.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
            o = qb.queryForFirst();
        } catch (SQLException ignore) {
        }
        return o;
    }

    public boolean hasAddressByServerId(int serverId) {
        return getAddressByServerId(serverId) instanceof Address;
    }

}
