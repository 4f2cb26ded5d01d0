package com.garreno.teltalio.crm.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ui.tabs.CompanyPagerAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.widgets.AdjustableTabLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * <p>Description: This class displays a CRM person's details, contacts and history in tabs.</p>
 */
public class CRMPersonActivity extends BaseLoggedInToolbarFragmentActivity {

    private int tabTitles[] = new int[] {R.string.job_tab_details, R.string.contacts, R.string.job_tab_history};

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        this.setContentView (R.layout.activity_tabbed_viewpager_container);

        // Set the toolbar up
        this.setupToolbar();

        // Initialise the pager and it's adapter
        pager = (ViewPager) findViewById (R.id.pager);
        // The intent extras reach the adapter unchanged, and are null when the activity is
        // launched without extras.
        pager.setAdapter (new CompanyPagerAdapter (getSupportFragmentManager (), this, getIntent ().getExtras ()));

        // Get the tab layout object for setup
        AdjustableTabLayout tabLayout = findViewById (R.id.tabs);

        // Configure tab layout
        this.configureTabs (tabLayout);

        // handle start parameters if needed.
        Bundle bundle = getIntent ().getExtras ();
        if (bundle != null) {
            // Missing key gives tab 0; any supplied index must fall within the adapter's page
            // count for getTabAt.
            int startTab = bundle.getInt ("Start_Tab", 0);

            TabLayout.Tab tab = tabLayout.getTabAt (startTab);
            tab.select ();

            // Moves the pager to the same page as the selected tab.
            pager.setCurrentItem (startTab);
        } // end if

    } // end onCreate()

    public void configureTabs(AdjustableTabLayout tabLayout) {
        tabLayout.setTabMode (TabLayout.MODE_FIXED);
        tabLayout.setTabGravity (TabLayout.GRAVITY_FILL);

        tabLayout.setupWithViewPager(pager);
    } // end configureTabs()

} // end class
