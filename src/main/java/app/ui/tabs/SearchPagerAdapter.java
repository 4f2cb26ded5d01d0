/*
 * Supplies a two-page search pager, with companies first and contacts second. Each page gets the
 * same arguments Bundle. Titles come from tabTitles by position, and the companies title is filled
 * in with a label from AppPreferences. tabCount, tabTitles and the cases in getItem must stay the
 * same length and in the same order.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.AppPreferences;

import crm2.CustomerSearchFragment;
import crm2.PersonSearchFragment;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept separate from tabTitles.length. Raising it without adding a title and a case would make
     * getPageTitle index past the array and getItem return null.
     */
    int tabCount = 2;

    private int[] tabTitles = {
            R.string.search_companies,
            R.string.search_contacts,
    };
    private final Bundle arguments;
    Context context;

    /**
     * The one Bundle is handed to every fragment, so a change one fragment makes to its arguments
     * is visible to the others.
     */
    public SearchPagerAdapter(FragmentManager supportFragmentManager, Context context, Bundle arguments) {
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
        // The switch is on the resource id rather than the position, so the special case follows
        // the companies title even if the tab order changes.
        switch (tabTitles[position]) {

            case  R.string.search_companies:
                // The companies string is used as a format, with the label from AppPreferences as
                // its argument. The resource therefore needs a placeholder for that label.
                return context.getString(tabTitles[position], AppPreferences.getCompaniesLabel(context));


            default:
                return context.getString(tabTitles[position]);
        }
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment. The default branch covers positions other than 0 and
        // 1, which getCount never offers.
        switch (position) {
            case 0:
                Fragment fragment = null;
                fragment = new CustomerSearchFragment();
                fragment.setArguments(arguments);

                return fragment;
            case 1:
                Fragment fragment1 = null;
                fragment1 = new PersonSearchFragment();
                fragment1.setArguments(arguments);

                return fragment1;
            default:
                return null;
        }
    }

    public int getTabCount() {
        return tabCount;
    }
}
