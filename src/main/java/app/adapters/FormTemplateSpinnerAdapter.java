/*
 * Loads the current company's form templates that are not marked deleted, sorted by name
 * ascending, once in the constructor, and serves them to a spinner. The adapter keeps its own list
 * and overrides getItem and getCount to read it, so the parent ArrayAdapter's storage stays empty.
 * Both the closed view and the drop-down view show each template's name in text1 of the given
 * layout.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.utils.AppPreferences;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import app.data.store.DatabaseHelpers;
import app.errors.CompanyNotFoundException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FormTemplateSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

	/**
	 * Starts empty, so getCount returns 0 when no company is set or the query fails.
	 */
	private List templates = new ArrayList<>();
	private Context context;
	private int layoutId;

	public FormTemplateSpinnerAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.context = context;
		this.layoutId = layoutId;

		// Turned off so calls on the parent adapter do not notify on their own; the constructor
		// calls notifyDataSetChanged itself after loading.
		setNotifyOnChange(false);

        Company company = null;
        try {
            company = AppPreferences.getCurrentCompany(context);
        } catch (CompanyNotFoundException e) {
            e.printStackTrace();
        }
		if ( company != null ){
			DatabaseHelper help = DatabaseHelpers.getHelperForContext(context);
			RuntimeExceptionDao<FormTemplate, Integer> dao = help.getFormTemplateRuntimeDao();
			QueryBuilder<FormTemplate, Integer> qb = dao.queryBuilder();
			try {
				// The company object itself is the match value for company_id, and only rows whose
				// is_deleted is false are kept.
				qb.where().eq("company_id", company).and().eq("is_deleted", false);
				qb.orderBy("name", true);
				// Replaces the empty list only on success; on SQLException the stack trace is
				// printed and the list stays empty.
				templates = dao.query(qb.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public FormTemplate getItem(int position) {
		return (FormTemplate) templates.get(position);
	}

	@Override
	public int getCount() {
		return templates.size();
	}

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null){
    		LayoutInflater inflater = 
    			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(layoutId, null);
    	}
    	// Reads the adapter's own list rather than the parent's, matching getCount.
    	FormTemplate ft = (FormTemplate) templates.get(position);
    	if ( ft != null ){
    		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
    		if ( tv != null ){
    			tv.setText(ft.getName());
    		}
    	}
    	return convertView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
    		LayoutInflater inflater = 
    			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(layoutId, null);
    	}
    	FormTemplate ft = (FormTemplate) templates.get(position);
    	if ( ft != null ){
    		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
    		if ( tv != null ){
    			tv.setText(ft.getName());
    		}
    	}
    	return convertView;
	}
}
