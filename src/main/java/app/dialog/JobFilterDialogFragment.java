/*
 * Lets the user pick a job filter and a job ordering, saves them in AppPreferences, and reports
 * them to the host activity through OnFilterSelectedListener. Filter spinner position 5 is a date
 * filter. Its day, month and year are loaded in onAttach, kept in fields, and shown in the label.
 * The calendar button opens a CalendarFragment. Picking a date there saves the date and filter 5
 * right away, notifies the host, and refreshes the label without waiting for OK. onAttach must run
 * before onCreateDialog, because the label text uses the date fields it loads.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.JobOrderingSpinnerAdapter;
import app.calendar.DateSelectListener;
import app.calendar2.CalendarFragment;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;

import app.logging.DebugLog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class JobFilterDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageButton calendarButton;
    /**
     * Kept so a second button tap can see whether a calendar is already showing.
     * refreshFilterLabel only acts once this has been created.
     */
    private CalendarFragment datePickerDialog;
    private TextView filterByText;
    private Spinner orderSpinner;
    private Spinner filterSpinner;
    /**
     * Holds the ordering ordinal as stored in preferences, not a spinner position. It is sent
     * unchanged when a date pick notifies the host.
     */
    private int orderSelection = 0;
    private OnFilterSelectedListener filterListener;
    /**
     * The month is held 1-based, from 1 to 12. The label prints the parts without zero padding, so
     * month 3 and day 7 appear as "-3-7".
     */
    private int selectedDay = 0;
    private int selectedMonth = 0;
    private int selectedYear = 0;

    /**
     * position is the filter spinner index, where 5 means the date filter. order is the ordinal
     * that the ordering adapter's getOrdinal maps a spinner position to.
     */
    public interface OnFilterSelectedListener {
        void onFilterChanged(int position, int order);
    }

    /**
     * Called after a date pick. It closes the calendar and re-selects the saved filter, which the
     * date callback has just set to 5. That also fires onItemSelected, and then the date label is
     * written explicitly.
     */
    public void refreshFilterLabel() {
        //hide calendar and update filter TXT
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
            filterSpinner.setSelection(AppPreferences.getJobFiltering(getActivity()));
            filterByText.setText(getActivity().getString(R.string.filter_by_title) +
                    selectedYear + "-" + selectedMonth + "-" + selectedDay);
        }
    }

    /**
     * Loads the saved date before the dialog is built. The host activity must implement
     * OnFilterSelectedListener, or attaching throws a ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        selectedDay = AppPreferences.getFilterDay(getActivity());
        selectedMonth = AppPreferences.getFilterMonth(getActivity());
        selectedYear = AppPreferences.getFilterYear(getActivity());
        try {
            filterListener = (OnFilterSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFilterSelectedListener");
        }
    }

    @Override
    public void onClick(View view) {
        // Runs when a date is chosen in the calendar. It updates the fields and preferences,
        // selects the date filter, and notifies the host.
        DateSelectListener callback = new DateSelectListener() {
            @Override
            public void onDateSelected(Date sdate, View v) {
                try {
                    DebugLog.log("RW", "date selected " + DateTimeUtils.formatDate(DateTimeUtils.toEpochSeconds(sdate)));
                    Calendar cal = DateTimeUtils.toCalendar(sdate);
                    selectedDay = cal.get(Calendar.DAY_OF_MONTH);
                    // Calendar.MONTH is zero-based, so January gives 0 and is stored as 1. The
                    // month - 1 further down converts it back.
                    selectedMonth = cal.get(Calendar.MONTH) + 1; //start at zero
                    selectedYear = cal.get(Calendar.YEAR);
                    AppPreferences.setFilterDay(getActivity(), selectedDay);
                    AppPreferences.setFilterMonth(getActivity(), selectedMonth);
                    AppPreferences.setFilterYear(getActivity(), selectedYear);
                    // Saving filter 5 and notifying immediately means a date pick applies even if
                    // the user later presses Cancel in this dialog.
                    AppPreferences.setJobFiltering(getActivity(), 5);
                    filterListener.onFilterChanged(5, orderSelection);
                    refreshFilterLabel();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };

        // Rebuilds the saved filter date from preferences. The 1-based month is turned back into
        // Calendar's zero-based month.
        int day = AppPreferences.getFilterDay(getActivity());
        int month = AppPreferences.getFilterMonth(getActivity());
        int year = AppPreferences.getFilterYear(getActivity());
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        Date date = DateTimeUtils.toDate(calendar);
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("year", year);
        args.putString("dialogTitle", null) ;

        // When a calendar dialog is already showing, the tap does nothing, so repeated taps don't
        // stack calendars.
        if (this.datePickerDialog != null && this.datePickerDialog.getDialog() != null &&
                this.datePickerDialog.getDialog().isShowing()) {
            //already shown
        } else { //new calendar
            this.datePickerDialog = new CalendarFragment();
            this.datePickerDialog.setDateSelectListener(callback);
            this.datePickerDialog.setArguments(args);
            // Two decorations are set: selected_blue on the current date-time, and accent on the
            // saved filter date.
            Drawable drawable1 = androidx.core.content.ContextCompat.getDrawable(Teltalio.getAppContext(), R.color.selected_blue);
            Drawable drawable2 = androidx.core.content.ContextCompat.getDrawable(Teltalio.getAppContext(), R.color.accent);
            this.datePickerDialog.setDateDecoration(drawable1, DateTimeUtils.parseDateTime( DateTimeUtils.nowDateTime()));
            this.datePickerDialog.setDateDecoration(drawable2, date);
            // The calendar is shown through the activity's fragment manager, not this fragment's
            // child manager, under the tag "TAG".
            this.datePickerDialog.show(getActivity().getSupportFragmentManager(), "TAG");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.change_filter));
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_by, null);
        filterByText = (TextView) view.findViewById(R.id.filter_by);
        filterSpinner = (Spinner) view.findViewById(R.id.spinner_filter);
        orderSpinner = (Spinner) view.findViewById(R.id.spinner_order);
        calendarButton = (ImageButton) view.findViewById(R.id.calendar);
        calendarButton.setOnClickListener(this);
        String[] items = getResources().getStringArray(R.array.job_filterings);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.job_filterings, R.layout.custom_spinner_text);
        filterSpinner.setAdapter(adapter);
        // This fragment is the item listener, so the label switches between plain and dated text
        // as the selection changes.
        filterSpinner.setOnItemSelectedListener(this);
        final JobOrderingSpinnerAdapter adapter2 = new JobOrderingSpinnerAdapter(getActivity(), R.array.array_of_job_orderings);
        orderSpinner.setAdapter(adapter2);
        int filtering = AppPreferences.getJobFiltering(getActivity());
        orderSelection = AppPreferences.getJobOrdering(getActivity());
        // Restores the saved filter. If it is the date filter, the label is given the date
        // straight away.
        filterSpinner.setSelection(filtering);
        if (filtering == 5) {
            filterByText.setText(getActivity().getString(R.string.filter_by_title) +
                    selectedYear + "-" + selectedMonth + "-" + selectedDay);
        }
        // The saved ordering is applied only when its ordinal is below 200. Otherwise the ordering
        // spinner keeps its default position. findPosition maps an ordinal to a spinner position.
        if (orderSelection < 200) orderSpinner.setSelection(adapter2.findPosition(orderSelection));
        builder.setView(view);

        // Add OK button
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                // Saves the filter position and the ordering ordinal before dismissing, then sends
                // the same two values to the host.
                AppPreferences.setJobFiltering(getActivity(), filterSpinner.getSelectedItemPosition());
                AppPreferences.setJobOrdering(getActivity(), adapter2.getOrdinal(orderSpinner.getSelectedItemPosition()));
                dialogInterface.dismiss();
                filterListener.onFilterChanged(filterSpinner.getSelectedItemPosition(), adapter2.getOrdinal(orderSpinner.getSelectedItemPosition()));
            }
        });
        // Add cancel button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.reset_filter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //save reset values
                AppPreferences.setJobFiltering(getActivity(), 0);
                AppPreferences.setJobOrdering(getActivity(), 0);
                dialog.dismiss();
                filterListener.onFilterChanged(0, 0);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only position 5 gets the date appended. Every other position shows just the title text.
        if (position == 5) filterByText.setText(getActivity().getString(R.string.filter_by_title) +
                selectedYear + "-" + selectedMonth + "-" + selectedDay);
        else filterByText.setText(getActivity().getString(R.string.filter_by_title));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
