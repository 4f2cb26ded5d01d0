/*
 * Implements AddressResolver by handing address building to LocationUtils and reading the
 * current-address flag from app preferences.
 */
package app.address;

import android.content.Context;
import android.location.Location;

import app.location.LocationUtils;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;

public final class DefaultAddressResolver implements AddressResolver {

    private final Context context;

    public DefaultAddressResolver(Context context) {
        this.context = context;
    }

    @Override
    public Address resolve(Employee employee, Location location) {
        return LocationUtils.createAddressFromLocation(employee, location);
    }

    @Override
    public boolean isUsingCurrentAddress(int employeeId) {
        // The key is the employee id with "pref_use_current_address" appended, so id 7 reads
        // "7pref_use_current_address"; a missing preference counts as false.
        return AppPreferences.getBooleanPref(context, employeeId + "pref_use_current_address", false);
    }

}
