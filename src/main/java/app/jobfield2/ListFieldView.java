/*
 * Builds a non-scrolling list view for a JobField whose action is list or listmultiple. The
 * field's comma-separated option string fills an ArrayAdapter, and the previously entered value
 * checks the matching rows. The action also decides single-choice or multi-choice mode and the row
 * layout; any other action leaves an empty list in the default mode. All setup happens in the
 * constructor, and callers take the view through getListView.
 */
package app.jobfield2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.widgets.form.NonScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListFieldView extends BaseJobField implements AdapterView.OnItemClickListener {

    private final NonScrollListView listView;

    /**
     * enabled is unboxed when passed to the base constructor, so null throws NullPointerException.
     */
    public ListFieldView(Context context, JobField jobField, Boolean enabled) {
        super(context, jobField, enabled);
        listView = new NonScrollListView(context);
        populateList();
    }

    private void populateList() {
        String action = jobField.getAction();
        String actionValuesWithJobFields = jobField.getActionValuesWithJobFields();
        List<String> actionValues = new ArrayList<>();
        int simpleChoiceItem = R.layout.simple_list_item_single_choice_wrap_height;

        // A null action throws NullPointerException at this switch.
        switch (action) {
            case "listmultiple":
            case "list":
                if (action.equals("list")) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                } else if (action.equals("listmultiple")) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    simpleChoiceItem = R.layout.simple_list_item_multi_choice_wrap_height;
                }

                if (actionValuesWithJobFields != null && !actionValuesWithJobFields.equals("")) {
                    // Options are split on commas without trimming, so "a, b" gives "a" and " b".
                    String[] options = actionValuesWithJobFields.split(",");
                    actionValues = new ArrayList<>(Arrays.asList(options));
                }
                break;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, simpleChoiceItem, R.id.textWrapHeight, actionValues);

        listView.setAdapter(adapter);
        listView.setEnabled(enabled);

        checkItems(adapter);
    }

    /**
     * Restores checks from actionValueEntered. For listmultiple it splits on commas and needs
     * exact matches: entered "a, b" checks an option " b" but not "b". For list it compares
     * trimmed strings, so entered " b " checks "b", and every equal row is checked.
     */
    private void checkItems(ArrayAdapter<String> adapter) {
        String action = jobField.getAction();
        String actionValueEntered = jobField.getActionValueEntered();
        switch (action) {
            case "listmultiple":
                List<String> selectedItems = new ArrayList<>();
                if (actionValueEntered != null && !actionValueEntered.equals(""))
                    selectedItems.addAll(Arrays.asList(actionValueEntered.split(",")));

                for (int j = 0; j < adapter.getCount(); j++) {
                    String item = adapter.getItem(j);
                    if (item != null && selectedItems.contains(item)) {
                        listView.setItemChecked(j, true);
                    }
                }
                break;
            case "list":
                for (int j = 0; j < adapter.getCount(); j++) {
                    String item = adapter.getItem(j);
                    if (item != null && (actionValueEntered != null &&
                            actionValueEntered.trim().equals(item.trim()))) {
                        listView.setItemChecked(j, true);
                    }
                }
                break;
        }
    }

    public NonScrollListView getListView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (enabled) {
            String action = jobField.getAction();
            switch (action) {
                case "listmultiple":
                case "questionmultiple":
                case "list":
                    break;
            }
        }
    }
}
