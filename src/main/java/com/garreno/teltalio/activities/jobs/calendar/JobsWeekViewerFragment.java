/*
 * Shows the signed-in employee's jobs on a week calendar, filtered by the statuses checked in the
 * drawer and optionally by one asset. Every reload goes through reloadWeekView, which takes month
 * and year from the first visible day and submits them with the employee, statuses and asset to
 * AssetListViewModel; that model's list data comes back through onStatusesLoaded into
 * applyStatusFilter. The asset filter is kept in three places, the asset field, the app-bar filter
 * bar and the stored asset identifier, and the set and clear paths update them together. onPause
 * stores the visible position, which onViewCreated restores, and the menu offers list, map,
 * date-picker and search.
 */
package com.garreno.teltalio.activities.jobs.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.calendar.DateSelectListener;
import weekcalendar.WeekViewFragment;
import app.calendar2.CalendarFragment;
import app.calendar3.JobOptionsDialog;
import app.calendar3.LegendAdapter;
import app.data.store.DatabaseHelpers;
import app.job.intents.JobIntents;
import app.sync5.SyncScheduler;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import calendar.layout.CalendarEvent;
import viewmodels2.AssetListViewModel;

import com.alamkanak.weekview.WeekView;
import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.JobsMapViewerActivity;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.activities.jobs.JobsViewerActivity;
import com.garreno.teltalio.activities.jobs.search.JobSearchResultsActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.ui.job.create.calendar.SharedCreateJobCalendarViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JobsWeekViewerFragment extends WeekViewFragment
{
    private Activity activity;

    /**
     * Set from stored preferences in onViewCreated, as a zero-based month the way Calendar keeps
     * it.
     */
    int lastMonth;
    int lastYear;

    private Company company;
    private Asset asset;
    private Employee employee;

    /**
     * Checked status ids taken from the drawer's options panel in onViewCreated; passed to each
     * reload, the legend and the date picker, and stored on pause.
     */
    private List selectedStatuses;

    /**
     * Whether the asset filter bar is shown, so animateAssetFilter can skip repeated requests;
     * starts false.
     */
    private boolean assetFilterShown;
    private View assetFilterView;
    private TextView assetNameView;
    private TextView assetIdentifierView;


    private AssetListViewModel weekViewModel;

    private SharedCreateJobCalendarViewModel sharedCalendarViewModel;


    private Employee loadEmployee()
    {
        return AppPreferences.getEmployee(context);
    }

    /**
     * The Calendar month is zero-based, so one is added to compare with currentMonth, which
     * reloadWeekView stores one-based. A new month or year reloads before scrolling; a date in the
     * loaded month only scrolls.
     */
    private void onDateSelected(Calendar calendar)
    {
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        if (month != currentMonth || year != currentYear)
            reloadWeekView();
        weekView.goToDate(calendar);
    }

    /**
     * Reloads the job behind the dismissed event from the database so its row shows current data;
     * a SQLException is only printed, and the view is redrawn and reloaded either way. The event
     * id is narrowed to int for the lookup.
     */
    private void refreshJobEvent(CalendarEvent event, DialogInterface dialog)
    {
        try
        {
            Job job = DatabaseHelpers.getDefaultHelper().getJobDao().queryForId((int) event.getId());
            if (job != null)
                job.refresh();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        weekView.invalidate();
        reloadWeekView();
    }

    /**
     * Observer of the view model's list data; a null value is skipped.
     */
    private void onStatusesLoaded(List statuses)
    {
       if(statuses!=null)
           applyStatusFilter(statuses);
    }

    /**
     * A null from getContentIfNotHandled is ignored. With an asset filter active the user is asked
     * whether to clear it; otherwise the week reloads.
     */
    private void onSharedAssetChanged(Event event)
    {
        if(event.getContentIfNotHandled()!=null)
        {
            if(this.asset != null)
                showClearFilterDialog();
            else reloadWeekView();
        }
    }


    /**
     * Clearing the stored identifier keeps onViewCreated from restoring the filter later; the
     * clear_asset button in onClick runs the same four steps.
     */
    private void clearAssetFilter(DialogInterface dialog, int which)
    {
        AppPreferences.saveString(context, "asset_identifier", null);
        setAssetFilterVisible(false);
        asset = null;
        reloadWeekView();
    }


    /**
     * Cancel keeps the filter and does not reload; the clear button runs clearAssetFilter.
     */
    private void showClearFilterDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.job_will_not_be_visible));
        builder.setMessage(getString(R.string.would_you_like_to_remove_filter));
        builder.setPositiveButton(getString(R.string.clear_filter), (dialog, which) -> clearAssetFilter(dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    private void reloadWeekView()
    {
        // Calendar months are zero-based, so shift to one-based
        if(weekView!=null && weekView.getFirstVisibleDay()!=null)
        {
            // For example, a first visible day in March gives MONTH 2 and so currentMonth 3.
            // Nothing is reloaded while weekView has no first visible day.
            currentMonth = weekView.getFirstVisibleDay().get(Calendar.MONTH) + 1;
            currentYear = weekView.getFirstVisibleDay().get(Calendar.YEAR);
            // Shows the refresh indicator, then submits through weekViewModel, which onViewCreated
            // creates before its first resetWeekView.
            setRefreshing(true);
            weekViewModel.submitAssetList(context, employee, currentMonth, currentYear, selectedStatuses, asset);
        }
    }

    /**
     * Queues a job-retries sync, then reloads with the current filters; used on resume, after a
     * drawer status change and at the end of onViewCreated.
     */
    private void resetWeekView()
    {
        SyncScheduler.enqueueJobRetriesSync(activity);
        reloadWeekView();
    }


    /**
     * Added in onViewCreated for the view lifecycle while it is RESUMED, and removed in onDetach.
     */
    private MenuProvider menuProvider = new MenuProvider()
    {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater)
        {
            menuInflater.inflate(R.menu.activity_jobs_calendar, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setQueryHint(getString(R.string.search_by_identifier));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextChange(String s)
                {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s)
                {
                    searchView.setVisibility(View.INVISIBLE);
                    searchView.setVisibility(View.VISIBLE);
                    // Rebuilding the options menu runs onCreateMenu again before the search
                    // results screen opens with the typed terms.
                    activity.invalidateOptionsMenu();
                    Intent intent = new Intent(context, JobSearchResultsActivity.class);
                    intent.putExtra("search_terms", s);
                    startActivity(intent);
                    // Returning false leaves the SearchView's own submit handling in place.
                    return false;
                }
            });
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item)
        {
            int id = item.getItemId();

            if (id == R.id.menu_view_list)
            {
                Intent intent = new Intent(activity, JobsViewerActivity.class);
                // Restores the ordering saved before the map view, then replaces this screen with
                // the job list.
                int priorSort = AppPreferences.getJobOrderingBeforeMap(activity);
                AppPreferences.setJobOrdering(activity, priorSort);
                startActivity(intent);
                activity.finish();
                return true;
            }
            else if (id == R.id.menu_view_map)
            {
                Intent intent = new Intent(activity, JobsMapViewerActivity.class);
                AppPreferences.setJobOrdering(activity, 200);
                ContextCompat.startActivity(activity, intent, new Bundle());
                activity.finish();
                return true;
            }
            else if( id == R.id.menu_select_date)
            {
                // The picker opens on the month of the first visible day.
                Calendar start = weekView.getFirstVisibleDay();
                Date startDate = DateTimeUtils.toDate(start);
                final CalendarFragment datePicker = new CalendarFragment();
                Bundle dialogArgs = new Bundle();
                DateSelectListener dslistener = new DateSelectListener()
                {
                    @Override
                    public void onDateSelected(Date date, View view)
                    {
                        SimpleDateFormat ymdFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        // The formatted text is discarded; the call sets the formatter's calendar
                        // to the picked date, which getCalendar then hands to onDateSelected.
                        ymdFormatter.format(date);
                        Calendar calendar = ymdFormatter.getCalendar();
                        JobsWeekViewerFragment.this.onDateSelected(calendar);
                        datePicker.dismiss();
                    }
                };
                // The picker gets a one-based month, the year, the checked statuses under the key
                // statues, and the asset id only when an asset filter is set.
                dialogArgs.putInt("month", start.get(Calendar.MONTH)+1);
                dialogArgs.putInt("year", start.get(Calendar.YEAR));
                dialogArgs.putIntegerArrayList("statues", (ArrayList)selectedStatuses);
                if (asset != null)
                    dialogArgs.putInt("asset_id", asset.getId());
                dialogArgs.putString("dialogTitle", null);


                datePicker.setDateSelectListener(dslistener);
                datePicker.setArguments(dialogArgs);


                Context context = Teltalio.getAppContext();
                // Today is marked with selected_blue and the first visible day with accent.
                Drawable highlightTextColor = ContextCompat.getDrawable(context, R.color.selected_blue);
                Drawable highlightPrimaryColor = ContextCompat.getDrawable(context, R.color.accent);

                datePicker.setDateDecoration(highlightTextColor, DateTimeUtils.toDate(Calendar.getInstance()));
                datePicker.setDateDecoration(highlightPrimaryColor, startDate);
                if (datePicker.getDialog() == null || !datePicker.getDialog().isShowing())
                    datePicker.show(((AppCompatActivity) activity).getSupportFragmentManager(), "date");

                return true;
            }
            return false;
        }
    };


    @Override
    public void onEventClicked(CalendarEvent event, RectF eventRect)
    {
        JobOptionsDialog options = new JobOptionsDialog();
        Bundle dialogArgs = new Bundle();
        // The id is narrowed to int, matching the database lookup in refreshJobEvent.
        dialogArgs.putInt("job_id", (int) event.getId());
        dialogArgs.putString("event_details", event.getTitle());
        dialogArgs.putInt("event_color", event.getIndex());
        Object eventLineColor = event.getProperty("event_line_color");
        // When the event has no line color, -1 is passed; a stored property has to be an Integer
        // for the cast below.
        Object color = eventLineColor == null ? -1 : eventLineColor;
        dialogArgs.putInt("event_line_color", (Integer) color);
        options.setArguments(dialogArgs);
        // On dismissal the job is refreshed and the week reloaded.
        options.setDismissListener(dialog -> refreshJobEvent(event, dialog));
        if (options.getDialog() == null || !options.getDialog().isShowing())
            options.show(((AppCompatActivity) activity).getSupportFragmentManager(), "options");
    }

    @Override
    public void onEventLongClicked(CalendarEvent event, RectF eventRect)
    {
        // A long press opens the job itself instead of the options dialog.
        startActivity(JobIntents.jobIntentById((int) event.getId()));
    }

    @Override
    public void onEmptySlotClicked(Calendar calendar)
    {

        // Snap the start time to the half hour
        if (calendar.get(12) < 30)
            calendar.set(12, 0);
        else
            calendar.set(12, 30);
        // For example, a tap at 14 past the hour starts the job at :00, and one at 47 past starts
        // it at :30. The start time goes to JobTabCreate in epoch milliseconds; the flags reuse a
        // JobTabCreate already on top or bring an existing one forward.
        long time = calendar.getTimeInMillis();
        Intent intent = new Intent(activity, JobTabCreate.class);
        intent.putExtra("startTime", time);
        intent.putExtra("isShortcut", false);
        intent.putExtra("goToSteps", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Reloads only when the month or year differs from the last reload, and returns null rather
     * than a list of events.
     */
    @Override
    public List onMonthChanged(int newYear, int newMonth)
    {
        if (newMonth != currentMonth || newYear != currentYear)
            reloadWeekView();
       return null;
    }

    @Override
    public void onChildClicked(View view, int action)
    {
        // A view holding a keyBox is a status row from the options panel: the legend takes the
        // selected statuses and the week is synced and reloaded. Any other view goes to the base
        // class.
        CheckedTextView checkBox = (CheckedTextView) view.findViewById(R.id.keyBox);
        if(checkBox!=null)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("current_month", weekView.getFirstVisibleDay().get(Calendar.MONTH));
            bundle.putInt("current_year", weekView.getFirstVisibleDay().get(Calendar.YEAR));
            bundle.putIntegerArrayList("statues", (ArrayList)selectedStatuses);
            ((LegendAdapter) legendView.getAdapter()).setSelectedStatuses(selectedStatuses);
            setRefreshing(true);
            resetWeekView();
        }
        else super.onChildClicked(view, action);
    }

    /**
     * Refresh reloads without a sync, and Today moves the view to today. The legend area and the
     * options button open the drawer.
     */
    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.refresh)
        {
            reloadWeekView();
        }
        else if (view.getId() == R.id.today)
        {
            weekView.goToToday();
        }
        else if (view.getId() == R.id.weekViewLegendArea || view.getId() == R.id.btn_calendarFragment_options)
        {
            DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
            if (drawerLayout != null)
                drawerLayout.openDrawer(GravityCompat.START);
        }
        else  if(view.getId() == R.id.clear_asset)
        {
            // Same steps as clearAssetFilter, without the confirmation dialog.
            AppPreferences.saveString(context, "asset_identifier", null);
            setAssetFilterVisible(false);
            asset = null;
            reloadWeekView();
        }
    }

    @Override
    public void onDetach()
    {
        // Pairs with addMenuProvider in onViewCreated.
        requireActivity().removeMenuProvider(menuProvider);
        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();


        // Stores the position that onViewCreated restores: day, zero-based month, year, first
        // visible hour, week type, visible day count and hour height. Skipped when the view has no
        // first visible day.
        if(weekView!=null && weekView.getFirstVisibleDay()!=null)
        {
            Calendar topOfScreen = weekView.getFirstVisibleDay();
            AppPreferences.saveInt(context, "last_date", topOfScreen.get(Calendar.DATE));
            AppPreferences.saveInt(context, "last_month", topOfScreen.get(Calendar.MONTH));
            AppPreferences.saveInt(context, "last_year", topOfScreen.get(Calendar.YEAR));
            AppPreferences.saveFloat(context, "last_hour", (float) weekView.getFirstVisibleHour());
            AppPreferences.saveInt(context, "last_week_type", weekType);
            AppPreferences.saveInt(context, "last_number_of_days", weekView.getNumberOfVisibleDays());
            AppPreferences.saveInt(context, "last_hour_height", weekView.getHourHeight());
        }
        // Statuses are stored as a comma list under the key statues.
        if(selectedStatuses!=null)
            AppPreferences.saveCommaList(context, "statues", selectedStatuses);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume queues a sync and reloads.
        resetWeekView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // A signed-out user goes to Login in a cleared task and this activity finishes.
        if (!AppPreferences.isLoggedIn(activity))
        {
            Intent login = new Intent(activity, Login.class);
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(login);
            activity.finish();
        }
        else
        {
            // The asset filter bar lives in the activity's app bar; without an app bar these views
            // stay unset.
            AppBarLayout appBarLayout = (AppBarLayout) activity.findViewById(R.id.appBarLayout);
            if(appBarLayout!=null)
            {
                assetFilterView = appBarLayout.findViewById(R.id.asset_filter);
                assetNameView = assetFilterView.findViewById(R.id.asset_name_title);
                assetIdentifierView = assetFilterView.findViewById(R.id.asset_identifier_title);
                ImageView filterClearButton = assetFilterView.findViewById(R.id.clear_asset);
                filterClearButton.setOnClickListener(this);
            }

            try
            {
                employee = loadEmployee();
                company = employee.getCompany();
            }
            catch (SessionExpiredException exception)
            {
                ExceptionHandler.logDataException(context, exception);
                // Without the session's employee the week cannot load: as above, the user is sent
                // to the login screen and this activity finishes.
                Intent login = new Intent(activity, Login.class);
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);
                activity.finish();
                return;
            }

            // Takes the checked statuses from the drawer's options panel; selectedStatuses stays
            // null when there is no drawer container.
            if(drawerContainer!= null)
                selectedStatuses = ((JobsWeekViewDrawerLayout) drawerContainer.findViewById(R.id.navigationDrawerLayout)).getJobWeekViewOptionsView().getSelectedStatuses();

            legendView.setAdapter(new LegendAdapter(context, selectedStatuses));
            todayView.setOnClickListener(this);
            // Stored values win, otherwise calendar's current fields are the defaults. The month
            // is zero-based both in storage and in Calendar.MONTH, so it is set as read.
            int lastDate = AppPreferences.getIntPref(context, "last_date", calendar.get(Calendar.DAY_OF_MONTH));
            lastMonth = AppPreferences.getIntPref(context, "last_month", calendar.get(Calendar.MONTH));
            lastYear = AppPreferences.getIntPref(context, "last_year", calendar.get(Calendar.YEAR));
            float lastHour = AppPreferences.getFloatPref(context, "last_hour", calendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.DAY_OF_MONTH, lastDate);
            calendar.set(Calendar.MONTH, lastMonth);
            calendar.set(Calendar.YEAR, lastYear);
            // Scrolls to the restored date, then to the restored hour.
            weekView.goToDate(calendar);
            weekView.goToHour(lastHour);
            weekView.setShowNowLine(true);

            // Defaults when nothing is stored: hour height 50, week type 2 and 3 visible days.
            int lastHourHeight = AppPreferences.getIntPref(context, "last_hour_height", 50);
            weekView.setHourHeight(lastHourHeight);
            weekType = AppPreferences.getIntPref(context, "last_week_type", 2);
            int numberOfDays = AppPreferences.getIntPref(context, "last_number_of_days", 3);
            weekView.setNumberOfVisibleDays(numberOfDays);

            String assetIdentifier = AppPreferences.getStringPref(context, "asset_identifier", null);

            // A stored identifier restores the filter only if a non-deleted asset still matches
            // it; an empty asset name shows the unknown string instead.
            if(assetIdentifier!= null)
            {
                asset = company.getAssetQuery().getNotDeletedAssetByIdentifier(assetIdentifier);
                if(asset!=null)
                {
                    setAssetFilterVisible(true);
                    String assetName = asset.getName().equals("") ? activity.getString(R.string.unknown) : asset.getName();
                    assetNameView.setText(activity.getString(R.string.name_colon_format, assetName));
                    assetIdentifierView.setText(activity.getString(R.string.identifier_colon_format, asset.getIdentifier()));
                }
            }

            // Created before resetWeekView, which submits through it; its list data feeds
            // onStatusesLoaded for the life of the view.
            weekViewModel = new ViewModelProvider(this).get(AssetListViewModel.class);
            weekViewModel.getListData().observe(getViewLifecycleOwner(), statuses -> onStatusesLoaded((List) statuses));
            resetWeekView();
        }

        sharedCalendarViewModel = new ViewModelProvider(this).get(SharedCreateJobCalendarViewModel.class);
        // Asset changes posted to the shared create-job calendar model go to onSharedAssetChanged.
        sharedCalendarViewModel.getCalendarData().observe(getViewLifecycleOwner(), event -> onSharedAssetChanged((Event) event));
        // The menu is shown only while the view lifecycle is at least RESUMED.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Called by the activity with a scanned tag id; a null identifier is ignored. A match shows
     * the bar with name and identifier, stores the identifier so onViewCreated restores it, and
     * reloads. No match hides the bar and shows a toast, leaving asset null with no reload.
     */
    public void filterByAssetIdentifier(String identifier)
    {
        if(identifier!=null)
        {
            asset = company.getAssetQuery().getNotDeletedAssetByIdentifier(identifier);
            if(asset!=null)
            {
                setAssetFilterVisible(true);
                String assetName = asset.getName().equals("") ? activity.getString(R.string.unknown) : asset.getName();
                assetNameView.setText(activity.getString(R.string.name_colon_format, assetName));
                assetIdentifierView.setText(activity.getString(R.string.identifier_colon_format, asset.getIdentifier()));
                AppPreferences.saveString(context, "asset_identifier", asset.getIdentifier());
                reloadWeekView();
            }
            else
            {
                setAssetFilterVisible(false);
                MessageUtils.showToast(activity, getString(R.string.no_asset_for, identifier));
            }
        }
    }

    /**
     * Shows or hides the filter bar with a fade.
     */
    public void setAssetFilterVisible(boolean visible)
    {
        animateAssetFilter(visible, true);
    }

    /**
     * Returns at once when the bar is already in the requested state; because assetFilterShown
     * starts false, a hide before any show does nothing. The fade starts before the visibility
     * changes, and with animate false only the visibility changes.
     */
    public void animateAssetFilter(boolean visible, boolean animate)
    {
        if (assetFilterShown == visible)
            return;

        assetFilterShown = visible;
        if (visible)
        {
            if (animate)
                assetFilterView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            assetFilterView.setVisibility(View.VISIBLE);
        }
        else
        {
            if (animate)
                assetFilterView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            assetFilterView.setVisibility(View.GONE);
        }
    }
}
