/*
 * List adapter for a team roster held as JSONObjects, loaded asynchronously when the adapter is
 * built. allMembers keeps the full sorted roster. members is what the list shows: filter results
 * replace it, and clearing the filter restores it. The adapter also supplies an alphabetical
 * section index and binds each row to the member's name and online state.
 */
package ui.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.api.SessionManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CodedException;

public class TeamListAdapter extends ArrayAdapter implements SectionIndexer, Filterable {
    private Context context;
    /**
     * The rows currently shown; getCount, getItem and getView all read this, so it may be a
     * filtered subset.
     */
    private List members = new ArrayList();
    /**
     * The full roster after loading; every filter pass starts from it.
     */
    private List allMembers = new ArrayList();
    /**
     * Section 0 is # for first names that start with a digit; sections 1 to 26 are A to Z.
     */
    private static String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


    /**
     * The list stays empty until the load callback fills it. excludedId removes the member with
     * that id. A load failure shows a toast, and a CodedException is only printed.
     */
    public TeamListAdapter(Context context, final int excludedId, int resource) {
        super(context, resource);
        this.context = context;

        try {
            SessionManager.loadEmployees(context, new SessionManager.EmployeeListListener() {
                @Override
                public void onSuccess(List employees) {

                    for (int i = 0; i < employees.size(); i++) {
                        try {
                            JSONObject user = (JSONObject) employees.get(i);
                            if (user.getInt("id") == excludedId) {
                                employees.remove(i);
                            }
                        } catch (JSONException jx) {
                            jx.printStackTrace();
                        }
                    }

                    // Sorts by first_name using plain String order, so case matters, and entries
                    // without the field compare as equal.
                    Collections.sort(employees, new Comparator() {
                        public int compareFirstNames(JSONObject a, JSONObject b) {
                            try {
                                return a.getString("first_name").compareTo(b.getString("first_name"));
                            } catch (JSONException jx) {
                                jx.printStackTrace();
                            }
                            return 0;
                        }

                        public int compare(Object a, Object b) {
                            return compareFirstNames((JSONObject) a, (JSONObject) b);
                        }
                    });

                    // Both fields point to the same list until a filter gives members a new one.
                    members = employees;
                    allMembers = members;
                    notifyDataSetInvalidated();
                }

                @Override
                public void onError() {
                    MessageUtils.showToast(context, context.getString(R.string.an_error_occurred_check_your_internet));
                }
            });


        } catch (CodedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) members.get(position);
    }

    @Override
    public String[] getSections() {
        // Builds the 27 one-character labels from sectionLetters, in order.
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++)
            sections[i] = "" + sectionLetters.charAt(i);
        return sections;
    }


    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint returns results with no values and a count of 0,
                // which publishResults treats as "show everything".
                if (constraint != null && constraint.length() > 0) {
                    // First-name matches come first, then last-name matches not already added;
                    // both are case-insensitive substring checks. Example: the filter "an" on Anna
                    // Smith and Tom Grant keeps Anna first, by first name, and then Tom, by last
                    // name. Members missing the field are skipped.
                    List filterList = new ArrayList();
                    // first names containing the filter
                    for (JSONObject employee : (List<JSONObject>) allMembers) {

                        try {
                            String fname = employee.getString("first_name").toLowerCase();

                            if (fname.contains(constraint.toString().toLowerCase())) {
                                filterList.add(employee);
                            }
                        } catch (JSONException build) {

                        }
                    }
                    // last names containing the filter
                    for (JSONObject employee : (List<JSONObject>) allMembers) {
                        try {
                            String lname = employee.getString("last_name").toLowerCase();

                            if (lname.contains(constraint.toString().toLowerCase()) && (!filterList.contains(employee))) {
                                filterList.add(employee);
                            }
                        } catch (JSONException build) {

                        }
                    }

                    if (filterList.isEmpty()) {
                        results.values = filterList;
                        results.count = 0;
                    } else {
                        results.values = filterList;
                        results.count = filterList.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Matches replace members; a non-empty filter with no matches shows an empty list;
                // a cleared filter brings back the full roster.
                if (results != null && results.count > 0) {
                    members = (List) results.values;
                    notifyDataSetChanged();
                } else {
                    if (constraint != null && constraint.length() > 0) {
                        members = new ArrayList();
                        notifyDataSetInvalidated();

                    } else {
                        members = allMembers;
                        notifyDataSetInvalidated();
                    }
                }
            }
        };
    }

    /**
     * Returns the first shown row whose first name starts with the section's letter, falling back
     * to earlier sections. Example: for C, section 3, with no C names it tries B, then A, then #,
     * which matches a leading digit 0 to 9. With no match at all, it returns 0. Letters are
     * compared after upper-casing the first name.
     */
    @Override

    public int getPositionForSection(int section) {
        // If there is no item for current section, previous section will be selected
        try {
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    if (i == 0) {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (String.valueOf(getItem(j).getString("first_name").charAt(0)).equals(String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (String.valueOf(getItem(j).getString("first_name").toUpperCase().charAt(0))
                                .equals(String.valueOf(sectionLetters.charAt(i))))
                            return j;
                    }
                }
            }
        } catch (JSONException build) {
            build.printStackTrace();
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int pos) {
        return 0;
    }

    /**
     * Reuses convertView when one is given and inflates the row layout otherwise. A missing JSON
     * field stops the binding at that point.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.simple_list_team_item, null);
        }
        JSONObject employee = (JSONObject) members.get(position);
        if (employee != null) {
            try {
                TextView nameTextView = view.findViewById(R.id.NameText);
                if (nameTextView != null) {
                    nameTextView.setText(employee.getString("first_name") + " " + employee.getString("last_name"));
                    nameTextView.setTextSize(18);
                }
                TextView statusTextView = view.findViewById(R.id.CallStatus);
                ImageView statusImageView = view.findViewById(R.id.CallStatusIcon);

                // true shows online with a green dot; false shows offline with a red dot.
                Boolean isAvailable = employee.getBoolean("is_in_active_video_relay_session");

                if (isAvailable) {
                    statusTextView.setText(context.getString(R.string.online));
                    statusImageView.setImageResource(R.drawable.green_dot);
                } else {
                    statusTextView.setText(context.getString(R.string.offline));
                    statusImageView.setImageResource(R.drawable.red_dot);
                }

            } catch (JSONException je) {
            }
        }

        return view;
    }
}
