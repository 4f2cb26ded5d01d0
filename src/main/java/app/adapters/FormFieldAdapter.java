/*
 * Lists form fields as rows showing a check mark, a name and a status line. The adapter keeps the
 * list it was given, so updateField, setFieldAt and setItems change the rows in place. Fields are
 * matched by ID through indexOfField, which getPosition also uses. getView styles each row from
 * the field's state: active flag, done flag, optional flag and action type.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.FormField;

import java.util.ArrayList;
import java.util.List;

public class FormFieldAdapter extends ArrayAdapter
{

    private Context context;
    private int layoutResId;
    private LayoutInflater inflater;
    private List items = new ArrayList();

    public FormFieldAdapter(Context context,int textViewResourceId,List items)
    {
        super(context, textViewResourceId);
        // Keeps the caller's list object rather than a copy, so changes on either side are shared.
        this.items = items;
        this.context = context;
        this.layoutResId = textViewResourceId;
        // Obtained once and reused by getView.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FormField getItem(int position)
    {
        return (FormField)items.get(position);
    }
	
    public int indexOfField(FormField field)
	{
		// Fields are matched by ID, not identity: a different FormField with the same ID counts as
		// found, and the first match wins.
		int ID = field.getID();
		int fieldIndex = 0;

		for (Object currentObj:items)
		{
			FormField formField = (FormField)currentObj;
			if (ID == formField.getID())
			{
				return fieldIndex;
			}
			fieldIndex++;
		}
		return -1;
	}
	
	public void updateField(FormField field)
	{
		int fieldIndex = indexOfField(field);
		// A field whose ID is not in the list is ignored.
		if (fieldIndex != -1)
		{
			items.set(fieldIndex,field);
		}
	}

    public void setFieldAt(FormField field,int fieldPosition)
    {
    	// Position must be within 0 to size-1, or the list throws.
    	items.set(fieldPosition,field);
    }

    public void setItems(List items)
    {
        // Replaces the list without notifying observers; callers must refresh the view themselves.
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getPosition(Object item)
    {
        FormField field = (FormField)item;
        return indexOfField(field);
    }
    
    @Override
    public View getView(int position,View viewCache,ViewGroup parent)
    {
        if (viewCache == null)
        {
            // Inflated with no parent when no recycled row is supplied.
            viewCache = (View)inflater.inflate(layoutResId,null);
        }

        //Get the current item
        FormField currentItem = getItem(position);

        // Both branches set a colour because rows are recycled and may carry the previous field's
        // background.
        if (!currentItem.isActive()) {
            viewCache.setBackgroundColor(Color.GRAY);
        } else {
            viewCache.setBackgroundColor(Color.WHITE);
        }


        //Create a reference to the CheckedTextView
        CheckedTextView checkText = (CheckedTextView)viewCache.findViewById(R.id.job_workflow_check_text);
        TextView status = (TextView)viewCache.findViewById(R.id.job_workflow_details);
        status.setTextColor(Color.BLACK);

        //Set the checked state of the text
        checkText.setChecked(currentItem.getDone());

        //Set the CheckedTextView text for this row
        String itemName = currentItem.getName();
        // Fields flagged optional are drawn in red with " (M)" appended, so "Serial" becomes
        // "Serial (M)".
        if (currentItem.isOptional())
        {
			checkText.setTextColor(Color.RED);
        	checkText.setText(itemName+" (M)");
        }
        else
        {
			checkText.setTextColor(Color.BLACK);
        	checkText.setText(itemName);
        }

        String action = currentItem.getAction();
        String val = currentItem.getActionValueEntered();
        // Only the action "heading" is bold; NORMAL is set otherwise to undo boldness left on a
        // recycled row.
        if(action != null && action.equals("heading")){
            checkText.setTypeface(null, Typeface.BOLD);
        } else {
            checkText.setTypeface(null, Typeface.NORMAL);
        }

        try {
            // A non-empty value for a "table" or "seriallogger" action is summarised as fixed text
            // instead of being shown; any other case shows the raw entered value.
            if(action != null && action.equals("table") && val != null && !val.equals("")){
                status.setText("Table Data Entered");
            } else if (action != null && action.equals("seriallogger") && val != null && !val.equals("")){
                status.setText("Logged");
            } else {
                status.setText(val);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return viewCache;
    }
}
