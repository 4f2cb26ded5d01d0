/*
 * Saves an address, first copying in the local ID of any stored address with the same server ID,
 * so createOrUpdate updates that row.
 */
package com.garreno.teltalio.models.factory;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.query.AddressQuery;

public class AddressFactory extends BaseFactory {

    private AddressQuery addressQuery = new AddressQuery();

    public Address createOrUpdateAddress(Address address) {

        if (address.getServerID() != null) {
            Address existingAddress = addressQuery.getAddressByServerId(address.getServerID());

            // The instanceof check also skips a null lookup result.
            if (existingAddress instanceof Address) {
                address.setID(existingAddress.getID());
            }
        }

        getHelper().getAddressRuntimeDao().createOrUpdate(address);

        return address;
    }
}
