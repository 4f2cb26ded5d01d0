/*
 * Persists meter configurations as Gson JSON in MeterConfiguration rows, scoped to the current
 * employee and that employee's company and keyed by meter identifier. save serializes a
 * MeterConfig into a new or existing row. find and findAll parse the stored JSON back, reading
 * MeterAccessConfiguration values through their own deserializer. The employee is loaded lazily
 * from the id kept in AppPreferences and cached in the store, so every query and delete filters on
 * the same company and employee. Checked exceptions leave all methods unchecked through rethrow.
 */
package app.data.store;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.MeterConfiguration;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import smartmeter.MeterConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import storage.MeterConfigStorage;

public class MeterConfigurationStore implements MeterConfigStorage {

    /**
     * Used only by save. Queries and deletes fetch their builders from the helper on each call.
     */
    private final RuntimeExceptionDao dao;

    private final Gson gson;

    /**
     * Null until getCurrentEmployee first finds a row, then kept for the store's lifetime. A later
     * change of the employee id in preferences is not picked up by an existing store.
     */
    private Employee employee;

    public MeterConfigurationStore() {

        this.dao = DatabaseHelpers.getDefaultHelper().getMeterConfigurationDao();

        gson = new GsonBuilder()
                .registerTypeAdapter(MeterAccessConfiguration.class, new MeterAccessConfiguration.MeterAccessConfigurationDeserializer()).create();
    }

    /**
     * Returns the first row matching company, employee and identifier, or null when none exists.
     * A query error is rethrown unchecked.
     */
    private MeterConfiguration findConfiguration(String identifier) {
        MeterConfiguration result = null;

        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final QueryBuilder<MeterConfiguration, Integer> configurationBuilder = databaseHelper.getMeterConfigurationDao().queryBuilder();

            Employee currentEmployee = getCurrentEmployee();

            configurationBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentEmployee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee))
                    .and().eq("meter_config_identifier", SelectArgUtils.stringSelectArg(identifier));

            // If several rows share the identifier, only the first is returned, and save then
            // updates only that row.
            result = configurationBuilder.queryForFirst();

        } catch (SQLException e) {
            throw rethrow(e);
        }

        return result;
    }

    @Override
    public MeterConfig find(String meterIdentifier) {

        MeterConfig result = null;

        MeterConfiguration configuration = findConfiguration(meterIdentifier);
        if (configuration != null) {
            String configurationDetails = configuration.getMeterConfigDetails();
            // Only the JSON details column is returned. The row's own ids and timestamps are not
            // part of the MeterConfig.
            result = gson.fromJson(configurationDetails, MeterConfig.class);
        }

        return result;
    }

    @Override
    public void remove(String meterIdentifier) {
        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();


            final DeleteBuilder<MeterConfiguration, Integer> deleteBuilder = databaseHelper.getMeterConfigurationDao().deleteBuilder();
            Employee currentEmployee = getCurrentEmployee();

            deleteBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentEmployee.getCompany()))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee))
                    .and().eq("meter_config_identifier", SelectArgUtils.stringSelectArg(meterIdentifier));

            // Removes every row for this company, employee and identifier, not only the first.
            deleteBuilder.delete();

        } catch (SQLException e) {
            throw rethrow(e);
        }
    }

    @Override
    public List findAll() {

        List configurations = new ArrayList<>();

        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final QueryBuilder<MeterConfiguration, Integer> configurationBuilder = databaseHelper.getMeterConfigurationDao().queryBuilder();

            Employee currentEmployee = getCurrentEmployee();
            BaseDaoEnabled currentCompany = currentEmployee.getCompany();

            // Reloads the company from the database before it is used as the filter value.
            currentCompany.refresh();

            configurationBuilder.where().eq("company_id", SelectArgUtils.objectSelectArg(currentCompany))
                    .and().eq("employee_id", SelectArgUtils.objectSelectArg(currentEmployee));

            List queryResults = configurationBuilder.query();

            // Each row's JSON becomes one MeterConfig. With no matching rows, the result is an
            // empty list.
            for (MeterConfiguration configuration : (List<MeterConfiguration>) queryResults) {

                String meterConfigurationDetails = configuration.getMeterConfigDetails();


                MeterConfig meterConfig = gson.fromJson(meterConfigurationDetails, MeterConfig.class);

                configurations.add(meterConfig);

            }
        } catch (SQLException e) {
            throw rethrow(e);
        }

        return configurations;
    }

    @Override
    public void removeAll() {
        try {
            DatabaseHelper databaseHelper = DatabaseHelpers.getDefaultHelper();

            final DeleteBuilder<MeterConfiguration, Integer> deleteBuilder = databaseHelper.getMeterConfigurationDao().deleteBuilder();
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
    public void save(MeterConfig configuration) {

        try {

            if (configuration.getMeterIdentifier() == null) {
                // This exception is caught by the handler below and rethrown unchanged, so callers
                // get a checked Exception that the signature does not declare.
                throw new Exception("Identifier cannot be null");
            }

            if (configuration.getMbusChannels() == null) {
                // Initialized before serialization, so the stored JSON always carries the mbus
                // channels.
                configuration.initMbusChannels();
            }

            // Reusing the existing row keeps its id, createdOn, employee and company, and only the
            // details and updatedOn change.
            MeterConfiguration currentConfiguration = findConfiguration(configuration.getMeterIdentifier());

            if (currentConfiguration == null) {

                currentConfiguration = new MeterConfiguration();

                Employee employee = getCurrentEmployee();
                employee.getCompany().refresh();

                // createdOn is set only for new rows, while updatedOn below is stamped on every
                // save.
                currentConfiguration.setCreatedOn(DateTimeUtils.nowEpochSeconds());
                currentConfiguration.setEmployee(employee);
                currentConfiguration.setCompany(employee.getCompany());
                currentConfiguration.setMeterConfigIdentifier(configuration.getMeterIdentifier());
            }

            currentConfiguration.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            currentConfiguration.setMeterConfigDetails(gson.toJson(configuration));

            // Inserts the new row, or updates the found one by its id.
            dao.createOrUpdate(currentConfiguration);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    protected Employee getCurrentEmployee() {
        if (employee == null) {
            int employeeId = AppPreferences.getEmployeeId(Teltalio.getAppContext());
            RuntimeExceptionDao employeeDao = DatabaseHelpers.getDefaultHelper().getEmployeeDao();

            // If no employee has that id, the field stays null and the lookup is repeated on the
            // next call.
            employee = (Employee) employeeDao.queryForId(employeeId);
        }
        return employee;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged. The RuntimeException
        // return type exists only so callers can write "throw rethrow(e)". The method never
        // returns.
        throw (T) thrown;
    }
}
