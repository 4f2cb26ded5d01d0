package com.garreno.teltalio.crm.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.ui.tabs.SearchPagerAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.widgets.AdjustableTabLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * <p>Description: This class displays the company and contact search tabs.</p>
 */
public class MainCRMActivity extends BaseLoggedInToolbarFragmentActivity {

    private int tabTitles[] = new int[] {R.string.search_companies, R.string.search_contacts};

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        this.setContentView (R.layout.activity_tabbed_viewpager_container);

        // Set the toolbar up
        this.setupToolbar();

        // Initialise the pager and it's adapter
        pager = (ViewPager) findViewById (R.id.pager);
        // The extras are handed straight to the adapter and are null when none were supplied.
        pager.setAdapter (new SearchPagerAdapter (getSupportFragmentManager (), this, getIntent ().getExtras ()));

        // Get the tab layout object for setup
        AdjustableTabLayout tabLayout = findViewById (R.id.tabs);

        // Configure tab layout
        this.configureTabs (tabLayout);

        // handle start parameters if needed.
        Bundle bundle = getIntent ().getExtras ();
        if (bundle != null) {
            // Tab 0 is used when the key is absent; a supplied index must be a valid page for
            // getTabAt.
            int startTab = bundle.getInt ("Start_Tab", 0);

            TabLayout.Tab tab = tabLayout.getTabAt (startTab);
            tab.select ();

            // Puts the pager on the same page as the selected tab.
            pager.setCurrentItem (startTab);
        } // end if

    } // end onCreate()

    public void configureTabs(AdjustableTabLayout tabLayout) {
        tabLayout.setTabMode (TabLayout.MODE_FIXED);
        tabLayout.setTabGravity (TabLayout.GRAVITY_FILL);

        tabLayout.setupWithViewPager(pager);
    } // end configureTabs()

} // end class
