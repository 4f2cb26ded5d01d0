package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a private list beside the ArrayAdapter's own. getItem and getCount read only the private
 * list, so every change must go through add, remove or clear here to keep the two in step.
 */
public class FormListAdapter extends ArrayAdapter {

	private Context context;
	private List forms = new ArrayList<>();
	private int layoutId;
	
	public FormListAdapter(Context context, int layoutId) {
		super(context, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}
	
	/**
	 * Adds the form to this class' internal list as well as
	 * the parent class' internal list so both stay consistent.
	 * @param form the form to add; ignored when null
	 */
	public void addForm(Form form){
		if( form != null ){
			forms.add(form);
			super.add(form);
		}
	}

    @Override
    public void add(Object object) {
    	// A non-Form argument throws ClassCastException. Null passes the cast and is ignored by
    	// addForm.
    	addForm((Form)object);
    }
	
	@Override
	public Form getItem(int position) {
		return (Form) forms.get(position);
	}
	
	/**
	 * Removes the form from this class' internal list as well as
	 * the parent class' internal list so both stay consistent.
	 * @param form the form to remove
	 */
	public void removeForm(Form form){
		forms.remove((Form)form);
		super.remove(form);
	}

    @Override
    public void remove(Object object) {
    	removeForm((Form)object);
    }
	
	@Override
	public void clear(){
		forms = new ArrayList<>();
		notifyDataSetChanged();
        // With notifyOnChange at its default of true, super.clear notifies a second time.
        super.clear();
    }

	@Override
	public int getCount() {
		return forms.size();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ){
		if ( convertView == null ){
			convertView = ((LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
		}
		Form form = this.getItem(position);
		if ( form != null ){
			TextView tv1 = (TextView) convertView.findViewById(android.R.id.text1);
			if ( tv1 != null ){
				FormTemplate ft = form.getFormTemplate();
				try {
					// Reloads the template so its name is present. On SQLException the name as
					// already loaded is shown.
					ft.refresh();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				//  form is shown with status
				tv1.setTextColor(Color.BLACK);
				// Status 4 shows only the name. Status 5 with no local changes appends the server
				// ID, e.g. "Survey : 123". Any other status, or a dirty status 5 form, shows
				// "Sending".
				if (form.getFormStatus().getID() == 4){
					tv1.setText(ft.getName());
				}
				else if(form.getFormStatus().getID() == 5 && !form.getDirty()) {
					tv1.setText(ft.getName() + " : " + form.getServerID());

				}else {
					tv1.setText(ft.getName() + " : Sending");
				}

			}
			TextView tv2 = (TextView) convertView.findViewById(android.R.id.text2);
			if ( tv2 != null ){
				tv2.setText("Last Accessed: " + DateTimeUtils.formatDateTime(form.getUpdatedOn()));
			}
		} 
		return convertView;
	}
}
