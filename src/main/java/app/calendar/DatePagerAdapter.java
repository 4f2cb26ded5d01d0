/*
 * Backs a pager with exactly four DateGridFragment pages. They are created together on first
 * access and then kept, so getItem returns the same instance for a position each time. Callers can
 * configure the pages through getFragments before the pager asks for them.
 */
package app.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class DatePagerAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;
	
	
	public DatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
    
	
	@Override
	public int getCount() {
	    return 4;
	}

	@Override
	public Fragment getItem(int position) {
		return (DateGridFragment) getFragments().get(position);
		
	}
	
	public ArrayList getFragments(){
		if(fragments==null){
			fragments = new ArrayList();
			for(int i=0;i<this.getCount();i++){
				fragments.add(new DateGridFragment());
			}
		}
		return fragments;
	}
 
}
