/*
 * Runs a three-page onboarding pager for the logged-in employee, and at the end clears that
 * employee's welcome flag and starts MainActivity. The adapter supplies the intro, features and
 * final fragments for positions 0 to 2. onClick moves the pager back or forward one page.
 * onPageSelected runs on every page change and keeps the two floating buttons in step with the
 * position.
 */
package com.garreno.teltalio.welcome;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import onboarding.WelcomeFeaturesFragment;
import onboarding.WelcomeFinalFragment;
import onboarding.WelcomeIntroFragment;

public class WelcomeScreenActivity extends BaseLoggedInActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Set in onCreate. onClick reads its current position and moves it with setCurrentItem.
     */
    private ViewPager pager;
    /** Controls.*/
    private FloatingActionButton previousButton;
    /** Controls.*/
    private FloatingActionButton nextButton;

    @Override
    public void onClick(final View view) {

        // get the current page
        int currentPage = pager.getCurrentItem();

        // determine the id of the control
        int controlId = view.getId();

        if (controlId == R.id.previousButton) {

            // Keeps the index from going below 0 when a previous click arrives on the first page.
            if (currentPage != 0) {
                pager.setCurrentItem(currentPage-1);

            }

        } else if (controlId == R.id.nextOrDoneButton) {

            // Index 2 is the last of the three pages from getCount, so here the next button acts
            // as Done. The preference key is the employee id followed by showWelcomeScreensKey, so
            // the flag is stored per employee: for id 42 the key starts with "42".
            if (currentPage == 2) {
                // we were on the final stage so save the boolean and go to the main activity
                AppPreferences.saveBoolean(getApplicationContext(),getEmployee().getID()+AppPreferences.showWelcomeScreensKey,false);
                // back to root now
                Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(launchIntent);
            } else {
                // Pages 0 and 1 step forward by one. ViewPager then calls onPageSelected, which
                // restyles the buttons for the new page.
                pager.setCurrentItem(currentPage+1);
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);

        pager = (ViewPager)findViewById(R.id.pager);
        final WelcomePagerAdapter adapter = new WelcomePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        // Links the dot indicator to the pager, so it shows one dot per adapter page and follows
        // page changes.
        tabLayout.setupWithViewPager(pager);

        // setup click handlers
        previousButton = (FloatingActionButton) findViewById(R.id.previousButton);
        previousButton.setOnClickListener(this);
        // Hidden at start because the pager opens on page 0 with no page change, so onPageSelected
        // does not run for it.
        previousButton.setVisibility(View.INVISIBLE);

        nextButton = (FloatingActionButton) findViewById(R.id.nextOrDoneButton);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    /**
     * On page 0 the previous button becomes INVISIBLE rather than GONE, so it keeps its space in
     * the layout. Any page other than 2 resets the next button to the arrow on white. That reset
     * is what restores it after the user swipes back from the last page.
     */
    @Override
    public void onPageSelected(final int position) {

        // hide or show the previous button
        if (position == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }

        // for the final stage we want to change the text and icon
        if (position == 2) {

            // The show animation plays on each arrival at page 2, including after leaving it and
            // coming back.
            nextButton.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.welcome_fab_show));

            nextButton.setImageResource(R.drawable.ic_check_white_24dp);
            nextButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(),R.color.accent,null)));

        } else {
            nextButton.setImageResource(R.drawable.ic_next_black);
            nextButton.setBackgroundTintList(ColorStateList.valueOf(ResourcesCompat.getColor(getResources(),R.color.white,null)));


        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /** Container for the view pager fragments. */
    private class WelcomePagerAdapter extends FragmentPagerAdapter {
        WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // number of pages
        @Override
        public int getCount() {
            // Must stay in step with the three cases in getItem and the hard-coded last index 2 in
            // onClick and onPageSelected.
            return 3;
        }

        // fragment shown on the given page
        @Override
        public Fragment getItem(final int i) {

            switch (i) {
                case 0:
                    return WelcomeIntroFragment.newInstance();
                case 1:
                    return WelcomeFeaturesFragment.newInstance();
                case 2:
                    return WelcomeFinalFragment.newInstance();
                // Only reached for positions outside 0 to 2, which a count of 3 never produces.
                default: return new Fragment();
            }
        }
    }
}
