/*
 * Saves a customer, first taking the local ID of any stored customer that shares its server ID, so
 * createOrUpdate changes that row rather than inserting another.
 */
package com.garreno.teltalio.models.factory;

import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.query.CustomerQuery;

public class CustomerFactory extends BaseFactory {

    private CustomerQuery customerQuery = new CustomerQuery();

    public Customer createOrUpdateCustomer(Customer customer) {

        if (customer.getServerID() != null) {
            Customer existingCustomer = customerQuery.getCustomerByServerId(customer.getServerID());

            // Null results, when no customer matches, fail this check.
            if (existingCustomer instanceof Customer) {
                customer.setID(existingCustomer.getID());
            }
        }

        getHelper().getCustomerRuntimeDao().createOrUpdate(customer);

        return customer;
    }
}
