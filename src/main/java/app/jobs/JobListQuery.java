/*
 * Builds the job-list filter for one employee in two parallel forms. execute and countRows use an
 * ORMLite QueryBuilder, while buildSelection, getSelectionArgs and getOrderByClause produce raw
 * SQL pieces for callers that run the query themselves. Both forms filter on the employee's
 * company, a set of job statuses, the employee and the viewable flag. Optional filters cover an
 * asset, a JobDateRange, a contract and a subcontractor, and both forms refresh the company to
 * read its contract flag. An asset clears the dateRange field, so the date filter stays off for
 * every later call on the same instance.
 */
package app.jobs;

import android.content.Context;

import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.data.store.DatabaseHelpers;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class JobListQuery {

    /**
     * Raw list of Integer status ids; the list-taking constructor stores the caller's list itself
     * rather than a copy.
     */
    private List statusIds = new ArrayList<>();
    /**
     * Shared accumulator for the raw-SQL path. buildSelection appends to it on every call, while
     * getSelectionArgs only fills it when empty. Calling buildSelection first and then
     * getSelectionArgs therefore returns arguments in placeholder order, and each further
     * buildSelection call appends another full set.
     */
    private List args = new ArrayList();
    private JobSortOrder sortOrder;
    private Employee employee;
    private Asset asset;
    private Context context;
    private JobDateRange dateRange;
    private Integer contractId;
    private Integer subContractorId;

    /**
     * The shorter constructors delegate with null for date range, asset, contract and
     * subcontractor as applicable.
     */
    public JobListQuery(Context context, Employee employee, JobStatus jobStatus, JobSortOrder sortoder) {
        this(context, employee, jobStatus, sortoder, null);
    }

    public JobListQuery(Context context, Employee employee, JobStatus jobStatus, JobSortOrder sortoder, Asset asset) {
        this(context, employee, jobStatus, sortoder, null, asset, null, null);
    }

    public JobListQuery(Context context, Employee employee, JobStatus jobStatus, JobSortOrder sortoder, JobDateRange dateRange, Asset asset, Integer contractId, Integer subContractorId) {
        this.employee = employee;
        this.context = context;
        // A single status is wrapped into the id list so both query paths handle one or many
        // statuses the same way.
        this.statusIds.add(jobStatus.getID());
        this.sortOrder = sortoder;
        this.asset = asset;
        this.dateRange = dateRange;
        this.contractId = contractId;
        this.subContractorId = subContractorId;
    }

    public JobListQuery(Context context, Employee employee, List jobStatuses, JobSortOrder sortoder, JobDateRange dateRange, Asset asset, Integer contractId, Integer subContractorId) {
        this.employee = employee;
        this.context = context;
        this.statusIds = jobStatuses;
        this.sortOrder = sortoder;
        this.asset = asset;
        this.dateRange = dateRange;
        this.contractId = contractId;
        this.subContractorId = subContractorId;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * ORMLite's Where keeps clauses on a stack: each eq pushes one, and or(n) and and(n) pop the
     * last n and push their combination. Each optional filter below is therefore pushed and
     * immediately folded into the running clause with and(2).
     */
    private QueryBuilder buildQuery() throws SQLException {

        QueryBuilder queryBuilder = DatabaseHelpers.getHelperForContext(getContext()).getJobDao().queryBuilder();

        // Refreshes the company from the database so getContractEnabled reflects stored data; an
        // SQLException here propagates out of buildQuery.
        employee.getCompany().refresh();
        if (employee.getCompany().getContractEnabled()) {
            QueryBuilder contractQuery = DatabaseHelpers.getHelperForContext(getContext()).getContractDao().queryBuilder();
            contractQuery.where().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            // join is an inner join, so with contracts enabled only jobs linked to a non-deleted
            // contract and a non-deleted subcontractor remain.
            queryBuilder.join(contractQuery);

            QueryBuilder subcontractorQuery = DatabaseHelpers.getHelperForContext(getContext()).getSubcontractorDao().queryBuilder();
            subcontractorQuery.where().eq("is_deleted", SelectArgUtils.booleanSelectArg(false));
            queryBuilder.join(subcontractorQuery);
        }

        Where where = queryBuilder.where();
        where.eq("company_id", SelectArgUtils.objectSelectArg(employee.getCompany()));

        Iterator statusIterator = this.statusIds.iterator();

        // Each status id pushes one equality clause. With ids [2, 5], the or(2) below pops both
        // and pushes (status = 2 OR status = 5), and and(2) then joins that with the company
        // clause.
        while (statusIterator.hasNext()) {
            Integer id = (Integer)statusIterator.next();
            where.eq("job_status_id", SelectArgUtils.intSelectArg(id));
        }


        where.or(statusIds.size());
        where.and(2);
        where.and();
        where.eq("employee_id", SelectArgUtils.objectSelectArg(employee.getID())).and().eq("viewable", Boolean.TRUE);

        // Address, customer and project-name sorts need a left join to the related table, which
        // keeps jobs with no related row; that table's orderByRaw is merged into the job query.
        // The CASE sorts null names as 'ZZZZZZZZZZZ' so they come last, and COLLATE NOCASE ignores
        // letter case.
        boolean sortingByAddress = sortOrder.getSortColumn().equals("address_id");
        boolean sortingByCustomer = sortOrder.getSortColumn().equals("customer_id");
        boolean sortingByAssetIdentifier = sortOrder.getSortColumn().equals("order_by_asset_identifier");
        boolean sortingByProjectName = sortOrder.getSortColumn().equals("order_by_project_name");

        QueryBuilder addressQueryBuilder = DatabaseHelpers.getHelperForContext(getContext()).getAddressDao().queryBuilder();
        if (sortingByAddress) {
            addressQueryBuilder.orderByRaw("CASE WHEN address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE address_line_1 END COLLATE NOCASE");
            queryBuilder.leftJoin(addressQueryBuilder);
        }

        QueryBuilder customerQueryBuilder = DatabaseHelpers.getHelperForContext(getContext()).getCustomerDao().queryBuilder();
        if (sortingByCustomer) {
            customerQueryBuilder.orderByRaw("CASE WHEN name IS NULL THEN 'ZZZZZZZZZZZ' ELSE name END COLLATE NOCASE");
            queryBuilder.leftJoin(customerQueryBuilder);
        }

        QueryBuilder projectQueryBuilder = DatabaseHelpers.getHelperForContext(getContext()).getProjectDao().queryBuilder();
        if(sortingByProjectName) {
            projectQueryBuilder.orderByRaw("CASE WHEN name IS NULL THEN 'ZZZZZZZZZZZ' ELSE name END COLLATE NOCASE");
            queryBuilder.leftJoin(projectQueryBuilder);
        }

        // Any other sort column is passed to orderBy as a jobs column name, with the direction
        // taken from JobSortOrder.
        if (!sortingByCustomer && !sortingByAddress && !sortingByAssetIdentifier && !sortingByProjectName) {
            queryBuilder.orderBy(sortOrder.getSortColumn(), sortOrder.isAscending());
        }


        // Clearing the field rather than a local means buildSelection and getSelectionArgs on this
        // instance also ignore the date range.
        if (asset != null) {
            //override date selection when asset is selected
            dateRange = null;

            where.eq("asset_id", asset);
            where.and(2);
        }

        if (dateRange != null) {
            // A null range, from a period outside 1 to 6, adds no date condition.
            JobDateRange.CalendarRange range = dateRange.resolveRange(context);

            if (range != null) {

                Date startDate = range.getStart().getTime();
                Date endDate = range.getEnd().getTime();

                where.between("start_date_time", SelectArgUtils.objectSelectArg(startDate), SelectArgUtils.objectSelectArg(endDate));
                where.and(2);
            }
        }
        // -1 is handled like null and adds no contract condition; the same rule applies to the
        // subcontractor below.
        if (contractId != null && contractId != -1) {
            where.eq("contract_id", SelectArgUtils.intSelectArg(contractId));
            where.and(2);
        }

        if (subContractorId != null && subContractorId != -1) {
            where.eq("subContractor_id", SelectArgUtils.intSelectArg(subContractorId));
            where.and(2);
        }
        return queryBuilder;
    }

    /**
     * An SQLException is printed and turned into an empty list, so callers see a failed query the
     * same as no matching jobs.
     */
    public List execute() {
        List results = null;
        try {
            results = buildQuery().query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList();
        }
        return results;
    }
    //-------------------------------------------------------------
    //  Master Query Builder
    //-------------------------------------------------------------
    public String buildSelection() {

        //company
        this.args.add(String.valueOf(employee.getCompany().getID()));
        // Placeholders and args must be appended in the same order. With statuses [2, 5], no
        // asset, contracts off and no date range, the result is (jobs.company_id = ? AND
        // (jobs.job_status_id = ? OR jobs.job_status_id = ?) AND jobs.employee_id = ?) AND
        // jobs.viewable = ? with args [companyId, 2, 5, employeeId, 1].
        String builtSelection = "(jobs.company_id = ? AND ";

        // job status
        if (statusIds != null && statusIds.isEmpty() == false) {
            // All ids are matched with OR; with none, no status condition is added.
            builtSelection += "(";
            for (int i = 0; i < statusIds.size(); i++) {
                builtSelection += (i == 0 ? "" : " OR ") + "jobs.job_status_id = ?";
                this.args.add(String.valueOf(statusIds.get(i)));// add status id
            }
            builtSelection += ") AND ";
        }

        //asset
        if (asset != null) {
            //override date selection when asset is selected
            dateRange = null;

            builtSelection += "jobs.asset_id = ? AND ";
            this.args.add(String.valueOf(asset.getId()));
        }

        Company company = employee.getCompany();

        try {
            // If the refresh fails, the error is printed and the company's in-memory contract flag
            // is used as is.
            company.refresh();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if(company.getContractEnabled()){
            builtSelection += "contracts_is_deleted = ? AND ";
            // All arguments are strings, so false is passed as 0 here and true as 1 for viewable.
            this.args.add(String.valueOf(0));

            builtSelection += "subcontractors_is_deleted = ? AND ";
            this.args.add(String.valueOf(0));
        }

//          emp
        builtSelection += "jobs.employee_id = ?) AND ";
        this.args.add(String.valueOf(employee.getID()));
//          viewable
        builtSelection += "jobs.viewable = ?";
        this.args.add(String.valueOf(1));

        if (dateRange != null) {
            JobDateRange.CalendarRange range = dateRange.resolveRange(context);

            if (range != null) {

                Date startDate = range.getStart().getTime();
                Date endDate = range.getEnd().getTime();

                // Locale.US keeps the formatted digits ASCII whatever the device locale; times are
                // formatted in the default time zone.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                // Wraps everything built so far in parentheses before ANDing the BETWEEN, so the
                // two date args follow the viewable arg in placeholder order.
                builtSelection = "(" + builtSelection + " AND jobs.start_date_time BETWEEN ? AND ?)";
                this.args.add(String.valueOf(sdf.format(startDate)));
                this.args.add(String.valueOf(sdf.format(endDate)));
            }
        }

        if(contractId != null && contractId != -1){
            builtSelection += " AND jobs.contract_id = ?";
            this.args.add(String.valueOf(contractId));
        }

        if(subContractorId != null && subContractorId != -1){
            builtSelection += " AND jobs.subContractor_id = ?";
            this.args.add(String.valueOf(subContractorId));
        }

        return builtSelection;
    }

    public List getSelectionArgs() {
        // Fills the list only when it is empty, which means buildSelection has not run. The order
        // is company, status ids (both when there are exactly two, otherwise only the first),
        // asset, employee, viewable, the date pair, then two zeros when contracts are enabled.
        // Otherwise the list built by buildSelection is returned unchanged.
        if (this.args.isEmpty()) {

            this.args.add(String.valueOf(employee.getCompany().getID()));
            // job status
            if (statusIds != null && statusIds.size() == 2) {
                this.args.add(String.valueOf(statusIds.get(0)));// add status id
                this.args.add(String.valueOf(statusIds.get(1)));// add status id
            } else if (statusIds != null && statusIds.isEmpty() == false) {
                this.args.add(String.valueOf(statusIds.get(0)));// add status id
            }

            //asset
            if (asset != null) {
                //override date selection when asset is selected
                dateRange = null;

                this.args.add(String.valueOf(asset.getId()));
            }
            this.args.add(String.valueOf(employee.getID()));
            this.args.add(String.valueOf(1));

            if (dateRange != null) {
                JobDateRange.CalendarRange range = dateRange.resolveRange(context);

                if (range != null) {

                    Date startDate = range.getStart().getTime();
                    Date endDate = range.getEnd().getTime();

                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    this.args.add(String.valueOf(sdf.format(startDate)));
                    this.args.add(String.valueOf(sdf.format(endDate)));
                }
            }

            try {
                employee.getCompany().refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if(employee.getCompany().getContractEnabled()){
                this.args.add(String.valueOf(0));
                this.args.add(String.valueOf(0));
            }
        }

        // Returns the field itself, so changes a caller makes to it are seen by later calls.
        return this.args;
    }

    /**
     * The named cases always sort ascending whatever isAscending says. They reference the
     * customers, addresses, assets and projects tables, which the surrounding SQL must join.
     */
    public String getOrderByClause() {
        //order by clause
        switch (this.sortOrder.getSortColumn()) {
            case "customer_id":
                return " ORDER BY CASE WHEN customers.name IS NULL THEN 'ZZZZZZZZZZZ' ELSE customers.name END COLLATE NOCASE";
            case "address_id":
                return " ORDER BY CASE WHEN addresses.address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE addresses.address_line_1 END COLLATE NOCASE";
            case "asset_id":
                return " ORDER BY CASE WHEN assets.name IS NULL THEN 'ZZZZZZZZZZZ' ELSE assets.name END COLLATE NOCASE";
            case "order_by_asset_identifier":
                return " ORDER BY CASE WHEN assets.identifier IS NULL THEN 'ZZZZZZZZZZZ' ELSE assets.identifier END COLLATE NOCASE";
            case "order_by_project_name":
                return " ORDER BY CASE WHEN projects.name IS NULL THEN 'ZZZZZZZZZZZ' ELSE projects.name END COLLATE NOCASE";
            default:
                // Other columns are taken from the jobs table; sort mode 6, for example, gives "
                // ORDER BY jobs.created_on DESC".
                String orderBy = " ORDER BY jobs.";
                boolean ascending = this.sortOrder.isAscending();
                orderBy += this.sortOrder.getSortColumn();

                if (ascending == true) {
                    orderBy += " ASC";
                } else {
                    orderBy += " DESC";
                }

                return orderBy;
        }
    }

    public int countRows() {


        try {
            QueryBuilder queryBuilder = buildQuery();

            // setCountOf turns the same filtered query into a COUNT(*), so the count follows the
            // execute filters. The long result is narrowed to int, and a failure yields 0.
            queryBuilder.setCountOf(true);

            return (int) DatabaseHelpers.getHelperForContext(getContext()).getJobDao().countOf(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
