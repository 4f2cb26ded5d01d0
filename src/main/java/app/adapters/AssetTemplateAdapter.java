/*
 * Spinner of asset templates drawn from the company's asset query, either all templates or those
 * of selected categories. The list is always led by the catch-all entry and sorted by the
 * inherited logic.
 */
package app.adapters;

import android.content.Context;

import app.callbacks.NamedItem;

import com.garreno.teltalio.models.AssetTemplate;
import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;
import java.util.List;

public class AssetTemplateAdapter extends AssetCategoryAdapter
{

	public AssetTemplateAdapter(Context context, int textViewResourceId,Employee employee, NamedItem allItem,ArrayList categories) 
	{
		super(context, textViewResourceId, employee, allItem, categories);
	}

	/**
	 * Adds only templates not already present by equals and whose name is neither null nor empty,
	 * so a template shared by several categories appears once.
	 */
	private void addTemplates(List templates)
	{
		for (Object templateObject: templates)
		{
			AssetTemplate template = (AssetTemplate)templateObject;
			if (!items.contains(template))
			{
				if (template.getName() != null)
				{
					if (!template.getName().equals(""))
					{
						items.add(template);	
					}
				}
			}
		}
	}
	
    public void loadAllTemplates()
    {
    	items.clear();
    	items.add(allItem);
   		addTemplates(employee.getCompany().getAssetQuery().getAssetTemplates());
    	this.notifyDataSetChanged();
    }
    
	/**
	 * Each ID of -99 is skipped; with no IDs, or only -99, the list holds just the catch-all
	 * entry.
	 */
	public void loadTemplatesForCategories(int... categoryIds)
    {
		items.clear();
    	items.add(allItem);
    	for (int index=0; index< categoryIds.length; index++)
    	{
    		if (categoryIds[index] != -99)
    		{
        		addTemplates(employee.getCompany().getAssetQuery().getAssetTemplates(categoryIds[index]));	
    		}
    	}
    	this.notifyDataSetChanged();
    }

}
