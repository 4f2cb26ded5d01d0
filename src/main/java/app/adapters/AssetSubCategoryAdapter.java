/*
 * Variant of the category spinner whose entries are the sub-categories of one chosen category,
 * starting with only the catch-all entry.
 */
package app.adapters;

import android.content.Context;

import app.callbacks.NamedItem;

import com.garreno.teltalio.models.Employee;

public class AssetSubCategoryAdapter extends AssetCategoryAdapter
{

	public AssetSubCategoryAdapter(Context context, int textViewResourceId,Employee employee, NamedItem allItem) 
	{
		super(context, textViewResourceId, employee, allItem, null);
	}

    public void loadSubCategories(int categoryId)
    {
    	// -99 means no category is chosen, leaving just the catch-all row; otherwise the company's
    	// asset query supplies that category's sub-categories.
    	items.clear();
    	items.add(allItem);
    	if (categoryId != -99)
    	{
    	
    		items.addAll(employee.getCompany().getAssetQuery().getAssetSubCategories(categoryId));
    	}
    	// The inherited override re-sorts everything after index 0.
    	this.notifyDataSetChanged();
    }
    
	public int[] getCategoryIds()
	{
		// IDs in current row order, with the catch-all at index 0; a null row leaves 0 in its
		// slot.
		int[] categories = new int[items.size()];
		for (int index = 0; index < items.size(); index++)
		{
			NamedItem item = (NamedItem)items.get(index);
			if (item != null)
			{
				categories[index] = item.getID();
			}
		}
		return categories;
	}

}
