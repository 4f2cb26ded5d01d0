/*
 * Looks up Customer rows through ORMLite query builders. The id and name lookups and the name list
 * are limited to the inherited company, while the server-id lookup matches on server_id alone.
 * Each call builds a fresh builder and binds its values through SelectArgUtils. A SQLException
 * gives null, or an empty list for the name list.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomerQuery extends BaseQuery {

    public CustomerQuery() {
        super();
    }

    public CustomerQuery(Company company) {
        super(company);
    }

    /**
     * Returns a new builder on every call, so conditions added by one lookup never carry into the
     * next.
     */
    private QueryBuilder<Customer, Integer> getQb() {
        return getHelper().getCustomerDao().queryBuilder();
    }

    public Customer getCustomerById(int id) {
        Customer customer = null;
        QueryBuilder<Customer, Integer> qb = getQb();

        try {
            qb.where()
                    .eq("_id", SelectArgUtils.intSelectArg(id))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID()));
            // queryForFirst yields null when no customer of this company has the id, so callers
            // must check for null.
            customer = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return customer;
    }

    public Customer getCustomerByName(String customerName) {
        Customer customer = null;
        QueryBuilder<Customer, Integer> qb = getQb();

        try {
            qb.where()
                    .eq("name", SelectArgUtils.stringSelectArg(customerName))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany.getID()));
            customer = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return customer;
    }

    public Customer getCustomerByServerId(int id) {
        Customer customer = null;
        QueryBuilder<Customer, Integer> qb = getQb();

        try {
            qb.where()
                    .eq("server_id", SelectArgUtils.intSelectArg(id));
            customer = qb.queryForFirst();
        } catch (SQLException e) {
        }
        return customer;
    }

    /**
     * Names are matched with LIKE and no wildcards are added, so customerName must contain % for a
     * partial match. Grouping by _id keeps one row per customer, and results are sorted by name
     * ascending. This method uses the default helper's runtime DAO rather than getHelper().
     */
    public List<Customer> getCustomersByName(String customerName) {
        List<Customer> customers = new ArrayList();
        RuntimeExceptionDao<Customer, Integer> qb = DatabaseHelpers.getDefaultHelper().getCustomerRuntimeDao();
        QueryBuilder queryBuilder = qb.queryBuilder();
        try {
            queryBuilder.where()
                    .like("name", SelectArgUtils.stringSelectArg(customerName))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));
            queryBuilder.groupBy("_id");
            queryBuilder.orderBy("name", true);
            customers = qb.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customers;
    }

    public boolean hasCustomerByServerId(int serverId) {
        // instanceof is false for null, so this is true only when the lookup found a row and its
        // query did not throw.
        return getCustomerByServerId(serverId) instanceof Customer;
    }
}
