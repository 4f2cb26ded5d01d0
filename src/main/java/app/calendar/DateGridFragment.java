/*
 * Shows one page of the date grid as a GridView, inflated from a layout resource under a theme and
 * wired to an adapter and click listeners that the fragment holds. The setters only store values.
 * Those values reach the view in bindListeners, which runs once, when the grid is first inflated,
 * so callers must set the adapter and listeners before onCreateView. Later onCreateView calls
 * return the same GridView instead of inflating a new one.
 */
package app.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.res.LayoutRes;

public class DateGridFragment extends Fragment {

	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;
	
	private GridView gridView;
	private BaseCalendarAdapter adapter;
	/**
	 * 0 means unset; onCreateView then falls back to LayoutRes.date_grid_fragment.
	 */
	private int layoutResId = 0;
    /**
     * Has no setter. It is filled from the adapter's theme only while it is still 0 and an adapter
     * is present.
     */
    private int themeResId = 0;
    
	private void bindListeners(){
		if(adapter!=null){
			gridView.setAdapter(adapter);
		}
		if(this.itemClickListener != null)
			gridView.setOnItemClickListener(itemClickListener);
		
		if(this.itemLongClickListener != null)
			gridView.setOnItemLongClickListener(itemLongClickListener);
	}
	
	public void setAdapter(BaseCalendarAdapter adapter){
		this.adapter = adapter;
	}
	
	public void setLayoutResId(int resId){
		this.layoutResId = resId;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener li){
        itemClickListener = li;
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener li){
        itemLongClickListener = li;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(this.layoutResId==0){
			this.layoutResId = LayoutRes.date_grid_fragment;
		}
		if(this.themeResId == 0){
			if(adapter != null)
				themeResId = adapter.getThemeResId();
		}
		if(gridView == null){
			// for layout inflater control wrap inflater...
			LayoutInflater infl = BaseDatePickerDialog.wrapInflater(getActivity(), inflater, themeResId);
			gridView = (GridView) infl.inflate(this.layoutResId, container, false);
			bindListeners();
			
		}else{
			// Android allows a view only one parent, so the kept grid is detached from its
			// previous container before it is returned again.
			ViewGroup parent = (ViewGroup) gridView.getParent();
			if (parent != null) {
				parent.removeView(gridView);
			}
		}
		return gridView;
	}
}
