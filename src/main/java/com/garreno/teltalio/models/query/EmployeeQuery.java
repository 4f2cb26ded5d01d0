/*
 * Reads Employee rows for the inherited company through the runtime DAOs of dbHelper. Each method
 * builds its own ORMLite query and orders the rows by first name. A SQLException is printed and
 * leaves the result null, so both list methods can return null rather than an empty list.
 */
package com.garreno.teltalio.models.query;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class EmployeeQuery extends BaseQuery {

    public EmployeeQuery() {
        super();
    }

    public EmployeeQuery(Company company) {
        super(company);
    }

    /**
     * Get employee by id
     */
    public Employee getEmployeeById(int id) {
        // Stays null when no employee of this company has the id or when the query fails.
        Employee employee = null;
        RuntimeExceptionDao<Employee, Integer> qb = dbHelper.getEmployeeDao();
        QueryBuilder queryBuilder = qb.queryBuilder();

        try {
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("_id", SelectArgUtils.intSelectArg(id));
            queryBuilder.orderBy("first_name", true);
            employee = qb.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employee;
    }

    /**
     * Get company employees
     *
     * @return List<Employee>
     */
    public List<Employee> getEmployees() {
        List<Employee> employees = null;
        RuntimeExceptionDao<Employee, Integer> dao = dbHelper.getEmployeeDao();
        QueryBuilder queryBuilder = dao.queryBuilder();

        try {
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_active", SelectArgUtils.booleanSelectArg(true));
            queryBuilder.orderBy("first_name", true);
            // Inactive employees are excluded; prepare fixes the where and order clauses before
            // the runtime DAO runs them.
            employees = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return employees;
    }

    /**
     * Get employees for team
     *
     * @return List<Employee>
     */
    public List<Employee> getTeamEmployees() {
        List<Employee> employees = null;
        RuntimeExceptionDao<Employee, Integer> dao = dbHelper.getEmployeeDao();
        QueryBuilder queryBuilder = dao.queryBuilder();
        // Builder on the subcontractor-employees table, limited to the same company and joined
        // into the employee query below.
        QueryBuilder subQb = dbHelper.getSubcontractorEmployeesDao().queryBuilder();

        try {
            subQb.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany));
            queryBuilder.where()
                    .eq("company_id", SelectArgUtils.objectSelectArg(mCompany))
                    .and()
                    .eq("is_active", SelectArgUtils.booleanSelectArg(true));
            queryBuilder.orderBy("first_name", true);
            // ORMLite's join is an inner join, so only active company employees that have a
            // matching subcontractor-employees row are returned. The join must be added before
            // prepare is called.
            queryBuilder.join(subQb);

            employees = dao.query(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return employees;
    }
}
