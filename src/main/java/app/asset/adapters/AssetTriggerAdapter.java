/*
 * Lists the triggers assigned to one asset, with each row showing the company trigger's name and
 * the date and time it was assigned. The trigger list is read once in the constructor. getCount
 * and getItem use that list rather than the ArrayAdapter's own storage, so add or clear calls on
 * the adapter do not change the rows.
 */
package app.asset.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyTrigger;
import com.garreno.teltalio.models.AssetTrigger;
import com.garreno.teltalio.utils.DateTimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/* 
 * This class wraps the entire list of trigger assigned to an asset
 * */
public class AssetTriggerAdapter extends ArrayAdapter {
	
	private Context context;
	private static int layoutId = android.R.layout.simple_list_item_2;
	private List triggers = new ArrayList();

	public AssetTriggerAdapter(Context context, Asset thisAsset) {
		super(context, layoutId);
		this.context = context;
		// If loading throws, triggers stays the empty list, so the adapter shows no rows.
		try {
			triggers = thisAsset.getAssetTriggers();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	public AssetTrigger getItem(int position) {		
		return  (AssetTrigger) triggers.get(position);
	}

	@Override
	public int getCount() {		
		return triggers.size();
	}

	@Override
	public long getItemId(int position) {		
		// Positions serve as ids.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }
		AssetTrigger thisAssetTrigger = this.getItem(position);
		
		if(thisAssetTrigger!=null){
			AssetCompanyTrigger thisCompanyTrigger = thisAssetTrigger.getAssetCompanyTrigger();
			try {
				// Refreshes the company trigger so its name is loaded; a failure is logged and the
				// row may show a null name.
				thisCompanyTrigger.refresh();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			String tName = thisCompanyTrigger.getName();
			long jobTimestamp = thisAssetTrigger.getAssignedDateTime();
			// This starts as the raw timestamp, so a failure during formatting leaves the number
			// itself on screen.
			String jdate = Long.toString(jobTimestamp);
			
			try {
                // A zero or negative timestamp counts as unset and is shown as the n/a string.
                if(jobTimestamp > 0){
						jdate = DateTimeUtils.formatDateTime(jobTimestamp);
				}
				else {
					jdate = context.getString(R.string.n_a);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}   		
			
			TextView text1 = ((TextView) convertView
                    .findViewById(android.R.id.text1));
            text1.setText(tName);
            
            TextView text2 = ((TextView) convertView
                    .findViewById(android.R.id.text2));
            text2.setText(jdate);
		}		
		
		return convertView;
	}

}
