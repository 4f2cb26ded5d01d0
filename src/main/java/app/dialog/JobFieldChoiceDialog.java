/*
 * Shows a job field's allowed values as a single-choice or multi-choice list and writes the chosen
 * value back through JobFieldSync. The values and the preselected items arrive as comma-separated
 * strings in the arguments, while the JobField itself is held in an instance field set by
 * newInstance. In single mode, a tap saves and closes at once. In multiple mode, each tap rebuilds
 * selectedValue, and only the OK button saves it. onCreateDialog must run before onItemClick,
 * because it sets choiceMode.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.api.JobFieldSync;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import app.jobs.contract.JobFieldContract;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobFieldChoiceDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Not stored in the arguments, so an instance recreated by the framework has a null field
     * until setJobField is called again, and every save is then skipped.
     */
    private JobField jobField;
    /**
     * Set from the arguments in onCreateDialog and read by onItemClick to decide whether a tap
     * saves at once or only updates selectedValue.
     */
    private int choiceMode;
    /**
     * In multiple mode this holds the comma-joined checked values. It stays null until the first
     * tap, so pressing OK with no tap saves nothing, even when items were preselected.
     */
    private String selectedValue;

    /**
     * The field is refreshed before the write. A failed refresh is only logged and the value is
     * still written. An expired session logs the user out and nothing is saved. Notifying the
     * contract URI lets observers of job fields reload.
     */
    private void saveField(JobField field, String value) {
        try {
            // Without an attached context there is nothing to resolve preferences or the content
            // resolver from, so the save is dropped silently.
            if (getContext() == null || field == null) {
                return;
            }
            // The stored employee is read before the write and passed along with the value to the
            // sync call.
            Employee employee = AppPreferences.getEmployee(getContext());
            try {
                field.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            JobFieldSync.enterActionValue(getContext(), field, employee, value);
            getContext().getContentResolver().notifyChange(JobFieldContract.CONTENT_URI, null);
        } catch (SessionExpiredException e) {
            ExceptionHandler.handleException(getContext(), e);
        }
    }


    /**
     * This creates a new instance of this fragment dialog, with the parameters set as arguments.
     *
     * @param field          the field to be updated
     * @param title          the title to show for the dialog
     * @param values         the list of values as a csv string
     * @param chosen         If multiple values are to be checked, this is a list of the selected
     *                       values as csv
     * @param selectionState single or multiple select state
     * @return a dialog fragment instance
     */
    public static JobFieldChoiceDialog newInstance(JobField field, String title, String values,
                                                   String chosen, int selectionState) {
        JobFieldChoiceDialog fragment = new JobFieldChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("list_values", values);
        bundle.putString("selected_values", chosen);
        bundle.putInt("choice_mode", selectionState);
        fragment.setArguments(bundle);
        fragment.setJobField(field);
        return fragment;
    }

    /**
     * @param field This is the jobfield that needs to be updated
     */
    public void setJobField(JobField field) {
        this.jobField = field;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        Context context = getContext();
        Bundle arguments = getArguments();

        // Default used when no arguments exist, so the list still behaves as single-choice.
        choiceMode = ListView.CHOICE_MODE_SINGLE;

        String title;
        String itemsCSV;
        String selectedItemsCSV;

        if (arguments != null) {
            title = arguments.getString("title");
            // The default also replaces a null stored by newInstance, because Bundle.getString
            // returns the default for both missing and null values.
            itemsCSV = arguments.getString("list_values", "");
            selectedItemsCSV = arguments.getString("selected_values", "");
            choiceMode = arguments.getInt("choice_mode", ListView.CHOICE_MODE_SINGLE);
        } else {
            title = "";
            itemsCSV = "";
            selectedItemsCSV = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        ListView listView = new ListView(context);
        listView.setOnItemClickListener(this);
        // Padding is in raw pixels, not density-independent units.
        listView.setPadding(60, 0, 60, 0);

        int listLayoutRes;
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            listLayoutRes = R.layout.simple_list_item_single_choice_wrap_height;
        } else {
            listLayoutRes = R.layout.simple_list_item_multi_choice_wrap_height;
        }

        List<String> listValues = new ArrayList<>();
        listView.setChoiceMode(choiceMode);
        if (itemsCSV != null && !itemsCSV.equals("")) {
            // The split does not trim: "A, B" yields "A" and " B", and trailing empties are
            // dropped, so "A,B,," yields two items. The result is wrapped in an ArrayList because
            // Arrays.asList has a fixed size.
            listValues = new ArrayList<>(Arrays.asList(itemsCSV.split(",")));
        }
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(context, listLayoutRes, R.id.textWrapHeight, listValues);
        listView.setAdapter(arrayAdapter);

        if (selectedItemsCSV != null && !selectedItemsCSV.equals("")) {
            List<String> selected = new ArrayList<>(Arrays.asList(selectedItemsCSV.split(",")));
            // Matching is exact and case-sensitive. In single mode, checking several rows leaves
            // only the last one checked.
            for (int i = 0; i < arrayAdapter.getCount(); i++) {
                String item = arrayAdapter.getItem(i);
                if (item != null && selected.contains(item)) {
                    listView.setItemChecked(i, true);
                }
            }
        }

        builder.setView(listView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Only multiple mode gets an OK button. Single mode saves on tap, and any other mode gets
        // just Cancel, with taps ignored by onItemClick.
        if (choiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (jobField != null && selectedValue != null) {
                        saveField(jobField, selectedValue);
                    }
                    dialog.dismiss();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (choiceMode) {
            case ListView.CHOICE_MODE_SINGLE:
                String item = (String) adapterView.getItemAtPosition(position);
                selectedValue = item;
                if (jobField != null && item != null) {
                    saveField(jobField, item);
                }
                this.dismiss();
                break;
            case ListView.CHOICE_MODE_MULTIPLE:
                // view is the tapped row, so its parent is the ListView. For example, checked rows
                // "A" and "C" give "A,C".
                selectedValue = TextUtils.join(",",
                        getCheckedItems((ListView) view.getParent()));
                break;

        }
    }

    /**
     * Walks the sparse position map and skips entries whose value is false, such as rows that were
     * checked and then unchecked. Keys are sorted, so items come back in list order. The result is
     * empty when the list has no child views yet.
     */
    private ArrayList getCheckedItems(ListView listView) {
        ArrayList selected = new ArrayList();
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        if (checkedItems != null && listView.getChildCount() > 0) {
            for (int i = 0; i < checkedItems.size(); i++) {
                if (checkedItems.valueAt(i)) {
                    selected.add((String) listView.getAdapter().getItem(checkedItems.keyAt(i)));
                }
            }
        }
        return selected;
    }
}
