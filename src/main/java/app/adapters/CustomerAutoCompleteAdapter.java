/*
 * Backs an auto-complete field with customers matching the typed text. performFiltering runs on
 * the Filter's worker thread. It searches through CustomerApi when mobile data or Wi-Fi is
 * connected, and otherwise through a local CustomerQuery for the employee's company.
 * publishResults, on the UI thread, copies an accepted result into items and notifies observers,
 * and getItem, getCount and both view methods read items. pendingCount and customersFound are
 * written by the worker and read by publishResults, which uses them to decide whether a result is
 * still current.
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

import app.api.CustomerApi;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.query.CustomerQuery;
import com.garreno.teltalio.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerAutoCompleteAdapter extends ArrayAdapter
{
	
    private List items = new ArrayList();
    private Context context;
    private Filter filter;
    /**
     * Always R.layout.simple_spinner_item; the constructor's textViewResId is not stored.
     */
    private final int layoutResId;
    private int pendingCount = 0;
    private Employee employee;
    
    public CustomerAutoCompleteAdapter(Context context,int textViewResId,Employee employee)
    {
        super(context, R.layout.simple_spinner_item);
        this.context = context;
        this.employee = employee;
        this.layoutResId = R.layout.simple_spinner_item;
        // Observers hear of changes only through the notify calls in publishResults.
        setNotifyOnChange(false);
        this.filter = new Filter()
        {
            // Volatile because the worker thread replaces it and the UI thread compares it by
            // identity in publishResults.
            private volatile List customersFound = new ArrayList();
            @Override
            protected FilterResults performFiltering(CharSequence filter) 
            {
                FilterResults results = new FilterResults();
                if (filter != null) 
                {
                    try
                    {
                    	// Connectivity chooses the source: a remote search when either network is
                    	// up, the local company data otherwise.
                    	if (SystemUtils.isMobileDataConnected(context)||SystemUtils.isWifiConnected(context))
                    	{
                        	customersFound = CustomerApi.searchCustomers(context,String.valueOf(filter));
                            pendingCount = customersFound.size();		
                    	}
                    	else
                    	{
                    		// With a null employee the previous customersFound is kept, so the
                    		// last search's list is returned again.
                    		if (CustomerAutoCompleteAdapter.this.employee != null)
                    		{
                    			customersFound = new CustomerQuery(CustomerAutoCompleteAdapter.this.employee.getCompany()).getCustomersByName(String.valueOf(filter));
                    		}
                            pendingCount = customersFound.size();
                    	}
                    } 
                    catch (Exception e) 
                    {
                        // On any exception an empty list is returned.
                        e.printStackTrace();
                        // pendingCount is reset together with the list, so an empty result from a
                        // failure still matches in publishResults.
                        customersFound = new ArrayList();
                        pendingCount = 0;
                    }
                    // values refers to the same list object as customersFound, which is what
                    // publishResults checks for.
                    results.values = customersFound;
                    results.count = customersFound.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence,FilterResults filterResults) 
            {
                // A result whose count differs from the latest search size, or whose list is not
                // the latest search's list, is dropped. Applying one resets pendingCount to 0.
                if (pendingCount == filterResults.count && filterResults.values == customersFound) 
                {
                    // Example: typing "sm" (4 matches) then "smi" (2 matches). The late "sm"
                    // result has count 4 against pendingCount 2 and is dropped, while the "smi"
                    // result passes and resets the counter.
                    pendingCount = 0;
                    items.clear();
                    // With matches the rows are copied in order; with none the list stays empty
                    // and observers are told the data is invalid.
                    if (filterResults.count > 0)
                    {
                        for (Object obj : (ArrayList<Customer>) filterResults.values) 
                        {
                            items.add((Customer) obj);
                        }
                        notifyDataSetChanged();
                    }
                    else
                    {
                        notifyDataSetInvalidated();
                    }
                }
            }
        };
    }
    
    @Override
    public Customer getItem(int position)
    {
        return (Customer)items.get(position);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public View getDropDownView(final int position, View layout,final ViewGroup parent)
    {
        if (layout == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent when no recycled row is given.
            layout = (View)inflater.inflate(this.layoutResId, null);
        }
        // A null customer leaves the row's old content.
        Customer customer = (Customer) items.get(position);
        if (customer != null) 
        {
              final TextView customerText = (TextView)layout.findViewById(android.R.id.text1);
              if (customerText != null)
              {
            	  customerText.setTextColor(Color.BLACK);
            	  customerText.setText(customer.getName());
            	  // Posted so it runs on the UI thread after the row is returned;
            	  // setSingleLine(false) lets long names wrap.
            	  customerText.post(new Runnable()
            	  {
             		    @Override
             		    public void run() 
             		    {
                                  customerText.setSingleLine(false);
            		    }
                });
              }
        }
        return layout;
    }
    
    @Override
    public Filter getFilter() 
    {
        // One Filter instance serves every search, so its customersFound state is shared between
        // them.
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
        Customer customer = (Customer) items.get(position);
        if (customer != null) 
        {
              final TextView customerText = (TextView)layout.findViewById(android.R.id.text1);
              if (customerText != null)
              {
            	  customerText.setTextColor(Color.BLACK);
            	  customerText.setText(customer.getName());
                  customerText.post(new Runnable() 
                  {
                	    @Override
                	    public void run() 
                	    {
                    		customerText.setSingleLine(false);
                	    }
                });
              }
        }
        return layout;
    }

}
