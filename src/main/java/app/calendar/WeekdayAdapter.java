/*
 * Fills the weekday header row. Each string item becomes a TextView inflated from
 * LayoutRes.weekday_textview under the given theme, and every position reports itself disabled so
 * the header cells cannot be selected or clicked.
 */
package app.calendar;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.res.LayoutRes;

public class WeekdayAdapter extends ArrayAdapter {

	LayoutInflater inflater;
	
	public WeekdayAdapter(Context ctx, int resource, List objects, int themeResId) {	
	    super(ctx, resource, objects);
	    inflater = createInflater(getContext(), themeResId);
	    
	}

	/**
	 * cloneInContext gives an inflater bound to the ContextThemeWrapper, so inflated views take
	 * their attributes from themeResId rather than from the bare context's theme.
	 */
	private LayoutInflater createInflater(Context ctx, int themeResId){
        ContextThemeWrapper ctw = new ContextThemeWrapper(ctx, themeResId);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.cloneInContext(ctw);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// A new TextView is inflated on every call and the passed-in view is not reused.
		TextView txt = (TextView) inflater.inflate(LayoutRes.weekday_textview, null);
		txt.setText((String) getItem(pos));
		return txt;
	}

	
}
