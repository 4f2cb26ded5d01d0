/*
 * Supplies a spinner with named items sorted by name, case-insensitively, with an optional
 * catch-all entry pinned at position 0. The constructor puts allItem first, appends the given
 * items and sorts all but that first entry. notifyDataSetChanged re-sorts the same way each time
 * it runs, and subclasses reload items and then call it. Both the closed view and the dropdown
 * rows come from bindView, and positionOfId maps an ID back to a row position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.callbacks.NamedItem;

import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AssetCategoryAdapter extends ArrayAdapter
{

    private int layoutResId;
    private Context context;
	protected Employee employee;
	protected NamedItem allItem;
	/**
	 * Shared with subclasses. When allItem is set it must stay at index 0, since sortItems skips
	 * only that slot.
	 */
	protected ArrayList items = new ArrayList();

	public AssetCategoryAdapter(final Context context,final int textViewResourceId,
			final Employee employee,final NamedItem allItem,ArrayList items)
	{
		super(context,textViewResourceId);
		this.context = context;
        this.layoutResId = textViewResourceId;
    	this.employee = employee;
    	this.allItem = allItem;
    	if (allItem != null)
    	{
    		this.items.add(allItem);
    	}
    	if (items != null)
    	{
    		this.items.addAll(items);
    	}
    	sortItems();
	}
	
	private void sortItems()
	{
		// Compares getName() ignoring case, so "apple" sorts before "Banana".
		Comparator comparator = new Comparator()
		{
		      public int compareItems(NamedItem item1, NamedItem item2)
		      {
		         return item1.getName().compareToIgnoreCase(item2.getName());
		      }

			@Override
			public int compare(Object arg0, Object arg1) {
				return compareItems((NamedItem)arg0,(NamedItem)arg1);
			}
		};
		
		
    	// Sorting subList(1, size) reorders the backing list in place while leaving index 0
    	// untouched.
    	if (allItem != null)
    	{
        	Collections.sort(items.subList(1, items.size()),comparator);
    	}
    	else
    	{
        	Collections.sort(items,comparator);
    	}
	}
	
	public View bindView(final int position, View viewCache,final ViewGroup parent)
	{
		if (viewCache == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with parent for layout params but not attached; the adapter view attaches
			// it.
			viewCache = (View)inflater.inflate(this.layoutResId, parent,false);
		}
		NamedItem item = (NamedItem)items.get(position);
	    if (item != null) 
		{
		      TextView spinnerText = (TextView)viewCache.findViewById(android.R.id.text1);
		      if (spinnerText != null) 
		      {
		    	  spinnerText.setText(item.getName());
			      // Size 20 in scaled pixels, set on every bind so recycled rows match.
			      spinnerText.setTextSize(20);
		      }
		}
        return viewCache;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public View getDropDownView(final int position, final View convertView,final ViewGroup parent) 
	{			
		return bindView(position,convertView,parent);
	}

    @Override
    public NamedItem getItem(final int position)
    {
        return (NamedItem)items.get(position);
    }

	@Override
	public long getItemId(final int id)
	{
		// The row position doubles as the item ID, so IDs follow the current sort order.
		return id;
	}
	
	@Override
	public View getView(final int position, View viewCache,final ViewGroup parent)
	{
		return bindView(position,viewCache,parent);
	}
	
	public int positionOfId(int ID)
	{
		// -99 is taken as the catch-all selection and maps to row 0.
		if (ID == -99)
		{
			return 0;
		}
		
		// Linear scan returning the first match. With rows [all, A(5), B(9)], an ID of 9 gives 2,
		// and an unknown ID falls back to 0.
		for (int index = 0; index < items.size(); index++)
		{
			NamedItem item = (NamedItem)items.get(index);
			if (item != null)
			{
				if (ID == item.getID())
				{
					return index;
				}
			}
		}
		return 0;
	}
	
	public void renameAllItem(String newName)
	{
		// Needs a non-null allItem; the rename is followed by a re-sort through the overridden
		// notifyDataSetChanged.
		allItem.setName(newName);
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Observers are notified first and the list is re-sorted afterwards, so the sort runs on
		// every refresh a subclass triggers.
		super.notifyDataSetChanged();
		sortItems();
	}

}
