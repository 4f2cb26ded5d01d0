/*
 * Supplies the three pages of a pager: person details, company and history fragments. Each page
 * gets the same arguments Bundle. Titles are looked up in tabTitles by position, and pages are
 * created in getItem by the same position. tabCount, tabTitles and the cases in getItem must
 * therefore stay the same length and in the same order.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garreno.teltalio.R;

import crm2.PersonDetailFragment;
import crm2.PersonCompanyFragment;
import crm2.PersonHistoryFragment;

public class CompanyPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept separate from tabTitles.length. Raising it without adding a title and a case would make
     * getPageTitle index past the array and getItem return null.
     */
    int tabCount = 3;

    private int[] tabTitles = {
            R.string.job_tab_details,
            R.string.default_company_label,
            R.string.job_tab_history
    };
    private final Bundle arguments;
    Context context;

    /**
     * The one Bundle is handed to every fragment, so a change one fragment makes to its arguments
     * is visible to the others.
     */
    public CompanyPagerAdapter(FragmentManager supportFragmentManager, Context context, Bundle arguments) {
        super(supportFragmentManager);
        this.arguments = arguments;
        this.context = context;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return getTabCount();
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Resolves the title resource through the stored context, so that context must still be
        // usable whenever the pager asks for titles.
        return context.getString(tabTitles[position]);
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // The state pager calls this only when it needs a new page, so each call builds a fresh
        // fragment. The default branch covers positions outside 0 to 2, which getCount never
        // offers.
        switch (position) {
            case 0:
                Fragment fragment = null;
                fragment = new PersonDetailFragment();
                fragment.setArguments(arguments);

                return fragment;
            case 1:
                Fragment fragment1 = null;
                fragment1 = new PersonCompanyFragment();
                fragment1.setArguments(arguments);

                return fragment1;
            case 2:
                Fragment fragment2 = null;
                fragment2 = new PersonHistoryFragment();
                fragment2.setArguments(arguments);

                return fragment2;
            default:
                return null;
        }
    }

    public int getTabCount() {
        return tabCount;
    }
}
