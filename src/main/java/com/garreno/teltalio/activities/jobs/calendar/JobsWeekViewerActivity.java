/*
 * Hosts the jobs week calendar fragment with a toolbar and a navigation drawer, and turns NFC tag
 * scans into an asset filter. Drawer child clicks and scanned tag ids are handed to the
 * JobsWeekViewerFragment found by id, when it is present. mainLayout is hidden while the drawer is
 * closed and shown while it is open, whether the drawer moves through the toggle or the navigation
 * button. NFC foreground dispatch is enabled in onResume when NFC is on, so tags arrive in
 * onNewIntent; each scan plays an alert sound and then filters the fragment.
 */
package com.garreno.teltalio.activities.jobs.calendar;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.StringUtils;

import app.pending.PendingIntentCompat;
public class JobsWeekViewerActivity extends AppCompatActivity
{
    private DrawerLayout drawerLayout;

    private NfcAdapter nfcAdapter;

    private ActionBarDrawerToggle drawerToggle;

    private View mainLayout;

    private MediaPlayer alertPlayer;

    /**
     * Routes tag discoveries to this activity while it is in the foreground: the PendingIntent
     * targets this same class, and the two filters accept both tag-discovered and tech-discovered
     * actions with no tech list. Does nothing without an adapter, and any exception from the call
     * is caught, leaving dispatch off.
     */
    private void enableNfcDispatch()
    {
        try
        {
            if (nfcAdapter != null)
            {
                final Intent intent = new Intent(this, getClass());
                final PendingIntent pendingIntent = PendingIntentCompat.getActivity(this, intent, 0);
                final IntentFilter[] filters = new IntentFilter[2];
                filters[0] = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
                filters[1] = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
            }
        }
        catch (Exception ex) { }
    }


    /**
     * The action is passed on unchanged; nothing happens when the fragment is not in the layout.
     */
    private void onChildClicked(View view, int action)
    {
        JobsWeekViewerFragment fragment = (JobsWeekViewerFragment) getSupportFragmentManager().findFragmentById(R.id.jobsWeekViewerFragment);
        if(fragment!=null)
            fragment.onChildClicked(view, action);
    }

    /**
     * A content description equal to the navigation_drawer_open string shows mainLayout and opens
     * the drawer; any other value hides mainLayout and closes it.
     */
    private void onNavigationClicked(View view)
    {
        if (view.getContentDescription().equals(getString(R.string.navigation_drawer_open)))
        {
            mainLayout.setVisibility(View.VISIBLE);
            drawerLayout.openDrawer(GravityCompat.START);
        }
        else
        {
            mainLayout.setVisibility(View.GONE);
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }


    /**
     * Wires drawer child clicks to the fragment and adds a toggle whose open and close callbacks
     * mirror the drawer state onto mainLayout's visibility. The navigation click listener is set
     * after the toggle is created, so icon taps go to onNavigationClicked.
     */
    protected void setupDrawer(Toolbar toolbar)
    {
        drawerLayout = findViewById(R.id.drawer_layout);
        JobsWeekViewDrawerLayout navDrawer = (JobsWeekViewDrawerLayout) findViewById(R.id.navigationDrawerLayout);
        navDrawer.setOnChildClickedCallback((view, action) -> onChildClicked(view, action));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                mainLayout.setVisibility(View.VISIBLE);
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                mainLayout.setVisibility(View.GONE);
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        toolbar.setNavigationOnClickListener(view -> onNavigationClicked(view));
    }

    protected void onTagScanned(String tagId)
    {
        // Relies on alertPlayer created in onCreate; onDestroy releases it and sets it to null.
        alertPlayer.start();
        JobsWeekViewerFragment fragment = (JobsWeekViewerFragment) getSupportFragmentManager().findFragmentById(R.id.jobsWeekViewerFragment);
        if(fragment!=null)
            fragment.filterByAssetIdentifier(tagId);
    }

    /**
     * Sets the title and home button, then the drawer; an exception anywhere here is swallowed,
     * and drawerToggle then stays null, which onPostCreate checks.
     */
    protected void setupToolbar()
    {
        try
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(R.string.app_name);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            setupDrawer(toolbar);
        }
        catch (Exception ex) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_calendar);
        // Found and hidden before setupToolbar, because the drawer callbacks set up there change
        // its visibility.
        mainLayout = findViewById(R.id.mainDrawLayout);
        mainLayout.setVisibility(View.GONE);
        setupToolbar();

        nfcAdapter = NfcUtils.getNfcAdapter(getApplicationContext());

        alertPlayer = MediaPlayer.create(getBaseContext(), R.raw.alert);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (alertPlayer != null)
        {
            alertPlayer.release();
            alertPlayer = null;
        }
        try
        {
            if (NfcUtils.isNfcEnabled(getBaseContext()))
                nfcAdapter.disableForegroundDispatch(this);
        }
        catch(Exception ex){}
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        try
        {
            // An intent without a tag yields null here, so the exception from getId is caught and
            // the intent is ignored.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String tagId = StringUtils.toHex(tag.getId());
            onTagScanned(tagId);
        }
        catch (Exception ex) { }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer state once onCreate has finished; skipped
        // when setupToolbar failed before creating the toggle.
        if(drawerToggle!=null)
            drawerToggle.syncState();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Dispatch is enabled again on every resume while NFC is on; onDestroy disables it.
        if (NfcUtils.isNfcEnabled(getBaseContext()))
            enableNfcDispatch();
    }
}
