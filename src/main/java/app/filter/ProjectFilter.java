/*
 * Holds the project list's filter choice and ordering and turns them into SQL fragments, bind
 * values and a title. filterType picks the column condition returned by getFilterClause.
 * filterValue is either the id bound to that condition's single placeholder or, for date filters,
 * a range index that buildDateRange expands into the two epoch-second bounds returned by
 * startMillisText and endMillisText. orderingIndex selects the label used by buildTitle, and the
 * static sortClauses array holds the ORDER BY texts. The inner DateRange only converts two
 * Calendar values to seconds.
 */
package app.filter;

import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.query.AddressQuery;
import com.garreno.teltalio.models.query.CustomerQuery;
import com.garreno.teltalio.models.query.JobProjectQuery;

import java.util.Calendar;

public class ProjectFilter {

    public static String sortClauses[] = {

            // Ascending namesort is sorted by name
            " ORDER BY projects.name COLLATE NOCASE ASC",

            // ASC: projects identifier ordering is sorted by identifier
            " ORDER BY projects.identifier COLLATE NOCASE ASC",

            // ASC: Sort first by status name and then by name
            " ORDER BY project_status_name ASC,projects.name COLLATE NOCASE ASC",

            // ASC start date sort first by date start then by name
            " ORDER BY CASE WHEN projects.date_start IS 0 THEN 999999999999 ELSE projects.date_start END COLLATE NOCASE ASC,projects.name COLLATE NOCASE ASC",

            // end date sort first by date due then by name
            " ORDER BY CASE WHEN projects.date_due IS 0 THEN 999999999999 ELSE projects.date_due END COLLATE NOCASE ASC,projects.name COLLATE NOCASE ASC",

            // location ASC so first by address then by name
            " ORDER BY CASE WHEN addresses.address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE addresses.address_line_1 END COLLATE NOCASE ASC,projects.name COLLATE NOCASE ASC",

            // customer name ascending sort order
            " ORDER BY CASE WHEN customers_name IS NULL THEN 'ZZZZZZZZZZZ' ELSE  customers_name END COLLATE NOCASE ASC,projects.name COLLATE NOCASE ASC",

            // Descending namesort is sorted by name
            " ORDER BY projects.name COLLATE NOCASE DESC",

            // DESC: projects identifier ordering is sorted by identifier
            " ORDER BY projects.identifier COLLATE NOCASE DESC",

            // DESC: Sort first by status name and then by name
            " ORDER BY project_status_name DESC, projects.name COLLATE NOCASE ASC",

            // sort by start by date then by name
            " ORDER BY CASE WHEN projects.date_start IS 0 THEN 999999999999 ELSE projects.date_start END COLLATE NOCASE DESC, projects.name COLLATE NOCASE ASC",

            // date due sort by date then by name
            " ORDER BY CASE WHEN projects.date_due IS 0 THEN 999999999999 ELSE projects.date_due END COLLATE NOCASE DESC, projects.name COLLATE NOCASE ASC",

            // location sort first then name
            " ORDER BY CASE WHEN addresses.address_line_1 IS NULL THEN 'ZZZZZZZZZZZ' ELSE addresses.address_line_1 END COLLATE NOCASE DESC, projects.name COLLATE NOCASE ASC",

            // customer name sort first then name
            " ORDER BY CASE WHEN customers_name IS NULL THEN 'ZZZZZZZZZZZ' ELSE  customers_name END COLLATE NOCASE DESC, projects.name COLLATE NOCASE ASC"
    };

    /**
     * getFilterClause handles values 1 to 5: 1 filters by company status, 2 by address, 3 by
     * customer, 4 by start date and 5 by due date; 0 and any other value add no condition.
     */
    private int filterType;
    /**
     * Holds an id for filter types 1 to 3, or a date range index from 0 to 3 for types 4 and 5.
     */
    private int filterValue;
    private int orderingIndex;

    public ProjectFilter(int filterType,int filterValue,int orderingIndex){

        this.filterType = filterType;
        this.filterValue = filterValue;
        this.orderingIndex = orderingIndex;
    }

    public int getFilterValue(){

        return this.filterValue;
    }

    /**
     * Returns seconds, not milliseconds, as text: the start of the range chosen by filterValue,
     * recomputed from the current clock on each call.
     */
    public String startMillisText(){
        DateRange dateRange = this.buildDateRange();
        return String.valueOf(dateRange.getStartSeconds());
    }

    /**
     * Bind value for the single placeholder used by filter types 1 to 3.
     */
    public String filterValueText(){
        return String.valueOf(this.filterValue);
    }

    /**
     * The clause starts with AND, so it must follow an existing WHERE condition. Types 1 to 3 take
     * one bind value; types 4 and 5 take two, the lower start bound then the end bound, as BETWEEN
     * requires. Every other type gives an empty string.
     */
    public String getFilterClause(){

        String sFilterClause = "";
        switch(this.filterType){
            case 1:
                sFilterClause = "AND projects.project_company_status_id = ? ";
                break;
            case 2:
                sFilterClause = "AND projects.address_id = ? ";
                break;
            case 3:
                sFilterClause = "AND projects.customer_id = ? ";
                break;
            case 4:
                sFilterClause = "AND (projects.date_start BETWEEN ? AND ?) ";
                break;
            case 5:
                sFilterClause = "AND (projects.date_due BETWEEN ? AND ?) ";
                break;
            default:
                break;
        }
        return sFilterClause;
    }

    public String buildTitle(Context context, Company company){

        String sFilterAction = "";
        String sFilterValue = "";
        String sProjectListTitle;
        // The filter label is taken from the project_filter array by filterType, and the ordering
        // label from project_orderings_labels by orderingIndex, so both indexes must be within
        // those arrays.
        String[] filtersArray = context.getResources().getStringArray(R.array.project_filter);
        String[] sortLabelsArray = context.getResources().getStringArray(R.array.project_orderings_labels);
        String orderedBy = context.getString(R.string.project_list_ordered_by,sortLabelsArray[this.orderingIndex]);

        sFilterAction = filtersArray[this.filterType];
        String[] datesLabelsArray = context.getResources().getStringArray(R.array.project_filter_dates);

        switch(this.filterType){
            case 0:
                // All project, show No filter value
                sFilterAction = "";
                break;
            case 1:
                JobProjectQuery jobProjectQuery = new JobProjectQuery(company);
                // A failed status lookup, including a null result, is logged and leaves only the
                // filter label.
                try{
                    sFilterValue = " (" + jobProjectQuery.getProjectStatusById(this.filterValue).getName() + ")";
                } catch(Exception pe){

                    pe.printStackTrace();
                    sFilterValue = "";
                }
                break;
            case 2:
                try{
                    AddressQuery addressQuery = new AddressQuery();
                    Address address = addressQuery.getAddressById(this.filterValue);
                    // A missing address leaves the value blank while the filter label stays.
                    if(null != address){
                        sFilterValue = " (" + address.getAddressLine1() + ")";
                    }
                }catch(Exception pe){
                    pe.printStackTrace();
                    sFilterValue = "";
                }
                break;
            case 3:
                try{
                    CustomerQuery customerQuery = new CustomerQuery(company);
                    Customer customer = customerQuery.getCustomerById(this.filterValue);
                    if(null != customer){
                        sFilterValue = " (" + customer.getName() + ")";
                    }
                }catch(Exception pe){
                    pe.printStackTrace();
                    sFilterValue = "";
                }
                break;
            case 4:
                // For date filters, filterValue indexes project_filter_dates, the same index that
                // buildDateRange uses.
                sFilterValue = " (" + datesLabelsArray[this.filterValue] + ")";
                break;
            case 5:
                sFilterValue = " (" + datesLabelsArray[this.filterValue] + ")";
                break;
            default:
                break;
        }

        sFilterAction = sFilterAction + sFilterValue;
        // Example: a customer filter on a customer named North Yard gives the filter label
        // followed by (North Yard), which is passed with the ordering text to
        // project_list_filtered_by. With no filter, only the ordering text is returned.
        if(!sFilterAction.equals("")){
            sProjectListTitle = context.getString(R.string.project_list_filtered_by,sFilterAction,orderedBy);
        } else {
            sProjectListTitle = orderedBy;
        }

        return sProjectListTitle;
    }

    public String endMillisText(){
        DateRange dateRange = this.buildDateRange();
        return String.valueOf(dateRange.getEndSeconds());
    }

    /**
     * Builds local-time bounds from the current clock; any filterValue outside 0 to 3 returns
     * null.
     */
    private DateRange buildDateRange(){
        Calendar from;
        Calendar to;
        DateRange dtList = null;
        switch(filterValue){
            case 0:
                // today
                from = Calendar.getInstance();
                from.add(Calendar.DATE, -1);
                from.set(Calendar.HOUR_OF_DAY, 23);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);

                // Ends at 23:59:59 of the current day; adding 0 days leaves the date unchanged.
                to =  Calendar.getInstance();
                to.add(Calendar.DATE, 0);
                to.set(Calendar.HOUR_OF_DAY, 23);
                to.set(Calendar.MINUTE, 59);
                to.set(Calendar.SECOND, 59);
                to.set(Calendar.MILLISECOND, 59);

                dtList = new DateRange(from,to);

                break;
            case 1:
                from = Calendar.getInstance();
                // Day 2 is Calendar.MONDAY, so the range runs from Monday 00:00 of the current
                // week, as the default locale defines it, to 23:59:59 on the Sunday six days
                // later.
                from.set(Calendar.DAY_OF_WEEK, 2);
                from.set(Calendar.HOUR_OF_DAY, 0);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);

                to = Calendar.getInstance();
                to.set(Calendar.DAY_OF_WEEK, 2);
                to.set(Calendar.HOUR_OF_DAY, 23);
                to.set(Calendar.MINUTE, 59);
                to.set(Calendar.SECOND, 59);
                to.set(Calendar.MILLISECOND, 59);
                to.add(Calendar.DAY_OF_WEEK,6);

                dtList = new DateRange(from,to);

                break;
            case 2:
                from = Calendar.getInstance();
                // Month range from day 1 to the last day given by getActualMaximum, for example 30
                // in a 30-day month.
                from.set(Calendar.DAY_OF_MONTH, 1);
                from.set(Calendar.HOUR_OF_DAY, 1);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);
                to = Calendar.getInstance();
                to.set(Calendar.DAY_OF_MONTH, from.getActualMaximum(Calendar.DAY_OF_MONTH));
                to.set(Calendar.HOUR_OF_DAY, 23);
                to.set(Calendar.MINUTE, 59);
                to.set(Calendar.SECOND, 59);
                to.set(Calendar.MILLISECOND, 59);

                dtList = new DateRange(from,to);
                break;
            case 3:
                from = Calendar.getInstance();
                // Year range from day 1 to getActualMaximum(DAY_OF_YEAR), which is 365 or 366.
                from.set(Calendar.DAY_OF_YEAR, 1);
                from.set(Calendar.HOUR_OF_DAY, 1);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                from.set(Calendar.MILLISECOND, 0);
                to = Calendar.getInstance();
                to.set(Calendar.DAY_OF_YEAR, to.getActualMaximum(Calendar.DAY_OF_YEAR));
                to.set(Calendar.HOUR_OF_DAY, 23);
                to.set(Calendar.MINUTE, 59);
                to.set(Calendar.SECOND, 59);
                to.set(Calendar.MILLISECOND, 59);

                dtList = new DateRange(from,to);
                break;

            default:
                break;
        }

        return dtList;
    }


    /**
     * True for the start and due date filters, whose clauses need the two second bounds rather
     * than filterValueText.
     */
    public boolean isDateFilter(){
        return  4 == filterType || 5 == filterType;
    }

    public int getFilterType() {return filterType;}
    public int getOrderingIndex() {return this.orderingIndex;}

    /**
     * Setters only change state; the clause, bind values and title are recomputed on the next
     * call.
     */
    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
    public void setOrderingIndex(int orderingIndex) {
        this.orderingIndex = orderingIndex;
    }


    class DateRange {

        Calendar start;
        Calendar end;
        DateRange(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
        }
        long getStartSeconds()
        {
            // Integer division truncates: 1700000000999 ms gives 1700000000 s.
            return this.start.getTimeInMillis() / 1000L;
        }
        long getEndSeconds()
        {
            return this.end.getTimeInMillis() / 1000;
        }
    }

}
