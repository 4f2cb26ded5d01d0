/*
 * Supplies job templates to a spinner from one of two sources: every template of the current
 * company, or the templates of an asset's template filtered by whether the current employee is an
 * admin. Both constructors fill the adapter's own list, which getItem and getCount read instead of
 * the parent's storage, and the list stays empty when a lookup fails. The closed view shows the
 * name in simple_list_item_single, and the drop-down shows it in black in simple_spinner_item.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.AppPreferences;

import app.errors.CompanyNotFoundException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JobTemplateSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

	private List jobTemplates = new ArrayList<>();
	private Context context;
    /**
     * Static, so one value is shared by every instance, and the last constructor to assign it sets
     * it for all of them.
     */
    private static int layoutResId = R.layout.simple_list_item_single;

    public JobTemplateSpinnerAdapter(Context context) {
		super(context, layoutResId);
		layoutResId = R.layout.simple_list_item_single;
        this.context = context;

		// Disables automatic notification from the parent's mutators; the constructor notifies
		// once itself after loading.
		setNotifyOnChange(false);

		Company company = null;
		try {
			company = AppPreferences.getCurrentCompany(context);
		} catch (CompanyNotFoundException e) {
			e.printStackTrace();
		}
		// With no current company the exception is only logged and the list stays empty.
		if ( company != null ){
			jobTemplates = company.getJobTemplates();
			notifyDataSetChanged();
		}
	}

    public JobTemplateSpinnerAdapter(Context context, int layoutResId, Asset asset) {
		super(context, layoutResId);
        this.context = context;

		setNotifyOnChange(false);

		JobTemplateSpinnerAdapter.layoutResId = layoutResId;
		// Any failure here, such as a null asset or no current employee, is caught and logged,
		// which leaves the list empty.
		try {
			AssetTemplate at = asset.getAssetTemplate();
			try {
				at.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// Runs after the refresh; a failed refresh is logged and loading goes on with the
			// unrefreshed object.
			jobTemplates = at.getJobTemplates(getCurrentEmployee().isAdmin());
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Get Current Employee From settings
	 */
	protected Employee getCurrentEmployee(){
		// Protected, so a subclass can override which employee decides the admin filtering.
		return AppPreferences.getCurrentEmployee(getContext());
	}

	@Override
	public JobTemplate getItem(int position) {
		return (JobTemplate) jobTemplates.get(position);
	}

	@Override
	public int getCount() {
		return jobTemplates.size();
	}

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null){
    		LayoutInflater inflater = 
    			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.simple_spinner_item, parent, false);
    	}
    	JobTemplate jt = (JobTemplate) jobTemplates.get(position);
    	if ( jt != null ){
    		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
    		if ( tv != null ){
    			tv.setText(jt.getName());
    			tv.setTextColor(Color.BLACK);
    		}
    	}
    	return convertView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
    		LayoutInflater inflater = 
    			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.simple_list_item_single, parent, false);
    	}
    	JobTemplate jt = (JobTemplate) jobTemplates.get(position);
    	if ( jt != null ){
    		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
    		if ( tv != null ){
    			tv.setText(jt.getName());
    		}
    	}
		return convertView;
	}
}
