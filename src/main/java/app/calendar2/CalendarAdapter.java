/*
 * Builds calendar grid cells that show each day number and, under it, a zero-padded count of the
 * current employee's viewable jobs starting that day. The constructor calls loadEventCounts once.
 * That method runs a grouped SQL query and fills dateCounts with keys taken from the epoch
 * milliseconds of each day. getView later looks each cell up by the same kind of key, so counts
 * are fixed when the adapter is built and are not reloaded afterwards. The optional Bundle narrows
 * the query by a job status list and an asset. getEmployee and getCompany lazily load and cache
 * the employee and company used as query filters.
 */
package app.calendar2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.calendar.BaseCalendarAdapter;
import app.data.store.DatabaseHelpers;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.SelectArg;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarAdapter extends BaseCalendarAdapter {
    private Employee employee;
    private Company company;
    /**
     * Raw map from a day's start in milliseconds (Long) to its job count (Integer), filled only by
     * loadEventCounts.
     */
    private HashMap dateCounts;

    /**
     * Query filter arguments. When this is null, the default status list applies and no asset
     * filter is added.
     */
    private final Bundle args;

    public CalendarAdapter(Context context, int month, int year, Map map, Bundle bundle) {
        super(context, month, year, map, null);
        this.dateCounts = new HashMap();
        args = bundle;
        // Runs the database query synchronously during construction, so counts exist before the
        // first getView.
        loadEventCounts();
    }


    /**
     * Joins one equality per id with OR: field "s" and ids [1, 6] give "s = 1 OR s = 6", and an
     * empty list gives an empty string. The caller wraps the result in parentheses so the ORs do
     * not mix with the surrounding ANDs.
     */
    private String buildOrClause(String fieldName, List idList){
        String clause = "";
        for(int i = 0; i<idList.size();i++){
            clause += fieldName + " = " + idList.get(i);
            if(i!=idList.size()-1){
                clause += " OR ";
            }
        }
        return clause;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView = convertView;
        // Inflates only when the grid has no recycled cell. Recycled cells keep their earlier
        // state, which is why text color, visibility and background are reset below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cellView = inflater.inflate(R.layout.simple_custom_calendar_view, null);
        }
        TextView tv1 = (TextView) cellView.findViewById(R.id.calendarDate);

        TextView amountOfJobs =(TextView) cellView.findViewById(R.id.amountOfJobs);

        // Hidden by default and shown only when a positive count is found, so a recycled cell
        // never keeps a previous date's number.
        amountOfJobs.setVisibility(View.INVISIBLE);




        tv1.setTextColor(Color.BLACK);
        amountOfJobs.setTextColor(Color.BLACK);

        DateTime cellDate = (DateTime) this.dates.get(position);
        int month = cellDate.getMonth();
        int i = this.month;
        if (month != i) {
            // em outro mes cinza
            tv1.setTextColor(this.resources.getColor(R.color.caldroid_darker_gray));
            amountOfJobs.setTextColor(this.resources.getColor(R.color.caldroid_darker_gray));
        }

        tv1.setText("" + cellDate.getDay());

        // The key is the cell date's instant in the device's default time zone. It only matches
        // when the key stored by loadEventCounts denotes the same instant.
        if(dateCounts != null && dateCounts.containsKey(cellDate.getMilliseconds(TimeZone.getDefault()))){
           int dataCount = (int)dateCounts.get(cellDate.getMilliseconds(TimeZone.getDefault()));
           if(dataCount>0){
              amountOfJobs.setVisibility(View.VISIBLE);
              // Pads single digits to two characters: a count of 3 shows "03", and 12 shows "12".
              if(dataCount<=9){
                  amountOfJobs.setText("0"+dataCount);
              } else {
                  amountOfJobs.setText(""+dataCount);
              }
           }
        }



        // Apply the background color set for this date, if any
        applyDateBackground(cellDate, tv1, cellView);

        return cellView;
    }

    /**
     * Derived lazily from the employee. It stays null if no employee loads, and once set it is
     * never recomputed.
     */
    protected Company getCompany(){
        if(this.company == null && getEmployee()!=null){
            this.company = getEmployee().getCompany();
        }
        return this.company;
    }





    public void loadEventCounts() {
        try {
            String sql;

            SelectArg company_id = new SelectArg();
            company_id.setValue(getCompany().getID());

            SelectArg employee_id = new SelectArg();
            employee_id.setValue(getEmployee().getID());

            ArrayList<Integer> statues = new ArrayList<Integer>();
            statues.add(1);
            statues.add(6);
            statues.add(5);
            statues.add(15);
            statues.add(3);

            // A "statues" entry replaces the whole default list rather than adding to it.
            if(args != null && args.containsKey("statues")){
                statues = args.getIntegerArrayList("statues");
            }


            String assetFilter = "";
            if(args != null && args.containsKey("asset_id")){
                int asset_id = args.getInt("asset_id");
                assetFilter = " AND (jobs.asset_id ="+asset_id+" )";
            }

            String statusClause = buildOrClause("jobs.job_status_id",statues);

            // Groups the filtered jobs by the date part of start_date_time, giving one row per day
            // shaped as [yyyy-MM-dd, count].
            sql = "select strftime('%Y-%m-%d', jobs.start_date_time) as mydate, count(*) as c from " +
                    "jobs" +
                    " where company_id =" + company_id + " AND employee_id =" + employee_id  + " AND viewable = 1 AND ("+statusClause+" )" + assetFilter + " group by mydate";

            GenericRawResults<String[]> rawResults = DatabaseHelpers.getDefaultHelper().getJobDao().queryRaw(sql);
            List<String[]> resultArray = rawResults.getResults();

            for(int i=0; i<resultArray.size(); i++) {
                String[] row = resultArray.get(i);
                if(row!=null){
                    String date = row[0];
                    int count = Integer.parseInt(row[1]);
                    // Appends a zero time to the day string, so every job on the same day maps to
                    // one shared key.
                    Date dateC = DateTimeUtils.parseDateTime(date + " 00:00:00");
                    this.dateCounts.put(dateC.getTime(), count);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded once from the employee id stored in preferences and cached for later calls.
     */
    protected Employee getEmployee() {
        if (employee == null) {
            int employeeId = AppPreferences.getEmployeeId(context);
            employee = (Employee) DatabaseHelpers.getDefaultHelper().getEmployeeDao().queryForId(employeeId);
        }
        return employee;
    }

    /**
     * The background comes from extraData keyed by DateTime. A stored drawable must be a
     * ColorDrawable, or the cast throws.
     */
    protected void applyDateBackground(DateTime date, TextView dateView, View cellView){
        // Reset first so a recycled cell with no configured background does not keep the previous
        // date's color.
        cellView.setBackgroundColor(Color.TRANSPARENT);
        dateView.setBackgroundColor(Color.TRANSPARENT);
        HashMap backgroundForDateTimeMap = (HashMap)extraData.get("_backgroundForDateTimeMap");
        if (backgroundForDateTimeMap != null) {
            Drawable backgroundDrawable = (Drawable)backgroundForDateTimeMap.get(date);
            if (backgroundDrawable != null) {
                ColorDrawable cd = (ColorDrawable)backgroundDrawable;
                cellView.setBackgroundColor(cd.getColor());
                dateView.setBackgroundColor(cd.getColor());
            }

        }
    }


}
