package com.garreno.teltalio.crm.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ui.tabs.JobPagerAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.AdjustableTabLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * <p>Description: This class displays a customer's details, contacts and history in tabs. </p>
 */
public class CRMCustomerActivity extends CRMBaseActivity {

    private int tabTitles[] = new int[] {R.string.job_tab_details, R.string.contacts, R.string.job_tab_history};

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_tabbed_viewpager_container);

        // Set the toolbar up
        this.setupToolbar();

        // Initialise the pager and it's adapter
        pager = (ViewPager) findViewById (R.id.pager);
        // The intent extras go to the adapter as given and are null when the activity starts
        // without extras.
        pager.setAdapter (new JobPagerAdapter (getSupportFragmentManager (), this, getIntent ().getExtras ()));

        // Get the tab layout object for setup
        AdjustableTabLayout tabLayout = findViewById (R.id.tabs);

        // Configure tab layout
        this.configureTabs (tabLayout);

        // handle start parameters if needed.
        Bundle bundle = getIntent ().getExtras ();
        if (bundle != null) {
            // Defaults to the first tab when the key is missing; a given value must be a valid
            // page index for getTabAt.
            int startTab = bundle.getInt ("Start_Tab", 0);

            TabLayout.Tab tab = tabLayout.getTabAt (startTab);
            tab.select ();

            // Keeps the pager on the same page as the selected tab.
            pager.setCurrentItem (startTab);
        } // end if

    } // end onCreate()

    public void configureTabs(AdjustableTabLayout tabLayout) {
        tabLayout.setTabMode (TabLayout.MODE_FIXED);
        tabLayout.setTabGravity (TabLayout.GRAVITY_FILL);

        tabLayout.setupWithViewPager(pager);
    } // end configureTabs()

} // end class
