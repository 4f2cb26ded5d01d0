/*
 * Interface for building an Address from an employee and a device location, and for reading a
 * per-employee setting flag.
 */
package app.address;

import android.location.Location;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;

public interface AddressResolver {
    Address resolve(Employee employee, Location location);
    boolean isUsingCurrentAddress(int employeeId);
}
