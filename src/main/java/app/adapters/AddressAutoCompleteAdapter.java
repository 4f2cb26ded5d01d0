/*
 * Backs an auto-complete text field with addresses looked up through AddressApi as the user types.
 * The Filter runs the search on its worker thread in performFiltering. publishResults then copies
 * the chosen result into the addresses list on the UI thread and notifies observers. getItem,
 * getCount, getView and getDropDownView all read that same list instead of ArrayAdapter's own
 * storage. Only the most recently started search may replace the list, so a slow earlier lookup
 * cannot overwrite a newer one.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.api.AddressApi;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends ArrayAdapter
{
	private Context context;
    /**
     * Rows shown in the dropdown; written only by publishResults and read by getItem, getCount and
     * both view methods.
     */
    private List addresses = new ArrayList();
    private Filter filter;
    private int pendingCount = 0;
    /**
     * Every row view is inflated from this layout.
     */
    private int layoutResId = R.layout.simple_spinner_item;

    public AddressAutoCompleteAdapter(final Context context,final int layoutResId)
    {
        super(context, R.layout.simple_spinner_item);
        this.context = context;
        // Observers are told of changes only by the explicit notify calls in publishResults.
        setNotifyOnChange(false);
        this.filter = new Filter()
        {
            private List addressesFound = new ArrayList();
            // Set at the start of each performFiltering call, so it points at the results of the
            // search that began last. It is volatile because it is written on the worker thread
            // and read on the UI thread.
            private volatile FilterResults latestResults;

            @Override
            protected FilterResults performFiltering(CharSequence filter) 
            {
                FilterResults results = new FilterResults();
                // Recorded before the search blocks. If the user types "ab" then "abc" and the
                // "ab" search finishes last, its results object no longer matches and is dropped.
                latestResults = results;
                // A null constraint yields empty results with count 0, which publishResults turns
                // into a cleared list.
                if (filter != null) 
                {
                    try
                    {
                    	// performFiltering runs on the Filter's worker thread, so the search may
                    	// block here. If it throws, an empty list is returned.
                    	addressesFound = AddressApi.searchAddresses(context,String.valueOf(filter));
                        // pendingCount holds the size of the latest search. publishResults applies
                        // a result only when it is the latest one returned here, so older
                        // results are dropped.
                        pendingCount = addressesFound.size();
                    } 
                    catch (Exception e) 
                    {
                        addressesFound = new ArrayList();
                    }

                    results.values = addressesFound;
                    results.count = addressesFound.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence,FilterResults filterResults) 
            {
                // Identity comparison, not equality: only the exact object made by the newest
                // performFiltering call passes.
                if (filterResults == latestResults) 
                {
                    pendingCount = 0;
                    addresses.clear();
                    if (filterResults.count > 0)
                    {
                        // values holds the list returned by the search, or the empty list from the
                        // catch.
                        for (Object addr : (ArrayList<Address>) filterResults.values) 
                        {
                            addresses.add((Address) addr);
                        }
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // With no matches the list is left empty, and observers are told the data
                        // is invalid rather than changed.
                        notifyDataSetInvalidated();
                    }
                }
            }
        };
    }
    
    @Override
    public Address getItem(final int position)
    {
        // Positions index into addresses, not into ArrayAdapter's internal list.
        return (Address)addresses.get(position);
    }

    @Override
    public int getCount()
    {
        return addresses.size();
    }
    
    @Override
    public View getDropDownView(final int position, View layout,final ViewGroup parent)
    {
        // Reuses a recycled row when given one; otherwise inflates a new row without attaching it
        // to a parent.
        if (layout == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (View)inflater.inflate(this.layoutResId, null);
        }
        // Bounds are those of addresses; a null entry leaves the row's previous text in place.
        Address address = (Address) addresses.get(position);
        if (address != null) 
        {
              final TextView addressText = (TextView)layout.findViewById(android.R.id.text1);
              if (addressText != null)
              {
                  addressText.setTextColor(Color.BLACK);
                  addressText.setText(address.getFullAddress());
                  // Posted so the change runs later on the UI thread, after the row is returned;
                  // setSingleLine(false) lets a long address wrap onto more lines.
                  addressText.post(new Runnable()
                  {
                      @Override
                      public void run() 
                      {
                              addressText.setSingleLine(false);
                      }
                  });
              }
        }
        return layout;
    }
    
    @Override
    public Filter getFilter() 
    {
        // The same Filter instance is returned on every call, so its latestResults state is shared
        // across all searches.
        return this.filter;
    }
    
    @Override
    public View getView(final int position, View layout,final ViewGroup parent)
    {
        if (layout == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (View)inflater.inflate(this.layoutResId, null);
        }
        // Binds exactly as getDropDownView does.
        Address address = (Address) addresses.get(position);
        if (address != null) 
        {
              final TextView addressText = (TextView)layout.findViewById(android.R.id.text1);
              if (addressText != null)
              {
            	  addressText.setTextColor(Color.BLACK);
                  addressText.setText(address.getFullAddress());
                  addressText.post(new Runnable() 
                  {
                	    @Override
                	    public void run() 
                	    {
	                    		addressText.setSingleLine(false);
                	    }
                });
              }
        }
        return layout;
    }

}
