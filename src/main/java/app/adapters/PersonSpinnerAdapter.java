/*
 * Offers people found by a remote search as spinner entries. getFilter hands out a single Filter.
 * Its performFiltering runs the search, and its publishResults copies the found people into the
 * shared people list. getCount, getItem, getView and getDropDownView all read that list, and each
 * row shows one person's full name in black.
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

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Person;
import app.api.PersonRemote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonSpinnerAdapter extends ArrayAdapter {

    /**
     * Changed only in publishResults, which Filter runs on the UI thread, where the view methods
     * also read it.
     */
    private List people = new ArrayList();
    private Context context;
    private int pendingQueries = 0;
    private Filter filter;
    final private int layoutResId;

    public PersonSpinnerAdapter(Context context, int resource) {
        super(context, R.layout.simple_spinner_item);
        this.context = context;
        this.layoutResId = R.layout.simple_spinner_item;
        filter = new Filter() {

            private List foundPeople = new ArrayList();
            // Volatile because it is written by performFiltering and compared in publishResults,
            // which Filter runs on different threads. It marks the most recent request.
            private volatile FilterResults latestResults;

            // Filter runs this on a worker thread, so the remote search stays off the UI thread. A
            // null constraint returns count 0. If the search throws, an empty list is returned.
            @Override
            protected FilterResults performFiltering(CharSequence searchStr) {
                FilterResults results = new FilterResults();
                // Recorded before the search starts. If a search for "Jo" is still running when
                // "Joh" begins, "Joh" replaces this value, and the late "Jo" results then fail the
                // identity check when published.
                latestResults = results;
                if (searchStr != null) {
                    try {
                        foundPeople = PersonRemote.searchPeople(String.valueOf(searchStr));
                        pendingQueries = foundPeople.size();
                    } catch (Exception e) {
                        foundPeople = new ArrayList();
                    }
                    results.values = foundPeople;
                    results.count = foundPeople.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Publishes only the results of the latest search; older ones are dropped.
                if (results == latestResults) {
                    pendingQueries = 0;
                    // Cleared even when the new result is empty; a count of 0 then invalidates the
                    // data set instead of only reporting a change.
                    people.clear();
                    if (results.count > 0) {
                        Iterator it = ((ArrayList) results.values).iterator();
                        while (it.hasNext()) {
                            Person s = (Person) it.next();
                            people.add(s);
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            }
        };
    }

    /**
     * The position indexes the last published results, not the ArrayAdapter's own storage.
     */
    public Person getItem(int pos) {
        return (Person) people.get(pos);
    }

    public int getCount() {
        return people.size();
    }

    /**
     * Builds rows the same way as getView. A null person leaves whatever text a reused view
     * already had.
     */
    public View getDropDownView(int position,
                                View convertView,
                                ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layoutResId, null);
        }
        final TextView nameView;
        Person sg = (Person) people.get(position);

        if (sg != null) {
            nameView = (TextView) view.findViewById(android.R.id.text1);
            if (nameView != null) {
                nameView.setTextColor(Color.BLACK);
                nameView.setText(sg.getFullName());
                // Posting defers setSingleLine(false) to the view's message queue, after the
                // current binding, so long names can wrap.
                nameView.post(new Runnable() {
                    public void run() {
                        nameView.setSingleLine(false);
                    }
                });
            }
        }

        return view;
    }

    public Filter getFilter() {
        return filter;
    }

    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(layoutResId, null);
        }
        final TextView nameView;
        Person sg = (Person) people.get(position);

        if (sg != null) {
            nameView = (TextView) view.findViewById(android.R.id.text1);
            if (nameView != null) {
                nameView.setTextColor(Color.BLACK);
                nameView.setText(sg.getFullName());
                nameView.post(new Runnable() {
                    public void run() {
                        nameView.setSingleLine(false);
                    }
                });
            }
        }

        return view;
    }
}
