/*
 * Reads and writes employees through ORMLite, holding further runtime DAOs for contract,
 * subcontractor and team links. findEmployees builds one query for a company's active employees.
 * It first adds a join to team rows when hasTeamEmployees finds any for the company. It can then
 * narrow the query to the distinct employee ids linked to one contract, and it returns the result
 * sorted by first name. hasPermission checks one employee's comma-separated permission string.
 */
package app.assetdata;

import kotlin.collections.CollectionsKt;

import com.garreno.teltalio.models.ContractEmployees;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class EmployeeDao {
    @NotNull
    private final RuntimeExceptionDao employeeDao;

    @NotNull
    private final RuntimeExceptionDao contractEmployeeDao;

    @NotNull
    private final RuntimeExceptionDao subcontractorEmployeeDao;

    @NotNull
    private final RuntimeExceptionDao teamEmployeeDao;

    public EmployeeDao(
            @NotNull RuntimeExceptionDao employeeRuntimeDao,
            @NotNull RuntimeExceptionDao contractEmployeeRuntimeDao,
            @NotNull RuntimeExceptionDao subcontractorEmployeeRuntimeDao,
            @NotNull RuntimeExceptionDao teamEmployeeRuntimeDao
    ) {
        Intrinsics.checkNotNullParameter(employeeRuntimeDao, "employeeRuntimeDao");
        Intrinsics.checkNotNullParameter(contractEmployeeRuntimeDao, "contractEmployeeRuntimeDao");
        Intrinsics.checkNotNullParameter(subcontractorEmployeeRuntimeDao, "subcontractorEmployeeRuntimeDao");
        Intrinsics.checkNotNullParameter(teamEmployeeRuntimeDao, "teamEmployeeRuntimeDao");
        this.employeeDao = employeeRuntimeDao;
        this.contractEmployeeDao = contractEmployeeRuntimeDao;
        this.subcontractorEmployeeDao = subcontractorEmployeeRuntimeDao;
        this.teamEmployeeDao = teamEmployeeRuntimeDao;
    }

    /**
     * Contract filtering applies only when isFilterByContract is true and contractId is above
     * zero; with a null or zero contractId, only the company and active conditions hold.
     */
    @NotNull
    public List findEmployees(int companyId, boolean isFilterByContract, @Nullable Integer contractId, @Nullable Integer subcontractorId) throws SQLException {
        QueryBuilder listBuilder = employeeDao.queryBuilder();
        Intrinsics.checkNotNullExpressionValue(listBuilder, "employeeRuntimeDao.queryBuilder()");
        Where where = listBuilder.where();
        where.eq("company_id", SelectArgUtils.intSelectArg(companyId)).and().eq("is_active", SelectArgUtils.booleanSelectArg(true));
        // ORMLite's join is an inner join, so it is added only when the company has team rows;
        // against an empty team set it would remove every employee.
        if (hasTeamEmployees(companyId)) joinTeamEmployees(companyId, listBuilder);
        if (isFilterByContract) {
            List employeeIds = new ArrayList();
            QueryBuilder queryBuilder = contractEmployeeDao.queryBuilder();
            Where queryWhere = queryBuilder.where();
            if (contractId != null && contractId.intValue() > 0) {
                queryWhere.eq("contractId", contractId);
                Iterable contractEmployees = queryBuilder.query();
                Intrinsics.checkNotNullExpressionValue(contractEmployees, "queryBuilder.query()");
                Collection employeeIdsFromContract = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(contractEmployees, 10));
                for (Object contractEmployee : contractEmployees)
                    employeeIdsFromContract.add(((ContractEmployees) contractEmployee).getEmployeeId());
                // distinct removes repeats, e.g. contract rows for employees 4, 4 and 7 give ids
                // [4, 7]; a contract with no linked employees makes the method return an empty
                // list without running the employee query.
                employeeIds.addAll(CollectionsKt.distinct(employeeIdsFromContract));
                // One clause per employee id, combined with OR below
                if (employeeIds.isEmpty()) return (List) CollectionsKt.emptyList();
                Iterator it = employeeIds.iterator();
                while (it.hasNext())
                    where.eq("_id", ((Number) it.next()).intValue());
                // or(n) folds the last n clauses pushed above, one per id, into one OR clause,
                // e.g. ids [4, 7] give _id = 4 OR _id = 7.
                Where secondaryWhere = where.or(employeeIds.size());
                where.and(where, secondaryWhere);
            }
        }
        listBuilder.orderBy("first_name", true);
        List employees = listBuilder.query();
        // A null query result is returned as an empty list, so callers always get a list.
        return (employees == null) ? (List) CollectionsKt.emptyList() : employees;
    }


    /**
     * Splits the stored string on commas and trims each part, then matches exactly, e.g. "view,
     * edit" yields ["view", "edit"], so "edit" is true but "ed" or "Edit" is false. An id with no
     * row fails the not-null check and throws instead of returning false.
     */
    public boolean hasPermission(@NotNull String permission, int employeeId) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        Object object = employeeDao.queryForId(employeeId);
        Intrinsics.checkNotNullExpressionValue(object, "employeeRuntimeDao.queryForId(employeeId)");
        Employee employee = (Employee) object;
        String permissions = employee.getPermissions();
        Intrinsics.checkNotNullExpressionValue(permissions, "employee.permissions");
        Iterable iterable = StringsKt.split(permissions, new String[]{","}, false, 0);
        Collection collection = (Collection) new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            String item = (String) iterator.next();
            collection.add(StringsKt.trim(item).toString());
        }
        return collection.contains(permission);
    }

    /**
     * Counts the team rows for the company without loading them; findEmployees uses this to decide
     * whether to join.
     */
    public boolean hasTeamEmployees(int companyId) throws SQLException {
        QueryBuilder queryBuilder = teamEmployeeDao.queryBuilder();
        queryBuilder.where().eq("company_id", SelectArgUtils.intSelectArg(companyId));
        queryBuilder.setCountOf(true);
        int count = (int) teamEmployeeDao.countOf(queryBuilder.prepare());
        return (count > 0);
    }

    public boolean existsById(int id) {
        // Checks for a row with this primary key, without loading the employee.
        return employeeDao.idExists(id);
    }

    /**
     * Mutates qb in place by adding an inner join to team rows of the company, so qb must be an
     * employee query that ORMLite can join to team employee rows.
     */
    public void joinTeamEmployees(int companyId, @NotNull QueryBuilder qb) throws SQLException {
        Intrinsics.checkNotNullParameter(qb, "qb");
        QueryBuilder teamEmployeeQb = teamEmployeeDao.queryBuilder();
        teamEmployeeQb.where().eq("company_id", SelectArgUtils.intSelectArg(companyId));
        qb.join(teamEmployeeQb);
    }

    /**
     * Unlike JobDao.findById, an unknown id does not return null: it fails the not-null check and
     * throws.
     */
    @NotNull
    public Employee findById(int id) {
        Object object = employeeDao.queryForId(id);
        Intrinsics.checkNotNullExpressionValue(object, "employeeRuntimeDao.queryForId(id)");
        return (Employee) object;
    }

    /**
     * Inserts or updates the row, then returns the same instance that was passed in.
     */
    @NotNull
    public Employee save(@NotNull Employee model) {
        Intrinsics.checkNotNullParameter(model, "model");
        employeeDao.createOrUpdate(model);
        return model;
    }
}
