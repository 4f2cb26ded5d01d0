/*
 * Shows a list of strings in rows of a given layout, writing each value into the CheckedTextView
 * with the given ID. The constructor copies the supplied values into the adapter's own list.
 * sizeLevel, fixed for the adapter's life, picks one text size and padding applied to every row in
 * both the closed view and the dropdown.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

public class StringListAdapter  extends ArrayAdapter
{

    private int layoutResId;
    private int textViewId;
    private Context context;
    /**
     * 2 gives size 36 with 20 px padding, 1 gives 26 with 10 px padding, and any other value gives
     * 20 and keeps the layout's padding.
     */
    private int sizeLevel; //0=default 
	protected ArrayList items = new ArrayList();
	
    public StringListAdapter(final Context context,final int textViewResourceId,final int checkTextId,ArrayList items,int sizeLevel)
    {
        super(context, textViewResourceId);
        this.context = context;
        this.layoutResId = textViewResourceId;
        this.textViewId = checkTextId;
        this.sizeLevel = sizeLevel;
    	if (items != null)
    	{
    		// Copied, so later changes to the caller's list do not reach the adapter.
    		this.items.addAll(items);
    	}
    }

    
	private View bindView(final int position, View viewCache,final ViewGroup parent)
	{
		if (viewCache == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated against parent for layout params without attaching it.
			viewCache = (View)inflater.inflate(this.layoutResId, parent,false);
		}
		String value = (String)items.get(position);
	    // A null value leaves the recycled row's previous text and size.
	    if (value != null) 
		{
	    	CheckedTextView checkText = (CheckedTextView)viewCache.findViewById(textViewId);
		    if (checkText != null) 
		    {
		    	checkText.setText(value);
		      
			    if (sizeLevel == 2)
			    {
			    	  checkText.setTextSize(36);
			    	  checkText.setPadding(20, 20, 20, 20);
			    }
			    else if (sizeLevel == 1)
			    {
			    	  checkText.setTextSize(26);
			    	  checkText.setPadding(10, 10, 10, 10);
			    }
			    else
			    {
			    	  checkText.setTextSize(20);
			    }
			}
		}
		return viewCache;
	}


	@Override
	public String getItem(final int position)
	{
		return (String)items.get(position);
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
	public long getItemId(final int id)
	{
		// Position serves as the row ID.
		return id;
	}

	@Override
	public View getView(final int position, final View convertView,final ViewGroup parent)
	{
		return bindView(position,convertView,parent);
	}
}
