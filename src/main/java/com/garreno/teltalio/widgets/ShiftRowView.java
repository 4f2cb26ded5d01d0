/*
 * Shows a navigation row that starts and stops the signed-in employee's shift and displays how
 * long it has run. Each constructor inflates the row and calls initViews, which reads the
 * employee's stored shift state, sets the icon, and either restarts the timer from the last
 * shift's start or prepares a new unsaved Shift; refreshState repeats that sync later. A click
 * either goes through the confirm dialog, for companies listed in companyIds, or toggles on the
 * local running flag. startShift and stopShift stamp the time and any location set through
 * setLastKnownLatLng, then saveShift stores the shift, sends a local START_SHIFT or STOP_SHIFT
 * broadcast and notifies observers of the shift content URI.
 */
package com.garreno.teltalio.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.data.store.DatabaseHelpers;
import app.settings.SettingsStore;
import app.ui.ShiftConfirmDialog;
import app.errors.CompanyNotFoundException;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import providers.ShiftContract;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.CustomAssetList;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShiftRowView extends RelativeLayout implements View.OnClickListener
{
    private ShiftConfirmDialog confirmDialog;
    private Chronometer shiftChronometer;
    private ImageView shiftIcon;
    /**
     * The shift that the next start or stop acts on. After a stop it is replaced by a new unsaved
     * Shift. It stays null when shifts cannot be viewed or when getEmployee throws in initViews,
     * and onClick then does nothing.
     */
    private Shift currentShift;
    /**
     * Set only from outside through setLastKnownLatLng; while it is null, shifts are saved without
     * coordinates.
     */
    private Latlng lastKnownLatLng;
    private Context context;
    private Employee employee;
    /**
     * True only between startTimer and stopTimer in this view; onClick uses it, not the database,
     * to choose between start and stop when no dialog is involved.
     */
    private boolean running = false;
    /**
     * Raw list of company IDs that onClick compares with the employee's company ID to choose the
     * dialog path.
     */
    private List companyIds;
    /**
     * Called back only from the dialog's first listener in showStartDialog.
     */
    private NavigationDrawerLayout.OnChildClickedCallback childClickListener;

    /**
     * Every constructor stores the context and inflates custom_shift_row into this layout before
     * initViews, because initViews looks up child views that exist only after inflation.
     */
    public ShiftRowView( Context context )
    {
        super( context );
        this.context = context;
        View.inflate( this.context, R.layout.custom_shift_row, this );
        this.initViews();
    }

    public ShiftRowView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.context = context;
        View.inflate( this.context, R.layout.custom_shift_row, this );
        this.initViews();
    }

    public ShiftRowView( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super( context, attrs, defStyleAttr );
        this.context = context;
        View.inflate( this.context, R.layout.custom_shift_row, this );
        this.initViews();
    }

    /**
     * Returns the seconds between now and base_time, both in epoch seconds; for example, a base of
     * 1000 with now at 1090 gives 90.
     */
    private long elapsedSince(long base_time) {
        long now = DateTimeUtils.nowEpochSeconds ();
        return (now - base_time);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity, because a view's context
     * can be a wrapper around one. Returns null if the chain ends first.
     */
    private Activity getActivity()
    {
        Context context = this.getContext();

        while( context instanceof ContextWrapper )
        {
            if( context instanceof Activity )
            {
                return (Activity) context;
            }

            context = ( (ContextWrapper) context ).getBaseContext();
        }

        return null;
    }

    private Company getCompany() throws CompanyNotFoundException
    {
        return AppPreferences.getCurrentCompany( this.context );
    }

    private Employee getEmployee()
    {
        return AppPreferences.getCurrentEmployee( this.context );
    }

    /**
     * Refreshes the employee from the database first, so the running check reflects saved state
     * rather than the cached object; a failed refresh is only printed and the cached values are
     * used. When no shift is running, the first listener opens the asset list and does not start a
     * shift here, while the second listener starts one at once. When a shift is running it is
     * stopped with no dialog.
     */
    private void showStartDialog( final View view )
    {
        try {
            employee.refresh ();
        }catch (java.sql.SQLException sql_e){
            sql_e.printStackTrace ();
        }

        if( !employee.isShiftRunning() )
        {
            confirmDialog.showConfirmDialog( new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    if( childClickListener != null )
                    {
                        childClickListener.onChildClicked( view );
                    }
                    Intent startShiftAssetList = new Intent( ShiftRowView.this.getContext(), CustomAssetList.class );
                    startShiftAssetList.putExtra( "choice_mode", 1 );

                    Activity source = getActivity();

                    if( source != null )
                    {
                        // The result goes to the source activity's onActivityResult under request
                        // code 1002, not to this view.
                        source.startActivityForResult( startShiftAssetList, 1002 );
                    }else{
                        // With no Activity behind the context, a toast is shown and the asset list
                        // is not opened.
                        MessageUtils.showToast ( getContext (), getContext ().getString ( R.string.custom_shift_cannot_find_activity) );
                    }
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick( DialogInterface dialog, int which )
                {
                    setShiftIcon( false );
                    ShiftRowView.this.startShift( DateTimeUtils.nowEpochSeconds() );
                }
            } );
        }
        else
        {
            setShiftIcon( true );
            stopShift();
        }
    }

    /**
     * Sets the chronometer base to start_time and replaces the default tick text with the elapsed
     * time from elapsedSince, scaled to milliseconds for formatElapsed. For example, a start 3661
     * seconds ago is formatted from 3661000 ms.
     */
    private void startTimer(long start_time)
    {
        shiftChronometer.setBase ( start_time );
        shiftChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                // get base time
                long base_time = chronometer.getBase ();
                // base_time is reused to hold the elapsed seconds, not the base.
                base_time = elapsedSince(base_time);
                chronometer.setText( DateTimeUtils.formatElapsed(base_time * DateTimeUtils.MILLIS_PER_SECOND) );
            }
        });
        shiftChronometer.start ();
        running = true;
    }

    /**
     * Stops the ticks, clears running and puts the start_shift label back in place of the elapsed
     * time.
     */
    private void stopTimer()
    {
        shiftChronometer.stop ();
        running = false;
        shiftChronometer.setText( context.getString ( R.string.start_shift ) );
    }

    /**
     * true shows the play icon and false shows the red stop icon; callers pass false when a shift
     * begins and true when it ends.
     */
    private void setShiftIcon( boolean active )
    {
        if( active==true )
        {
            shiftIcon.setBackgroundResource( R.drawable.ic_play );
        }
        else
        {
            shiftIcon.setBackgroundResource( R.drawable.ic_stop_red_48dp );
        }
    }

    /**
     * Inserts or updates the shift through its DAO, then sends a local broadcast. A stopOn of 0
     * marks an open shift and sends START_SHIFT; any other value sends STOP_SHIFT. The content
     * change notice is sent after either broadcast.
     */
    public void saveShift( Shift shift )
    {
        DatabaseHelpers.getDefaultHelper().getShiftDao().createOrUpdate( shift );
        Intent shiftIntent = new Intent();

        if( shift.getStopOn() == 0L )
        {
            shiftIntent.setAction( "com.garreno.teltalio.receivers.START_SHIFT" );
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast( shiftIntent );
        }
        else
        {
            shiftIntent.setAction( "com.garreno.teltalio.receivers.STOP_SHIFT" );
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast( shiftIntent );
        }

        // notify the content provider that dataset has changed
        Teltalio.getAppContext().getContentResolver ().notifyChange (ShiftContract.CONTENT_URI, null);
    }

    /**
     * Runs from every constructor and rebuilds companyIds each time. When canViewShifts is false,
     * the row is hidden and gets no click listener, so currentShift stays null. Otherwise the
     * state sync matches refreshState. An expired session or a missing company goes to
     * ExceptionHandler, and the row stays clickable in whatever state was reached.
     */
    public void initViews()
    {
        this.companyIds = new ArrayList();
        this.companyIds.add( 1130 ); // companies that are asked to pick an asset before a shift starts
        this.confirmDialog = new ShiftConfirmDialog( this.context );
        this.shiftIcon = (ImageView) findViewById( R.id.ShiftIcon );
        this.shiftChronometer = (Chronometer) findViewById( R.id.ShiftRowChronometer );
        this.shiftChronometer.setFormat ( "HH:MM:SS" );
        this.shiftChronometer.setText ( R.string.duration );
        // check if the user has permission to view shifts or not
        SettingsStore settingsStore = new SettingsStore ( this.context );
        if ( settingsStore.canViewShifts () )
        {
            try
            {
                this.employee = this.getEmployee();
                // A running shift is resumed from the last stored shift's start, so the timer
                // carries on across view rebuilds.
                if (this.employee.isShiftRunning()) {
                    this.setShiftIcon(false);
                    this.currentShift =  this.employee.getLastShift();
                    this.startTimer( this.currentShift.getStartOn () );
                } else {
                    this.setShiftIcon(true);
                    this.stopTimer();
                    // Prepares an unsaved shift already tied to the company and employee, so
                    // startShift only has to add times and location.
                    this.currentShift = new Shift();
                    this.currentShift.setCompany( this.getCompany() );
                    this.currentShift.setEmployee(this.employee);
                }
            }
            catch( SessionExpiredException | CompanyNotFoundException e )
            {
                ExceptionHandler.handleException( this.context, e );
            }

            this.setOnClickListener( this );
        }else{
            this.setVisibility ( View.GONE );
        }
    }

    public Latlng getLastknownLatLng() {
        return lastKnownLatLng;
    }

    /**
     * Re-reads the current employee and resyncs the icon, timer and currentShift the same way
     * initViews does, but skips the canViewShifts check and the listener setup. If a shift is
     * running, the timer restarts from the last shift's start.
     */
    public void refreshState () {
        this.invalidate ();

        try
        {
            this.employee = this.getEmployee();
            if( this.employee.isShiftRunning() )
            {
                this.setShiftIcon( false );
                this.currentShift =  this.employee.getLastShift();
                this.startTimer( this.currentShift.getStartOn () );
            }
            else
            {
                this.setShiftIcon( true );
                this.stopTimer();
                this.currentShift = new Shift();
                this.currentShift.setCompany( this.getCompany() );
                this.currentShift.setEmployee(this.employee);
            }
        }
        catch( SessionExpiredException | CompanyNotFoundException e )
        {
            ExceptionHandler.handleException( this.context, e );
        }
    }

    /**
     * The stored start comes from the clock at call time, while the timer uses start_time; the two
     * match when the caller passes nowEpochSeconds, as both calls in this class do. stopOn is
     * forced to 0 so that saveShift treats the shift as a start and sends START_SHIFT.
     */
    public void startShift( long start_time )
    {
        this.currentShift.setStartOn( DateTimeUtils.nowEpochSeconds() );
        Latlng startLatLng = this.getLastknownLatLng();

        if( startLatLng != null )
        {
            this.currentShift.setStartLat( startLatLng.getLat() );
            this.currentShift.setStartLng( startLatLng.getLng() );
        }

        this.currentShift.setDirty( true );
        this.currentShift.setStopOn( 0L );
        this.saveShift( this.currentShift );
        this.startTimer( start_time );
    }

    /**
     * Stops the timer, stamps stopOn with the current time so saveShift sends STOP_SHIFT, and then
     * replaces currentShift. The saved record is therefore not reused; the new shift keeps the
     * same employee and, if the lookup succeeds, the current company.
     */
    public void stopShift()
    {
        this.stopTimer();
        this.currentShift.setStopOn( DateTimeUtils.nowEpochSeconds() );
        Latlng endLatLng = this.getLastknownLatLng();

        if( endLatLng != null )
        {
            this.currentShift.setStopLat( endLatLng.getLat() );
            this.currentShift.setStopLng( endLatLng.getLng() );
        }

        this.currentShift.setDirty( true );
        this.saveShift( this.currentShift );

        // prepare an unsaved shift for the next start
        this.currentShift = new Shift();
        try
        {
            // A failed company lookup is passed to ExceptionHandler, and the new shift keeps no
            // company.
            this.currentShift.setCompany( this.getCompany() );
        }
        catch( CompanyNotFoundException e )
        {
            ExceptionHandler.handleException( this.context, e );
        }
        this.currentShift.setEmployee( this.employee );
    }

    /**
     * Does nothing until currentShift has been prepared. If the employee's company ID is in
     * companyIds, the click goes through showStartDialog, which checks the database. Otherwise,
     * including when the employee or its company is null, it toggles on running: with running
     * false, it starts a shift now and shows the stop icon.
     */
    @Override
    public void onClick( View view ) {

        if( this.currentShift == null )
        {
            return;
        }

        if (employee != null && employee.getCompany() != null) {
            if (companyIds.contains( employee.getCompany().getID() ) ) {
                this.showStartDialog( view );
            } else {
                if (!running) {
                    this.setShiftIcon(false);
                    this.startShift(DateTimeUtils.nowEpochSeconds());
                } else {
                    this.setShiftIcon(true);
                    this.stopShift();
                }
            }
        } else {
            if (!running) {
                this.setShiftIcon(false);
                this.startShift(DateTimeUtils.nowEpochSeconds());
            } else {
                this.setShiftIcon(true);
                this.stopShift();
            }
        }
    }

    public void setLastKnownLatLng( Latlng lastKnownLatLng )
    {
        this.lastKnownLatLng = lastKnownLatLng;
    }

    public void setOnChildClickedCallback( NavigationDrawerLayout.OnChildClickedCallback listener )
    {
        this.childClickListener = listener;
    }
}
