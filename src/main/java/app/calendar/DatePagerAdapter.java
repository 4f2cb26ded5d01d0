package app.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.w_2;

import java.util.ArrayList;

public class DatePagerAdapter extends w_2 {

	private ArrayList fragments;
	
	
	public DatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
    
	
	/**
	 * Fixed at 4. getFragments creates exactly this many fragments, so q accepts positions 0 to 3.
	 */
	@Override
	public int c() {
	    return 4;
	}

	@Override
	public Fragment q(int position) {
		return (DateGridFragment) getFragments().get(position);
		
	}
	
	/**
	 * Built once on first use. Later calls return the same fragment instances.
	 */
	public ArrayList getFragments(){
		if(fragments==null){
			fragments = new ArrayList();
			for(int i=0;i<this.c();i++){
				fragments.add(new DateGridFragment());
			}
		}
		return fragments;
	}
 
}
