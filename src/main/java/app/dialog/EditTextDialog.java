/*
 * Edits a job field's text in a multi-line box. On Done, it writes the text through JobFieldSync
 * and notifies observers of the job field content URI, while Cancel closes without saving. Title
 * and starting text travel in the arguments, but the field is set on the instance only. After the
 * framework recreates the dialog, the field is therefore null and Done just closes it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.api.JobFieldSync;
import app.errors.ExceptionHandler;
import app.errors.SessionExpiredException;
import app.jobs.contract.JobFieldContract;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.widgets.form.EditTextViewGroup;

import java.sql.SQLException;

/**
 * EditTextDialog class
 */

public class EditTextDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Kept so that the Done handler can read the text as it stands at click time.
     */
    private EditText editText;
    private JobField field;

    public static EditTextDialog newInstance(JobField f, String title, String text) {
        EditTextDialog dialog = new EditTextDialog();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        dialog.setArguments(args);
        dialog.setField(f);

        return dialog;
    }

    /**
     * Refreshes before writing. A refresh failure is printed and the write continues. An expired
     * session logs the user out, nothing is entered, and observers are not notified.
     */
    private void saveValue(JobField f, String value)
    {
        try {
            // Nothing is saved once the dialog is detached or when no field was set.
            if (getContext() == null || f == null) { return ; }
            Employee employee = AppPreferences.getEmployee(getContext());
            try { f.refresh(); } catch (SQLException e) { e.printStackTrace(); }
            JobFieldSync.enterActionValue(getContext(), f, employee, value);

            getContext().getContentResolver().notifyChange(JobFieldContract.CONTENT_URI, null);
        }
        catch (SessionExpiredException ex) { ExceptionHandler.handleException(getContext(), ex); }
    }

    public void setField(JobField field) {
        this.field = field;
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String title = "";
        String text = "";
        if (bundle != null) {
            title = bundle.getString("title");
            text =  bundle.getString("text");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        EditTextViewGroup editTextViewGroup = new EditTextViewGroup(getContext());
        editText = editTextViewGroup.getEditTextView();
        editText.setPadding(20, 0, 20, 0);

        // The view group's own Done and Cancel buttons are hidden in favour of the dialog's
        // buttons.
        editTextViewGroup.getDoneButton().setVisibility(View.GONE);

        editTextViewGroup.getCancelButton().setVisibility(View.GONE);

        // Shows eight lines, grows to at most twenty and accepts line breaks. The cursor starts at
        // the end of the existing text.
        editText.setSingleLine(false);
        editText.setMaxLines(20);
        editText.setLines(8);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText(text);
        editText.setSelection(editText.getText().length());

        builder.setView(editTextViewGroup);

        builder.setPositiveButton(R.string.Done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The text is read at the moment of the click, so it includes everything typed so
                // far.
                if (field != null) { saveValue(field, editText.getText().toString()); }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder.create();
    }
}
