/*
 * Supplies the asset screen's ViewPager2 pages: fields, an optional jobs tab, map and triggers.
 * The jobs tab is present only when SettingsStore allows viewing asset jobs. That choice sets the
 * page count, the title list and the position mapping in createFragment. Every created fragment
 * gets the same arguments bundle and is remembered by position through a weak reference, so
 * callers can reach a live page without keeping it in memory.
 */
package app.asset.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.garreno.teltalio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.assetmap.AssetLocationMapFragment;
import app.asset.create.AssetTriggersFragment;
import app.asset.create.AssetFieldsFragment;
import app.asset.create.AssetJobsFragment;
import app.settings.SettingsStore;

public class AssetPagerAdapter extends FragmentStateAdapter{

	private boolean hasTemplatesTab = true;
	/**
	 * 4 with the jobs tab, 3 without.
	 */
	int pageCount = 4;
	/**
	 * Position to WeakReference of the last fragment created there.
	 */
	private HashMap fragmentRefs = new HashMap();
	
	private final Bundle arguments;
	Context context;
	private ArrayList tabTitles;

	public AssetPagerAdapter(FragmentActivity activity, Bundle args) {
		super(activity);
		if(args!=null){
			arguments = args;
		}else{
			// Creates an empty bundle so fragments always receive non-null arguments.
			arguments = new Bundle();
		}
		
		context = activity;		
		SettingsStore settings = new SettingsStore(activity);
		if(!settings.canViewAssetJobs()){
			pageCount = 3;
			hasTemplatesTab = false;
		}
		tabTitles = new ArrayList();
		// Titles depend on hasTemplatesTab, so they are built only after the settings check.
		addTabTitles();
	}
	
    /**
     * Title order must match the positions in createFragment.
     */
    private void addTabTitles(){
        tabTitles.add(R.string.asset_tab_fields);
        if(hasTemplatesTab){
            tabTitles.add(R.string.asset_tab_templates);

        }
        tabTitles.add(R.string.asset_tab_map);
        tabTitles.add(R.string.asset_tab_triggers);
    }

	/* This is the entry point to initialise each tab*/
	@Override
	public Fragment createFragment(int position) {
		Fragment fragment = null;
		// Without the jobs tab: 0 is fields, 1 is map and 2 is triggers; case 3 is never reached
		// because the page count is 3.
		switch (position) {
			case 0:
				fragment = new AssetFieldsFragment();
				break;
			case 1:
				if(hasTemplatesTab) {
					fragment = new AssetJobsFragment();
				}
				else{
					// Map Screen
					fragment = new AssetLocationMapFragment();
				}
				break;
			case 2:
				if(hasTemplatesTab) {
					// Map Screen
					fragment = new AssetLocationMapFragment();
				}
				else
					fragment = new AssetTriggersFragment();
				break;
			case 3:
					fragment = new AssetTriggersFragment();
				break;
		}
		if(fragment!=null)
			fragment.setArguments(arguments);
		/* store reference to this fragment */
		fragmentRefs.put(Integer.valueOf(position), new WeakReference(fragment));
		return fragment;
	}
	
	@Override
	public int getItemCount(){
		return this.pageCount;
	}

    // Returns the page title for the top indicator
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        return context.getString((Integer) tabTitles.get(position));
    }

	/**
	 * Returns null when that position was never created or its fragment has since been collected.
	 */
	public Fragment getFragmentAt(int position){		
		WeakReference weakRef = (WeakReference) this.fragmentRefs.get(position);
		if(weakRef != null){
			return (Fragment) weakRef.get();
		}
		return null;
	}
	
	/**
	 * Example: without the jobs tab, 2 maps to 1 and 3 to 2, while 0 and 1 stay the same. With the
	 * tab, every index is unchanged.
	 */
	public int  toFragmentIndex(int currentItem){
		int index = currentItem;
		/* without the templates tab, the tabs after position 1 shift down by one */
		if(!this.hasTemplatesTab && (currentItem > 1)){
			index -= 1;
		}
		return index;
	}
}
