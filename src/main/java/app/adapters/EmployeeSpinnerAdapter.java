/*
 * Spinner of employees for choosing an assignee. setEmployees replaces the rows, and both the
 * closed view and the dropdown rows are drawn by bindView. The current user's row is labelled with
 * R.string.AssignToMe, a null row with R.string.LeaveUnassigned, and any other row with the
 * employee's trimmed full name.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel;

import java.util.ArrayList;
import java.util.List;

public class EmployeeSpinnerAdapter extends ArrayAdapter
{
    /**
     * Null entries are allowed and render as the unassigned choice.
     */
    protected List items = new ArrayList();
    /**
     * Compared by value against each row's id; it must be non-null once a non-null row is bound,
     * since it is unboxed.
     */
    private Integer currentUserId;

    public EmployeeSpinnerAdapter(final Context context,Integer currentUserId)
    {
        super(context,android.R.layout.simple_spinner_item);
        this.currentUserId = currentUserId;
    }

    private View bindView(final int position,View viewCache,final ViewGroup parent)
    {
        if (viewCache == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both the closed view and dropdown rows use the dropdown item layout, regardless of
            // the layout given to the superclass.
            viewCache = (View)inflater.inflate(android.R.layout.simple_spinner_dropdown_item,parent,false);
        }
        EmployeeUIModel item = (EmployeeUIModel)items.get(position);
        TextView spinnerText = (TextView)viewCache.findViewById(android.R.id.text1);
        if (spinnerText != null)
        {
            // Colour and size are set on every bind so recycled rows are reset.
            spinnerText.setTextColor(Color.BLACK);
            spinnerText.setTextSize(18);
            if (item != null)
            {
                if (item.getId() == currentUserId.intValue())
                {
                    spinnerText.setText(R.string.AssignToMe);
                }
                else
                {
                    // Leading and trailing whitespace is trimmed from the full name.
                    spinnerText.setText(item.getFullName().trim());
                }
            }
            else
            {
                spinnerText.setText(R.string.LeaveUnassigned);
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
    public EmployeeUIModel getItem(final int position)
    {
        // Returns null for the unassigned row.
        return (EmployeeUIModel)items.get(position);
    }

    public void setEmployees(List employees)
    {
        this.items.clear();
        // Null entries in employees are kept as they are; a null list makes addAll throw.
        items.addAll(employees);
        this.notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(final int position,final View convertView,final ViewGroup parent)
    {
        return bindView(position,convertView,parent);
    }

    @Override
	public View getView(final int position, final View convertView,final ViewGroup parent)
	{
		return bindView(position,convertView,parent);
	}

}
