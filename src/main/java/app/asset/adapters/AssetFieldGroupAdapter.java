/*
 * Turns one asset's fields into an expandable list: group headers are company group names, and the
 * children are the fields in each group. The constructor first gathers the distinct group names,
 * refreshing each company field and group from the database, and sorts them. It then builds a map
 * from each name to its fields, so a group position resolves to a name through groupNames and then
 * to a child list through childrenByGroup. Fields with a null group name are gathered under the
 * empty-string group. Child rows take their label, default value and action from the company field
 * map, looked up by field id.
 */
package app.asset.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetCompanyField;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AssetFieldGroupAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Built-in two-line row: text1 shows the field name and text2 its value.
	 */
	private static int layoutId = android.R.layout.simple_list_item_2;
	private List assetFields = new ArrayList();
	/**
	 * Sorted group names; a name's index here is its group position in the list.
	 */
	private List groupNames = new ArrayList();
	private Asset asset;
	/**
	 * Group name to List of AssetField; every name in groupNames should have an entry, or getChild
	 * and getChildrenCount fail.
	 */
	private HashMap childrenByGroup;
	/**
	 * Company fields looked up by company field id; may be null, in which case no child label,
	 * value or action can be found.
	 */
	private HashMap companyFieldsById;
	
	public AssetFieldGroupAdapter(Context context, Employee employee, Asset fromAsset) {
		this.context = context;
		this.asset = fromAsset;
		this.assetFields = fromAsset.getAssetFields();
		// Names must be collected before grouping, because groupFieldsByName only creates lists
		// for names it is given and relies on the refreshes done here.
		this.groupNames = collectGroupNames(assetFields);	
		this.childrenByGroup = groupFieldsByName(groupNames,assetFields);
		this.companyFieldsById = employee.getCompany().getAssetQuery().getAssetCompanyFieldsHahpMap();
	}
	
	/**
	 * Returns the action of the child's company field, or null when that field's id is not in the
	 * company map.
	 */
	public String getChildAction(int groupPosition, int childPosition){
		AssetField thisAssetField = (AssetField)getChild(groupPosition, childPosition);
		AssetCompanyField compField = this.getCompanyFieldOf(thisAssetField);
		if (compField!= null ) return compField.getAction();
		else return null;
	}
	
	/**
	 * Nested loop over names and fields: each field is checked once per group, and its group is
	 * refreshed on every pass. Example: names ["", "Engine"] with field A in Engine and field B
	 * having no group give {"": [B], "Engine": [A]}.
	 */
	public HashMap groupFieldsByName(List groupNames, List assetFields){
		HashMap fieldsByGroup = new HashMap();
		
		for(Object aGroupName : groupNames){
			List thisGroup = new ArrayList();
			for(Object aField : assetFields){
				String gName ;
				// A failed refresh is only logged, and the field is matched on whatever group name
				// is already loaded.
				try{
					((AssetField)aField).getAssetCompanyField().getAssetCompanyGroup().refresh();
				}catch(SQLException e){
					e.printStackTrace();
				}
				gName = ((AssetField)aField).getAssetCompanyField().getAssetCompanyGroup().getName();				
				
				/* get the fields that belong to this group */
				if(gName != null && ((String)aGroupName).equals(gName)){
					thisGroup.add(aField);
				}
				/* there might be an asset field that does NOT belong to a group, so we match those too */
				else if(gName == null && ((String)aGroupName).equals("")){
					thisGroup.add(aField);
				}
			}
			/* we add the group to the fields to the map, if they have more than 0 fields */
			if(thisGroup.size() > 0){
				fieldsByGroup.put(aGroupName, thisGroup);				
			}
		}
		return fieldsByGroup;
	}
	
	/**
	 * Keeps the first occurrence of each group name and drops duplicates through contains, then
	 * sorts. A group named exactly "" adds nothing by itself; it joins the empty group only when
	 * some field has a null group name.
	 */
	public List collectGroupNames(List assetFields) {
		List groupNames = new ArrayList();
		for(Object aField : assetFields){
			String groupName = null;
			AssetCompanyField thisField = ((AssetField)aField).getAssetCompanyField();
			try{
				// The field is refreshed first so its group reference is loaded before the group
				// itself is refreshed.
				thisField.refresh();
				thisField.getAssetCompanyGroup().refresh();
			}catch(SQLException e){
				e.printStackTrace();
			}
			
			groupName = thisField.getAssetCompanyGroup().getName();
			/* the only condition is that there has to be a name AND it has to hold a value */
			if((groupName != null) && ((groupName.equals("")) == false) && (!groupNames.contains(groupName))){
				groupNames.add(groupName);
			}
			/* there might be an asset field that does NOT belong to a group, so we match those too */
			else if (groupName == null && (!groupNames.contains(""))){
				groupNames.add("");
			}
		}
		/* sort this list alphabetically */
		Collections.sort(groupNames, new Comparator(){
			public int compareNames(String a, String b){
				return a.compareTo(b);
			}
			@Override
			public int compare(Object o1, Object o2) {
				return compareNames((String)o1,(String)o2);
			}
		});
		return groupNames;
	}

	public AssetCompanyField getCompanyFieldOf(AssetField asset){
		return findCompanyField(asset.getAssetCompanyFieldId());
	}
	
	/**
	 * Returns null when the map is missing or has no entry for the id, so callers must check for
	 * null.
	 */
	private AssetCompanyField findCompanyField(int templateFieldId){
		AssetCompanyField thisField = null;
		if (companyFieldsById != null && companyFieldsById.containsKey(templateFieldId)) {
			thisField = (AssetCompanyField)companyFieldsById.get(templateFieldId);
		}
		return thisField;
	}

	@Override
	public AssetField getChild(int groupPosition, int childPosition) {
		// Position to name to list; an out-of-range position throws instead of returning null.
		List fieldsByGroup = (List) this.childrenByGroup.get(this.groupNames.get(groupPosition));
		return (AssetField)fieldsByGroup.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// here is where each individual child is created
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }
        
		AssetField thisAssetField = (AssetField)getChild(groupPosition, childPosition);
		if(thisAssetField !=null){
			// When the id has no company field, the recycled row keeps the text it already had.
			AssetCompanyField thisField = this.findCompanyField(thisAssetField.getAssetCompanyField().getId());
			if(thisField != null){
				String name = thisField.getName();
				String value = thisAssetField.getActionValueEntered();
				/* get the default value from the template*/
				if((value == null || (thisAssetField.getActionValueEntered().equals(""))) && (thisAssetField.getAction().equals("showtext")))
					value = thisField.getActionValueEntered();
				// The literal text "null" is shown as blank, the same as a real null.
				if(value == null || value.equals("null")) {
					value = "";
				}
				
				TextView text1 = ((TextView) convertView
	                    .findViewById(android.R.id.text1));
	            text1.setText(name);
	            
	            TextView text2 = ((TextView) convertView
	                    .findViewById(android.R.id.text2));
	            text2.setText(value);
			}			
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List)this.childrenByGroup.get(this.groupNames.get(groupPosition))).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return (String) this.groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The ungrouped fields get a header with an empty title.
		String headerTitle = (String)getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.simple_expandable_list_header, null);
        }
 
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.expandableListHeader);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
 
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/*
	 * an empty adapter with no asset fields
	 */
	@SuppressWarnings("unchecked")
	public AssetFieldGroupAdapter(Context context, Employee employee) {
		// Leaves asset unset and both lists empty, so getGroupCount is 0 and no child methods are
		// reached.
		this.context = context;
		this.assetFields = new ArrayList();
		this.groupNames = new ArrayList();
		this.childrenByGroup = new HashMap();
		this.companyFieldsById = employee.getCompany().getAssetQuery().getAssetCompanyFieldsHahpMap();
	}

	
}
