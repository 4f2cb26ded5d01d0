/*
 * Builds the main navigation drawer body from navigation_drawer_layout and routes taps on its rows
 * to the matching screens. initViews runs from onFinishInflate. It sets up ten menu rows, whose
 * visibility comes from SettingsStore permissions, and a smart meter row that starts hidden. It
 * also looks up four child widgets: the job shortcut, recent items, shift row and sync view. Each
 * tapped row reaches onClick, which notifies the OnChildClickedCallback and then starts an
 * activity chosen by view ID. refresh, syncAll, setLastKnownLatLng, setMeterDiagnostics and
 * setOnChildClickedCallback use fields set in initViews, so inflation must have finished first.
 */
package com.garreno.teltalio.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.ShiftActivity;
import com.garreno.teltalio.activities.jobs.JobTabCreate;
import com.garreno.teltalio.activities.webview.WebViewActivity;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;
import com.garreno.teltalio.crm.activities.MainCRMActivity;
import com.garreno.teltalio.diagnostics.SelfCheckActivity;
import com.garreno.teltalio.location.Latlng;
import com.garreno.teltalio.projects.fragments.ProjectsActivity;
import com.garreno.teltalio.utils.FeedbackEmailer;
import com.garreno.teltalio.utils.SystemUtils;

import app.dialog.DialogUtils;
import app.job.intents.JobIntents;
import app.settings.SettingsStore;

import teltalio.edm.com.smartmeter.ui.DiagnosticsActivity;

public class NavigationDrawerLayout extends LinearLayout implements  View.OnClickListener {
    private Context context;

    public NavigationDrawerLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Set in initViews; shown only after setMeterDiagnostics(true).
     */
    private View meterDiagnosticsView;
    private void initViews() {
        inflate(context, R.layout.navigation_drawer_layout, this);
        
        View jobs = findViewById(R.id.jobs);
        View jobCreate = findViewById(R.id.jobCreate);
        View projects = findViewById(R.id.projects);
        View assets = findViewById(R.id.assets);
        View shifts = findViewById(R.id.shifts);
        View crm = findViewById(R.id.crm);
        View webView = findViewById(R.id.portal);
        View diagnostics = findViewById(R.id.diagnostics);
        View feedback = findViewById(R.id.feedback);
        View startView = findViewById(R.id.startScreen);

        // Index i links views, visible, menuTitles and menuIcons, so all four must keep the same
        // order; for example index 3 is assets, shown only if canViewAssetManagement, with title
        // asset_managment and the barcode icon.
        View[] views = new View[] { jobs, jobCreate, projects, assets, shifts, crm, webView, diagnostics, feedback, startView };
        SettingsStore settings = new SettingsStore(context);

        // Projects, diagnostics, feedback and the start screen are always shown; the others depend
        // on the stored permissions.
        boolean[] visible = new boolean[] {
                settings.canViewJobs(),
                settings.canCreateJobs(),
                true,
                settings.canViewAssetManagement(),
                settings.canViewShifts(),
                settings.canViewCrm(),
                settings.canViewPortal(), true, true, true };
        for (int i = 0; i < views.length; i++) {
            // Hidden rows get no title, icon or click listener.
            setupMenuItem(views[i], i, visible[i]);
        }

        // These casts require the layout to declare these IDs with exactly these widget types; the
        // fields stay null until this runs.
        jobShortcutView = (JobShortcutView) findViewById(R.id.jobShortcut);
        recentView = (RecentView) findViewById(R.id.recent);
        shiftRow = (ShiftRowView) findViewById(R.id.quickShift);
        syncAllView = (SyncAllView) findViewById(R.id.sync);

        meterDiagnosticsView = findViewById(R.id.meter_diagnostics);
        // The meter row is hidden first and then wired, so it responds to clicks once
        // setMeterDiagnostics(true) shows it.
        setMeterDiagnostics(false);
        setupRow(meterDiagnosticsView, R.string.smart_meter, R.drawable.ic_port);
    }

    /**
     * Shared by every visible row: sets the title, an 80 by 80 icon with 46 pixels of padding, and
     * this class as the click listener. If the icon resource is missing, only the text is set.
     */
    private void setupRow(View row, int titleId, int iconId) {
        TextView text = (TextView) row.findViewById(R.id.listHeaderText);
        text.setText(titleId);
        text.setCompoundDrawablePadding(46);
        Drawable icon = ResourcesCompat.getDrawable(getResources(), iconId, null);
        if (icon != null) {
            icon.setBounds(0, 0, 80, 80);
            text.setCompoundDrawablesRelative(icon, null, null, null);
        }
        row.setOnClickListener(this);
    }

    /**
     * The index picks the title and icon from the parallel arrays; invisible rows are simply
     * removed from the layout.
     */
    private void setupMenuItem(final View view, int index, boolean visible) {
        if (visible) {
            setupRow(view, menuTitles[index], menuIcons[index]);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Order must match the views array in initViews, since setupMenuItem reads entries by
     * position.
     */
    public static final int[] menuTitles = new int[] {
            R.string.Jobs,
            R.string.create_job,
            R.string.projects_label,
            R.string.asset_managment,
            R.string.Shift,
            R.string.CRM,
            R.string.portal,
            R.string.diagnostic_menu_button,
            R.string.send_feedback,
            R.string.home_screen
    };

    /**
     * Parallel to menuTitles: entry i is the icon for the same row.
     */
    public static final int[] menuIcons = new int[] {
            R.drawable.ic_tasks_black_48dp,
            R.drawable.ic_plus_circle_black_48dp,
            R.drawable.ic_folders,
            R.drawable.ic_barcode_black_48dp,
            R.drawable.ic_clock_black_48dp,
            R.drawable.ic_address_book_black_48dp,
            R.drawable.ic_browser_black_48dp,
            R.drawable.ic_stethoscope_black_48dp,
            R.drawable.ic_comment_alt_exclamation,
            R.drawable.ic_logo_48dp
    };

    private ShiftRowView shiftRow;
    private RecentView recentView;
    private JobShortcutView jobShortcutView;
    private SyncAllView syncAllView;

    public void syncAll(){
        // Only asks SyncAllView to unregister its receiver; this class does nothing else here.
        syncAllView.unregisterReceiver();
    }

    /**
     * RecentView reloads its lists from preferences, while the shift and sync rows update their
     * own state.
     */
    public void refresh() {
        this.invalidate();
        recentView.refresh();
        shiftRow.refreshState();
        syncAllView.refreshView();
    }

    /**
     * Called with the tapped view before any navigation starts, both here and in the child widgets
     * that receive it.
     */
    public static interface OnChildClickedCallback {
        void onChildClicked(View child);
    }

    private OnChildClickedCallback childClickedCallback;

    @Override
    public void onClick(View view) {
        // The host is notified first, and then the activity starts even if the view ID matches no
        // branch.
        if (childClickedCallback != null) childClickedCallback.onChildClicked(view);
        int viewId = view.getId();
        if (viewId == R.id.jobs) {
            // The job list intent comes from JobIntents rather than being built here.
            context.startActivity(JobIntents.currentTabIntent());
        } else if (viewId == R.id.jobCreate) {
            Intent intent = new Intent(context, JobTabCreate.class);
            // REORDER_TO_FRONT reuses an existing JobTabCreate instance instead of stacking a new
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (viewId == R.id.projects) {
            Intent intent = new Intent(context, ProjectsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (viewId == R.id.assets) {
            Intent intent = new Intent(context, AssetSearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (viewId == R.id.shifts) {
            Intent intent = new Intent(context, ShiftActivity.class);
            // NO_HISTORY keeps ShiftActivity out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } else if (viewId == R.id.crm) {
            Intent intent = new Intent(context, MainCRMActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } else if (viewId == R.id.portal) {
            // The portal opens only with mobile data or Wi-Fi connected; otherwise a no-internet
            // dialog is shown and nothing starts.
            if (SystemUtils.isMobileDataConnected(context) || SystemUtils.isWifiConnected(context)) {
                String portalUrl = new SettingsStore(context).getMobilePortalUrl();
                Intent webViewIntent = WebViewActivity.createIntent(portalUrl);
                context.startActivity(webViewIntent);
            }else{
                DialogUtils.showNoInternetDialog(context);
            }
        } else if (viewId == R.id.diagnostics) {
            Intent intent = new Intent(context, SelfCheckActivity.class);
            context.startActivity(intent);
        } else if (viewId == R.id.feedback) {
            new FeedbackEmailer(context).sendFeedback();
        } else if (viewId == R.id.startScreen) {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP finishes the activities above an existing MainActivity in its task, so
            // returning home drops the screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (viewId == R.id.meter_diagnostics) {
            Intent intent = new Intent(context, DiagnosticsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /* Constructors: */
    public NavigationDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The three-argument LinearLayout constructor used here exists from API 11 onward.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NavigationDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All view lookups and field assignments happen here, after the XML children exist.
        initViews();
    }

    public void setLastKnownLatLng(Latlng latlng) {
        shiftRow.setLastKnownLatLng(latlng);
    }

    public void setMeterDiagnostics(Boolean visible) {
        // GONE removes the row from the layout rather than just hiding its pixels.
        meterDiagnosticsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.invalidate();
    }

    public void setOnChildClickedCallback(OnChildClickedCallback callback) {
        this.childClickedCallback = callback;
        // The same callback is handed to the four child widgets so their taps also reach the host;
        // passing null clears it everywhere.
        recentView.setOnChildClickedCallback(childClickedCallback);
        jobShortcutView.setOnChildClickedCallback(childClickedCallback);
        shiftRow.setOnChildClickedCallback(childClickedCallback);
        syncAllView.setOnChildClickedCallback(childClickedCallback);
    }
}
