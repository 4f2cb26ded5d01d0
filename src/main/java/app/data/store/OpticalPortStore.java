/*
 * Persists optical port devices as Gson JSON in OpticalPort rows, keyed by the device's Bluetooth
 * address in the optical_port_address column and scoped to the current employee and that
 * employee's company. save creates a row or updates the existing one. find and findAll parse the
 * stored JSON back into OpticalPortDevice objects. The employee is loaded lazily from
 * AppPreferences and cached, so all filters use the same company and employee. Query and delete
 * errors leave these methods unchecked through rethrow, while save declares its own exception.
 */
package app.data.store;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.OpticalPort;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import devices.OpticalPortDevice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import storage.OpticalPortStorage;

public class OpticalPortStore implements OpticalPortStorage {

    /**
     * Used only by save, for createOrUpdate.
     */
    private final RuntimeExceptionDao dao;
    private final Gson gson;

    /**
     * Cached after the first successful lookup and never reloaded by this store.
     */
    private Employee employee;

    public OpticalPortStore() {

        this.dao = DatabaseHelpers.getDefaultHelper().getOpticalPortDao();

        gson = new GsonBuilder().create();
    }

    /**
     * Returns the first matching row, or null when none exists. Query errors are propagated to the
     * caller.
     */
    private OpticalPort findPort(String identifier) {
        OpticalPort result = null;

        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final QueryBuilder<OpticalPort, Integer> portBuilder = databaseHelper.getOpticalPortDao().queryBuilder();

            Employee currentEmployee = getCurrentEmployee();

            portBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentEmployee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee))
                    .and().eq("optical_port_address", SelectArgUtils.stringSelectArg(identifier));

            // When several rows share the address, save and find both act on this first one.
            result = portBuilder.queryForFirst();

        } catch (SQLException e) {
            throw rethrow(e);
        }

        return result;
    }

    @Override
    public OpticalPortDevice find(String identifier) {

        OpticalPort port = findPort(identifier);
        if (port == null) {
            return null;
        }
        String details = port.getOpticalPortDetails();
        // The device is rebuilt from the JSON details alone.
        return gson.fromJson(details, OpticalPortDevice.class);


    }

    @Override
    public void remove(String identifier) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();


            final DeleteBuilder<OpticalPort, Integer> deleteBuilder = databaseHelper.getOpticalPortDao().deleteBuilder();
            Employee currentEmployee = getCurrentEmployee();

            deleteBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentEmployee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee))
                    .and().eq("optical_port_address", SelectArgUtils.stringSelectArg(identifier));

            // Deletes every matching row, not only the first.
            deleteBuilder.delete();

        } catch (SQLException e) {
            throw rethrow(e);
        }
    }

    @Override
    public List findAll() {

        List ports = new ArrayList<>();

        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final QueryBuilder<OpticalPort, Integer> portBuilder = databaseHelper.getOpticalPortDao().queryBuilder();

            Employee currentEmployee = getCurrentEmployee();
            BaseDaoEnabled currentCompany = currentEmployee.getCompany();

            // The company is reloaded from the database before it is used as the filter value.
            currentCompany.refresh();

            portBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentCompany))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee));

            List queryResults = portBuilder.query();

            // One device per row. With no matching rows, the result is an empty list.
            for (OpticalPort port : (List<OpticalPort>) queryResults) {

                String details = port.getOpticalPortDetails();
                ports.add(gson.fromJson(details, OpticalPortDevice.class));

            }
        } catch (SQLException e) {
            throw rethrow(e);
        }

        return ports;
    }

    @Override
    public void removeAll() {
        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final DeleteBuilder<OpticalPort, Integer> deleteBuilder = databaseHelper.getOpticalPortDao().deleteBuilder();
            Employee currentEmployee = getCurrentEmployee();

            deleteBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentEmployee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee));

            // Deletes only the current employee's rows within the current company.
            deleteBuilder.delete();

        } catch (SQLException e) {
            throw rethrow(e);
        }
    }

    @Override
    public void save(OpticalPortDevice device) throws Exception {

        if (device.getBluetoothAddress() == null) {
            // Unlike the meter store, this check is not wrapped, and the exception reaches callers
            // through the declared throws clause.
            throw new Exception("Bluetooth Address cannot be null");
        }

        // The Bluetooth address is the row key, so saving the same address again replaces its
        // details.
        OpticalPort existingPort = findPort(device.getBluetoothAddress());


        if (existingPort == null) {

            existingPort = new OpticalPort();

            Employee employee = getCurrentEmployee();
            employee.getCompany().refresh();

            // createdOn is set only when the row is new, while updatedOn below changes on each
            // save.
            existingPort.setCreatedOn(DateTimeUtils.nowEpochSeconds());
            existingPort.setEmployee(employee);
            existingPort.setCompany(employee.getCompany());
            existingPort.setOpticalPortAddress(device.getBluetoothAddress());
        }

        existingPort.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        existingPort.setOpticalPortDetails(gson.toJson(device));

        dao.createOrUpdate(existingPort);

    }


    protected Employee getCurrentEmployee() {
        if (employee == null) {
            int employeeId = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            RuntimeExceptionDao employeeDao = DatabaseHelpers.getDefaultHelper().getEmployeeDao();

            // A missing employee row leaves the field null, so the next call queries again.
            employee = (Employee) employeeDao.queryForId(employeeId);
        }
        return employee;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as-is. The return
        // type only allows "throw rethrow(e)" at call sites.
        throw (T) thrown;
    }

}
