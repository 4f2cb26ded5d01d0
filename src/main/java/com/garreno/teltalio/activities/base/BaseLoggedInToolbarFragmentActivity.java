/*
 * Base for signed-in screens with a toolbar and navigation drawer. onCreate creates the drawer and
 * user view models and observes the current employee, logout events and the meter diagnostics
 * permission. onStart reloads the employee and attaches a progress-dialog observer to
 * locationLiveData, which onStop detaches. Subclasses call setupToolbar after super.onCreate,
 * since the drawer setup reads the drawer view model. A result for request 1002 records a shift
 * start and, on success, hands the scan result to AdvancedJobCreator with an address built from
 * the last track.
 */
package com.garreno.teltalio.activities.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.login.Login;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Shift;
import com.garreno.teltalio.models.Track;
import com.garreno.teltalio.models.query.TrackQuery;
import com.garreno.teltalio.ui.drawer.MenuDrawerViewModel;
import com.garreno.teltalio.ui.user.session.UserViewModel;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.Event;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.widgets.NavigationDrawerLayout;

import java.sql.SQLException;

import app.analytics.ValviRoWarnEvent;
import app.callbacks.LocationChangeListener;
import app.dialog4.MessageDialogFragment;
import app.dialog4.AppProgressDialog;
import app.ui.AdvancedJobCreator;
import app.settings.SettingsStore;
import app.data.store.DatabaseHelpers;
import viewmodels2.ProgressViewModel;

public class BaseLoggedInToolbarFragmentActivity extends HiltBaseFragmentActivity implements LocationChangeListener, MessageDialogFragment.ButtonListener {

    private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
    private SettingsStore sessionStore;
    private MenuDrawerViewModel menuDrawerViewModel;
    private UserViewModel userViewModel;
    public ProgressViewModel locationLiveData;
	/**
	 * Fragment tag of the warning dialog; both the duplicate check in showValviRoWarning and the
	 * "don't show again" handling match on it.
	 */
	final String valviRoTag = "valviro_warning";
	private Employee employee = null;
	private Company company = null;
    protected AppProgressDialog progressDialog = null;
    /**
     * Raw Observer wrapping showDialogFromState; null until createLocationObserver runs in
     * onCreate.
     */
    protected Observer locationObserver = null;

    /**
     * Expects the content view to contain drawerLayout and navigationDrawerLayout; if either is
     * missing, findViewById yields null and the later calls throw NullPointerException.
     */
    protected void setupDrawer(Toolbar toolbar) {

        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);

        final NavigationDrawerLayout navigationDrawer = (NavigationDrawerLayout) this.findViewById(R.id.navigationDrawerLayout);

        //close drawer on item click
        navigationDrawer.setOnChildClickedCallback(this::closeDrawer);

        // Passing the toolbar lets the toggle draw the drawer icon and open or close the drawer
        // itself when that icon is tapped.
        drawerToggle = new ActionBarDrawerToggle(this, BaseLoggedInToolbarFragmentActivity.this.drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                final InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (manager != null && getCurrentFocus() != null) {
                    // Hides the soft keyboard only when a view has focus, since the window token
                    // comes from the focused view.
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                // These reloads answer through observers: the location arrives via the observer
                // set at the end of this method, the permission via handleMeterDiagnostics.
                BaseLoggedInToolbarFragmentActivity.this.menuDrawerViewModel.loadLastKnownLocation();
                BaseLoggedInToolbarFragmentActivity.this.userViewModel.loadMeterDiagnosticPermission();

                navigationDrawer.refresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                navigationDrawer.syncAll();

            }
        };

        this.drawerLayout.addDrawerListener(drawerToggle);

        // Observed with the activity as owner, so updates stop when it is destroyed; the cast
        // assumes the live data carries Latlng values.
        menuDrawerViewModel.getLocationLiveData().observe(this, location -> {

            navigationDrawer.setLastKnownLatLng((com.garreno.teltalio.location.Latlng) location);

        });

    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // The action bar can be null when the theme provides none; the drawer is set up either
        // way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        setupDrawer(toolbar);

    }


    private void closeDrawer(View view) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

	 
     private void setEmployee(final Employee employee) {
        this.employee = employee;
        // Each employee result replaces both cached fields, so the company matches the latest
        // employee.
        this.company = employee.getCompany();
    }

    private void handleLogout(final Event event) {
        // Only proceed if the event has never been handled
        final Boolean loggedOut = (Boolean) event.getContentIfNotHandled();
        if (loggedOut != null && loggedOut) {
            // Bring user to the authentication UI to sign in
            final Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finish activity
            this.finish();
        }
    }

    private void handleMeterDiagnostics(final Event event) {
        // Only proceed if the event has never been handled
        final Boolean enabled = (Boolean) event.getContentIfNotHandled();
        if (enabled != null) {
            // instanceof also rejects null, so screens whose layout lacks the drawer skip the
            // update.
            final View child = findViewById(R.id.navigationDrawerLayout);

            if (child instanceof NavigationDrawerLayout) {
                final NavigationDrawerLayout navigationDrawer = (NavigationDrawerLayout) child;

                navigationDrawer.setMeterDiagnostics(enabled);
            }
        }
    }

    @Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // For request 1002 a shift start is recorded even when the result is not OK, so cancelling
        // still starts the shift; other request codes are ignored.
        if (resultCode != Activity.RESULT_OK) {

            if (requestCode == 1002) {
                recordShiftStart();
            }

            return;
        }

        // A successful result with no data returns before recording, so request 1002 records
        // nothing in this case.
        if (data == null) {
            return;
        }

        if (requestCode == 1002) {

            // Must run before buildCurrentAddress: its getCompany call loads the employee field,
            // for example after onPause cleared it, and buildCurrentAddress reads that field
            // directly.
            recordShiftStart();

            Address address = buildCurrentAddress();

            if (address == null) {
                MessageUtils.showSnackbar(getAppContext(), R.string.current_location_unavailable);
                return;
            }

            AdvancedJobCreator jobCreator = new AdvancedJobCreator(employee, address, this);

            jobCreator.handleScanResult(data);
        }


    }

    private Address buildCurrentAddress() {

        // Reads the employee field rather than getEmployee, so employee must already be set when
        // this runs.
        Track lastTrack = new TrackQuery(employee.getCompany()).getLastTrackAdded();

        Address currentAddress = null;

        if(lastTrack != null) {
            currentAddress = new Address();
            try {
                // A failure to get the DAO is only printed; the address is still returned, just
                // without a DAO attached.
                currentAddress.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            currentAddress.setLat(lastTrack.getLatitude());
            currentAddress.setLng(lastTrack.getLongitude());
            currentAddress.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            currentAddress.setCompany(this.getCompany());
        }
        return currentAddress;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menuDrawerViewModel = new ViewModelProvider(this).get(MenuDrawerViewModel.class);
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);

        userViewModel.getCurrentEmployeeResult().observe(this, this::setEmployee);
        userViewModel.getCurrentEmployeeLoading().observe(this, this::handleLogout);
        userViewModel.getMeterDiagnosticPermissionLoading().observe(this, this::handleMeterDiagnostics);

        // Only creates the observer; it is registered in onStart and removed in onStop.
        createLocationObserver();

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Launches MainActivity on top of this one; the item is still passed on to super
            // afterwards.
            startActivity(new Intent(this, MainActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLocationChanged(final Double latitude, final Double longitude) {

    }

	@Override
	protected void onStop() {
		super.onStop();

        try {
            // Any exception here, including one from a null locationLiveData, is printed and
            // swallowed so onStop completes.
            this.locationLiveData.removeProgressObserver(locationObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

		// onStart's loadCurrentEmployee refills these through setEmployee; until then getEmployee
		// and getCompany fall back to the database.
		this.employee = null; // force reload when resumed
		this.company = null;
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

        this.userViewModel.loadCurrentEmployee();

        // Runs only when the observer exists; locationLiveData itself must be assigned by now or
        // this call throws.
        if (locationObserver != null)
            this.locationLiveData.observeProgress(this, locationObserver);

    }

    public SettingsStore getSessionStore() {
        return sessionStore;
    }

    @Override
	public void onNegativeClick(MessageDialogFragment dialog) {
		dialog.dismiss();
	}

	@Override
	public void onNeutralClick(MessageDialogFragment dialog) {
		// Only the warning dialog reacts to the neutral button; neutral clicks on other dialogs
		// neither store a preference nor dismiss.
		if (valviRoTag.equals(dialog.getTag())) {
			//don't show the message again
			AppPreferences.setValviRoWarningDisabled(this, true);
			dialog.dismiss();
		}
	}

	@Override
	public void onPositiveClick(MessageDialogFragment dialog) {
		dialog.dismiss();

	}

    /**
     * Returns the cached employee, loading it from the database when it is not set.
     */
	protected Employee getEmployee() {
		if (employee == null) {
            // The employee id comes from preferences through the application context; if no row
            // matches, null is returned and the lookup repeats on the next call.
            employee = (Employee) ((DatabaseHelper) getHelper()).getEmployeeDao().queryForId(AppPreferences
                    .getEmployeeId(this.getAppContext()));
        }

		return employee;
	}

	protected Company getCompany() {
		if (company == null && getEmployee() != null) {
			company = getEmployee().getCompany();
		}

		return company;
	}

	 
	public void showValviRoWarning() {
        // The tag lookup keeps a second copy of the dialog from stacking, but the analytics event
        // below is tracked on every call.
        if (this.getSupportFragmentManager().findFragmentByTag(valviRoTag) == null) {
            MessageDialogFragment frag;
            // On S and later a different message resource is shown; title and button resources are
            // the same in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                frag = MessageDialogFragment.newInstance(R.string.lone_worker_discontinued_html, R.string.lone_worker_warning_title,
                        R.string.dismiss, 0, R.string.dont_show_again);
            } else {
                frag = MessageDialogFragment.newInstance(R.string.lone_worker_warning_html,
                        R.string.lone_worker_warning_title, R.string.dismiss, 0,
                        R.string.dont_show_again);
            }
            frag.show(this.getSupportFragmentManager(), valviRoTag);
        }
        new ValviRoWarnEvent().track();

    }

    private void recordShiftStart () {

        Shift shift = new Shift();
        shift.setCompany(this.getCompany());
        shift.setEmployee(this.getEmployee());
        shift.setStartOn(DateTimeUtils.nowEpochSeconds());

        Address shiftAddress = buildCurrentAddress();

        // Start coordinates are set only when a last track exists; otherwise the shift is saved
        // without them.
        if (shiftAddress != null && shiftAddress.getLatLng() != null) {
            final Latlng latlng = new Latlng(shiftAddress.getLatLng());
            shift.setStartLat(latlng.getLat());
            shift.setStartLng(latlng.getLng());
        }

        shift.setDirty(true);

        // Persist changes to local database
        ((DatabaseHelper) this.getHelper()).getShiftDao().createOrUpdate(shift);

        final Intent intent = new Intent();
        // Sent within this app through LocalBroadcastManager, only after the shift row has been
        // written.
        intent.setAction("com.garreno.teltalio.receivers.START_SHIFT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void showDialogFromState(final Event<ProgressViewModel.ProgressState> event) {

        // getHandled is checked first so an event already consumed is ignored without touching the
        // dialog.
        if (event == null || event.getHandled())
            return;

        final ProgressViewModel.ProgressState state = event.getContentIfNotHandled();


        // A state missing either resource id acts as a hide request and only dismisses a showing
        // dialog.
        if (state == null || state.getTitleStringId() == null || state.getMessageStringId() == null) {

            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            return;
        }

        // The dialog toggles: a valid state dismisses a dialog that is showing instead of
        // replacing it, and a new one is shown only when none is visible.
        if ( this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();

        } else {

            // An id of 0 or less selects the literal text; for example titleStringId 0 uses
            // getTitle(), while a positive id is loaded with getString.
            String title = state.getTitleStringId() > 0 ? getString(state.getTitleStringId()) : state.getTitle();
            String message = state.getMessageStringId() > 0 ? getString(state.getMessageStringId()) : state.getMessage();

            this.progressDialog = AppProgressDialog.show(this, title, message, true);
        }
    }

    protected void createLocationObserver() {
        this.locationObserver = (Observer<Event<ProgressViewModel.ProgressState>>) this::showDialogFromState;
    }


}
