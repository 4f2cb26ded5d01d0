/*
 * Shows a list of CommsEvent objects, one row per event, each with a status text and a coloured
 * dot. Events live in the adapter's own list rather than ArrayAdapter's storage, so getCount is
 * overridden to report that list's size. getEvents and setEvents copy element by element, so
 * callers and the adapter never share a list. getView inflates a fresh row on every call.
 */
package comms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.valviro.comms.CommsEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adapter listing the status of lone worker emergency communications.
 */
public class CommsStatusAdapter extends ArrayAdapter {
    /**
     * Kept to look up the layout inflater for each row.
     */
    private final Context context;
    
    /**
     * Backing list for getCount and getView; it must hold only CommsEvent instances, as the casts
     * in getEvents, setEvents and getView require.
     */
    private ArrayList events = null;
    
    /**
     * Create the adapter.
     * 
     * @param context The context
     */
    public CommsStatusAdapter(Context context) {
        super(context, R.layout.valviro_comms_status_list_item);
        this.context = context;
        this.events = new ArrayList(); 
    }
    
    /**
     * Add a comms event to be displayed in the list
     * 
     * @param event The comms event
     */
    public void addEvent(CommsEvent event) {
        events.add(event);
    }

    
    /**
     * Returns a new list, so changes made to it do not reach the adapter's rows.
     */
    public ArrayList getEvents() {
        ArrayList result = new ArrayList();
        for (Iterator it = events.iterator(); it.hasNext();) {
            CommsEvent event = (CommsEvent)it.next();
            result.add(event);
        }
        return result;
    }
    
    /**
     * Replaces the backing list with a copy, so later changes to the caller's list do not affect
     * the rows.
     */
    public void setEvents(ArrayList events) {
        this.events = new ArrayList();
        for (Iterator it = events.iterator(); it.hasNext();) {
            CommsEvent event = (CommsEvent)it.next();
            this.events.add(event);
        }
    }
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return events.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call inflates a new row; passing false leaves
        // attaching the row to the list view.
        View rowView = inflater.inflate(R.layout.valviro_comms_status_list_item, parent, false);
        TextView textView = (TextView)rowView.findViewById(R.id.label);
        ImageView imageView = (ImageView)rowView.findViewById(R.id.logo);
        
        // The image and text to show in the list
        
        // Get the current event
        CommsEvent event = (CommsEvent)events.get(position);
        // Type 2: call
        if (event.getType() == 2) {
            // A recipient name of "all" marks a channel's summary event and takes priority over
            // the status; for example, a type 2 event named "all" with status 3 still reads "All
            // calls have been processed".
            if (event.getRecipientName().equals("all"))
                textView.setText("All calls have been processed");
            else if (event.getStatus() == 1)
                textView.setText("Call made to: " + event.getRecipientNumber());
            else if (event.getStatus() == 3)
                textView.setText("Call to " + event.getRecipientNumber() + " failed");
        }
        // Type 4: email
        else if (event.getType() == 4) {
            if (event.getRecipientName().equals("all"))
                textView.setText("All emails have been processed");
            else if (event.getStatus() == 1)
                textView.setText("Email sent to: " + event.getRecipientNumber());
            else if (event.getStatus() == 3)
                textView.setText("Email to " + event.getRecipientNumber() + " failed");
        }
        // Type 3: SMS
        else if (event.getType() == 3) {
            if (event.getRecipientName().equals("all"))
                textView.setText("All sms messages have been processed");
            else if (event.getStatus() == 1)
                textView.setText("SMS sent to: " + event.getRecipientNumber());
            else if (event.getStatus() == 3)
                textView.setText("Sms to " + event.getRecipientNumber() + " failed");
        }
        // Type 5: alarm notification
        else if (event.getType() == 5) {
            // Only the "all" event of type 5 sets text; other type 5 events, like types outside 1
            // to 5, keep the layout's default text.
            if (event.getRecipientName().equals("all"))
                textView.setText("Fieldline has been notified about this alarm");
        }
        // Type 1: all communications complete
        else if (event.getType() == 1) {
            textView.setText("All emergency communications complete");
        }
        
        // Set the image to show in the list (1: success, 3: failed, 0: pending)
        if (event.getStatus() == 1) {
            imageView.setImageResource(R.drawable.green_dot);
        }
        else if (event.getStatus() == 3) {
            imageView.setImageResource(R.drawable.red_dot);
        }
        else if (event.getStatus() == 0) {
            imageView.setImageResource(R.drawable.grey_dot);
        }
        
        return rowView;
    }
}
