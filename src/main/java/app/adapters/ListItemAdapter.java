/*
 * Base list adapter that inflates a row from the layout given at construction whenever the list
 * offers no row to reuse, then hands that row to the subclass's bindView to fill. Construction
 * also starts an ApiRequestTask carrying one key/value pair, with the adapter itself as the
 * callback, so a concrete subclass must supply both bindView and the ConfigCallback members.
 */
package app.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.callbacks.ConfigCallback;
import app.task.ApiRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ListItemAdapter extends ArrayAdapter implements ConfigCallback {

    protected Context context;
    /**
     * The row layout given to this adapter's constructor, used by getView to inflate new rows.
     */
    protected int layoutResId;
    /**
     * Holds the constructor's object as its first element when one is given.
     */
    protected List items = new ArrayList();

    /**
     * entry must be non-null, since saveEntry reads its key and value; apiURL is passed on
     * unchanged to the request task.
     */
    public ListItemAdapter(Context context, int layoutResourceId, Object obj, int apiURL, Map.Entry<String, String> entry) {

        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
        if (obj != null) {
            items.add(obj);
        }

        // Runs on every construction, so creating an adapter always sends this one value.
        saveEntry(apiURL, entry);
    }


    /**
     * Starts an ApiRequestTask for apiURL with these values and this adapter as its callback,
     * executed with an empty argument array.
     */
    protected void saveValues(int apiURL, ContentValues values) {

        new ApiRequestTask(this.context, this, apiURL, values).execute(new Void[0]);
    }

    /**
     * Wraps a single pair into ContentValues, e.g. entry ("name", "x") gives one column name = x,
     * and sends it through saveValues.
     */
    protected void saveEntry(int apiURL, Map.Entry<String, String> mapEntry) {
        ContentValues values = new ContentValues();

        values.put(mapEntry.getKey(), mapEntry.getValue());
        saveValues(apiURL, values);
    }

    /**
     * Fills the given row for the item at position and returns the view that getView hands back to
     * the list.
     */
    public abstract View bindView(View view, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = convertView;


        // A null convertView means there is no recycled row, so a new one is inflated;
        // attachToRoot is false because the list attaches the row itself.
        if (currentView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(layoutResId, parent, false);
        }

        return bindView(currentView, position);
    }

}
