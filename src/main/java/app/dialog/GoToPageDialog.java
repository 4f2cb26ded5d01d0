/*
 * Shows the numbers 1..count as a tappable list, reports the chosen zero-based index to the target
 * fragment, and closes itself. Callers pass "page_count" and "current_page" as arguments. Without
 * arguments, the dialog shows only its title and an empty body.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garreno.teltalio.R;

public class GoToPageDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.goto_page));

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys read as 0, which gives an empty list. For example, a count of 3 builds
            // rows "1", "2" and "3" at positions 0 to 2.
            int count = arguments.getInt("page_count");
            int current = arguments.getInt("current_page");
            String[] values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = String.valueOf(i + 1);
            }
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the dialog supplies the container; the layout must
            // contain a view with id android.R.id.list.
            View view = inflater.inflate(R.layout.dialog_list, null);
            builder.setView(view);
            ArrayAdapter<String> arrayAdapter =
                    new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
            ListView listView = view.findViewById(android.R.id.list);
            listView.setAdapter(arrayAdapter);
            // current is treated as a zero-based row position, so the list scrolls to show that
            // page.
            listView.setSelection(current);
            listView.setOnItemClickListener(this);
        }
        return builder.create();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int pageIndex);
    }

    /**
     * The target fragment must implement OnPageSelectedListener. position is the zero-based row position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((OnPageSelectedListener) getTargetFragment()).onPageSelected(position);
        // Dismissed only after the listener has been called, so the page change is reported before
        // the dialog closes.
        this.dismiss();
    }
}
