/*
 * Builds a spinner of ordering choices from a nested array resource. The outer typed array lists
 * resource ids of inner arrays, and each inner array holds a label at index 0 and an integer
 * ordinal at index 1. Labels and ordinals go into two parallel lists filled in the same loop, so
 * one position indexes both: getView shows the label, getOrdinal gives the matching value and
 * findPosition maps a value back to its position.
 */
package app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;

import java.util.ArrayList;
import java.util.List;

public class JobOrderingSpinnerAdapter extends ArrayAdapter{

	private List labels = new ArrayList<>();
	private List ordinals = new ArrayList<>();
	private Context context;

	public JobOrderingSpinnerAdapter(Context context, int labelsResId) {
		super(context, R.layout.custom_spinner_text);

        this.context = context;

        TypedArray arrayOfLabelValue = context.getResources().obtainTypedArray(labelsResId);

		TypedArray innerArr = null;
		String labelStr = null;
		int ordinal = 0;
		// Each entry points to an inner array holding a label and its ordinal
		for (int i = 0, length = arrayOfLabelValue.length(); i < length; i++) {
			int id = arrayOfLabelValue.getResourceId(i, -1);
			// An entry that is not a resource reference yields -1 and aborts construction.
			if (id == -1)
				throw new IllegalStateException("R.array.array_of_job_orderings is not valid");
			// Recycles the previous inner array before obtaining the next one; the last one is
			// recycled after the loop.
			if (innerArr != null)
				innerArr.recycle();
			innerArr = context.getResources().obtainTypedArray(id);
			labelStr = innerArr.getString(0);
			// A missing ordinal falls back to 0, so an inner array holding only "Name" gives label
			// "Name" with ordinal 0.
			ordinal = innerArr.getInt(1, 0);
			labels.add(labelStr);
			ordinals.add(ordinal);
		}
		if (innerArr != null) {
            innerArr.recycle();
        }
        arrayOfLabelValue.recycle();
	}

	@Override
	public String getItem(int position) {
		return (String) labels.get(position);
	}

	public int getOrdinal(int position){
		return (Integer) ordinals.get(position);
	}


	/**
	 * Return the Adapter position of the an item
	 * @param value the ordinal of a column
	 */
	public int findPosition(int value){
		// Returns -1 when no entry has that ordinal; with duplicate ordinals the first position
		// wins.
		return ordinals.indexOf(value);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.custom_spinner_text, parent, false);
            }
        }
    	if ( convertView != null ){
			String item = (String) labels.get(position);
			if ( item != null ){
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(item);
			}
		}
		return convertView;
	}
}
